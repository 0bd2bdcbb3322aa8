/*
 * Shows a chat user's profile inside a fragment: name, avatar, gender, role, birthday, phone,
 * email, school and classes, plus send-message, add-friend and more-settings controls. The user,
 * ease id and user type arrive through the constructor and are stored in the arguments bundle.
 * onActivityCreated reads them back and then calls initView, which sets button visibility from the
 * app's contact map, the current account and the blacklist. A supplied User is rendered at once by
 * showUserDetails; otherwise getUser fetches it over HTTP and its callback renders it.
 * showUserDetails posts every view change to the UI thread and hides each row group that has no
 * data.
 */
package com.ralravia.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.ralravia.chat.domain.GradeClass;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.JSONUtil;
import com.ralravia.utils.UserUtils;

import org.json.JSONObject;

public class UserDetailsFragment extends Fragment {

	private static String TAG = "UserDetailsFragment";

	private RelativeLayout topbar;

	private ImageView avatar;
	private TextView name;
	private ImageView genderIcon;

	private LinearLayout llRole;
	private TextView role;

	private LinearLayout container1;
	private LinearLayout container2;

	private LinearLayout birthdayContainer;
	private TextView birthday;

	private LinearLayout mobileContainer;
	private TextView mobile;

	private LinearLayout emailContainer;
	private TextView email;

	private LinearLayout schoolContainer;
	private TextView school;

	private LinearLayout gradeClassContainer;
	private TextView gradeClass;

	private TextView textview1, textview2, textview3;

	private Button sendmesBtn;
	private TextView blacktip;

	private Button addfriendsBtn;

	private RelativeLayout userMore;

	/**
	 * Profile being shown, restored from the arguments; when none was passed it becomes an empty
	 * object that getUser's response fills in.
	 */
	User user;
	String easeUserId;
	/**
	 * Sent as user_type in the profile request; only getUser reads it.
	 */
	int usertype;

	String contactName;

	// 系统重建页面时用
	public UserDetailsFragment() {
	}

	/**
	 * The fields set here are overwritten in onActivityCreated from the bundle, so the bundle copy
	 * is what counts, including for a fragment recreated through the empty constructor.
	 */
	public UserDetailsFragment(User user, String easeUserId, int usertype) {
		this.user = user;
		this.easeUserId = easeUserId;
		this.usertype = usertype;
		// 重建时从arguments取回
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		args.putString("easeUserId", easeUserId);
		args.putInt("usertype", usertype);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_user_details, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments bundle set by the three-argument constructor; all three fields
		// are always taken from it, never from the constructor assignments.
		user = (User) getArguments().getSerializable("user");
		easeUserId = getArguments().getString("easeUserId");
		usertype = getArguments().getInt("usertype");

		// initView must come first because it binds the views that showUserDetails writes to; it
		// only needs easeUserId, which is already known here.
		initView();

		// With no user passed in, an empty User is created so the asynchronous response has an
		// object to fill; getUser hands back that same object before the request completes.
		if (user == null) {
			user = new User();
			user = getUser();
		} else {
			Log.v(TAG, JSON.toJSONString(user));
			showUserDetails(user);
		}
	}

	public void initView() {
		topbar = (RelativeLayout) getView().findViewById(R.id.top_bar);
		topbar.setVisibility(View.GONE);

		avatar = (ImageView) getView().findViewById(R.id.avatar);
		name = (TextView) getView().findViewById(R.id.name);
		genderIcon = (ImageView) getView().findViewById(R.id.gender_icon);

		llRole = (LinearLayout) getView().findViewById(R.id.role_container);
		role = (TextView) getView().findViewById(R.id.role_name);

		container1 = (LinearLayout) getView().findViewById(R.id.container1);
		container2 = (LinearLayout) getView().findViewById(R.id.container2);

		birthdayContainer = (LinearLayout) getView().findViewById(R.id.birthday_container);
		birthday = (TextView) getView().findViewById(R.id.birthday);

		mobileContainer = (LinearLayout) getView().findViewById(R.id.mobile_container);
		mobile = (TextView) getView().findViewById(R.id.mobile);

		emailContainer = (LinearLayout) getView().findViewById(R.id.email_container);
		email = (TextView) getView().findViewById(R.id.email);

		schoolContainer = (LinearLayout) getView().findViewById(R.id.school_container);
		school = (TextView) getView().findViewById(R.id.school);

		gradeClassContainer = (LinearLayout) getView().findViewById(R.id.class_container);
		gradeClass = (TextView) getView().findViewById(R.id.grade_class);

		textview1 = (TextView) getView().findViewById(R.id.textview1);
		textview2 = (TextView) getView().findViewById(R.id.textview2);
		textview3 = (TextView) getView().findViewById(R.id.textview3);

		// 发消息的按钮
		sendmesBtn = (Button) getView().findViewById(R.id.btn_sendmes);
		// 在黑名单中的提示
		blacktip = (TextView) getView().findViewById(R.id.blacktip);

		// 添加为朋友的按钮
		addfriendsBtn = (Button) getView().findViewById(R.id.btn_addfriends);

		userMore = (RelativeLayout) getView().findViewById(R.id.detail_more);

		// A user counts as a friend only when the ease id has an entry in the contact name map and
		// is not the signed-in account; only then do the send button, the more-settings row and
		// the blacklist tip apply.
		if (ChatApplication.getInstance().getContactNameMap().get(easeUserId) != null
				&& !ChatApplication.getInstance().getUser_2().getEase_account().equals(easeUserId)) {
			// 此用户已是自己的朋友
			sendmesBtn.setVisibility(View.VISIBLE);
			addfriendsBtn.setVisibility(View.GONE);
			userMore.setVisibility(View.VISIBLE);

			// 如黑名单列表里有此 easeUserId，则提示被加入黑名单
			if (EMContactManager.getInstance().getBlackListUsernames().contains(easeUserId)) {
				blacktip.setVisibility(View.VISIBLE);
			} else {
				blacktip.setVisibility(View.GONE);
			}
		} else {
			// 此用户不是自己的朋友
			sendmesBtn.setVisibility(View.GONE);
			blacktip.setVisibility(View.GONE);

			// This compares with the chat SDK's current user, while the friend test above uses the
			// app's own account record.
			if (easeUserId.equals(EMChatManager.getInstance().getCurrentUser())) { // 是自己就不显示
				addfriendsBtn.setVisibility(View.GONE);
			} else {
				addfriendsBtn.setVisibility(View.VISIBLE);
			}

			userMore.setVisibility(View.GONE);
		}

	}

	public User getUser() {
		// The query is built straight into the URL from easeUserId and usertype, and null is
		// passed as the parameter map.
		String getUserUrl = ChatHttpUrl.HOSTURL + ChatHttpUrl.USERINFO + "?ease_id=" + easeUserId + "&user_type=" + usertype;
		new AsynHttp(new HttpTask(getUserUrl, null) {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					// Only a JSON body whose result field is "success" is parsed into the shared
					// user object; any other result shows a toast, and parse errors are only
					// printed.
					if (jsonobj != null && "success".equals(jsonobj.getString("result"))) {
						JSONUtil.parseUser(jsonobj, user);
					} else {
						Toast.makeText(getActivity(), "获取用户详情失败！", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// Rendering happens here rather than in onSuccess, so it does not depend on the
				// result check; if parsing did not run, the view shows whatever the user object
				// already holds.
				showUserDetails(user);
			}

		});
		return user;
	}

	public void showUserDetails(final User user) {
		// All view changes are posted to the UI thread because this method is also called from the
		// HTTP callback.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				name.setText(user.getName());

				// An id of zero or less keeps the name but hides the role row (still taking up
				// space) and both detail groups; avatar and gender are left untouched.
				if (user.getId() <= 0) {
					llRole.setVisibility(View.INVISIBLE);//设置不显示占留空位置
					container1.setVisibility(View.GONE);
					container2.setVisibility(View.GONE);
				} else {
					if (user.getLogo() != null && !user.getLogo().isEmpty()) {
						UserUtils.setUserAvatar(getActivity(), user.getLogo(), avatar);
					}

					if (user.getGender() != null && !user.getGender().isEmpty()) {
						genderIcon.setVisibility(View.VISIBLE);
						if ("男".equals(user.getGender())) {
							genderIcon.setImageResource(R.drawable.ic_sex_male);
						} else {
							genderIcon.setImageResource(R.drawable.ic_sex_female);
						}
					} else {
						genderIcon.setVisibility(View.INVISIBLE);
					}

					if (user.getRole_name() != null && !user.getRole_name().isEmpty()) {
						role.setText(user.getRole_name());
						llRole.setVisibility(View.VISIBLE);
					} else {
						llRole.setVisibility(View.INVISIBLE);
					}

					// container1
					if (user.getBirthday() != null || (user.getMobile() != null && !user.getMobile().isEmpty()) || (user.getEmail() != null && !user.getEmail().isEmpty())) {
						int showItemCount = 0;
						if (user.getBirthday() != null) {
							birthday.setText(user.getBirthday());
							birthdayContainer.setVisibility(View.VISIBLE);
							showItemCount++;
						} else {
							birthdayContainer.setVisibility(View.GONE);
						}

						if (user.getMobile() != null && !user.getMobile().isEmpty()) {
							mobile.setText(user.getMobile());
							showItemCount++;
							mobileContainer.setVisibility(View.VISIBLE);
						} else {
							mobileContainer.setVisibility(View.GONE);
						}

						if (user.getEmail() != null && !user.getEmail().isEmpty()) {
							email.setText(user.getEmail());
							showItemCount++;
							emailContainer.setVisibility(View.VISIBLE);
						} else {
							emailContainer.setVisibility(View.GONE);
						}

						// textview1 and textview2 follow the row count: one row hides both, two
						// rows show only textview2, and three rows show both.
						switch (showItemCount) {
						case 1:
							textview1.setVisibility(View.GONE);
							textview2.setVisibility(View.GONE);
							break;
						case 2:
							textview1.setVisibility(View.GONE);
							textview2.setVisibility(View.VISIBLE);
							break;
						case 3:
							textview1.setVisibility(View.VISIBLE);
							textview2.setVisibility(View.VISIBLE);
							break;
						}

						container1.setVisibility(View.VISIBLE);
					} else {
						container1.setVisibility(View.GONE);
					}

					// container2
					if ((user.getUnit_name() != null && !user.getUnit_name().isEmpty()) || (user.getClasses() != null && user.getClasses().length >= 1)) {
						int showItemCount = 0;
						if (user.getUnit_name() != null && !user.getUnit_name().isEmpty()) {
							school.setText(user.getUnit_name());
							showItemCount++;
							schoolContainer.setVisibility(View.VISIBLE);
						} else {
							schoolContainer.setVisibility(View.GONE);
						}

						if (user.getClasses() != null && user.getClasses().length > 0) {
							// Each class name is followed by a full-width comma and the last
							// character is then cut off, e.g. two classes A and B give "A，B，" and
							// then "A，B".
							String grade_class = "";
							for (int i = 0; i < user.getClasses().length; i++) {
								GradeClass gj = user.getClasses()[i];
								grade_class += gj.getGradeClass() + "，";
							}
							gradeClass.setText(grade_class.subSequence(0, grade_class.length() - 1));
							showItemCount++;
							gradeClassContainer.setVisibility(View.VISIBLE);
						} else {
							gradeClassContainer.setVisibility(View.GONE);
						}

						switch (showItemCount) {
						case 1:
							textview3.setVisibility(View.GONE);
							break;
						case 2:
							textview3.setVisibility(View.VISIBLE);
							break;
						}

						container2.setVisibility(View.VISIBLE);
					} else {
						container2.setVisibility(View.GONE);
					}

				}
			}
		});
	}

	// view是页面上点的按钮:系统重建页面后,显示的是重建的fragment,不一定是这个
	public void sendMes(View view) {
		// Opens the chat screen for easeUserId under the extra key ease_userid, started from the
		// clicked view's context rather than from getActivity().
		Intent intent = new Intent(view.getContext(), ChatActivity.class);
		intent.putExtra("ease_userid", easeUserId);
		view.getContext().startActivity(intent);
	}

	public void addFriends(View view) {
		// Opens the add-contact check screen, passing the ease id as friend_username.
		Intent intent = new Intent(view.getContext(), AddContactCheckActivity.class);
		intent.putExtra("friend_username", easeUserId);
		view.getContext().startActivity(intent);
	}
}
