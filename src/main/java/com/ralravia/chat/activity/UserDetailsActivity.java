/*
 * Shows a chat contact's profile and the actions available for that contact. onCreate reads the
 * name, "ease_userid" and usertype from the intent, seeds a User with the name and account, and
 * requests user info over HTTP. On a "success" result JSONUtil.parseUser fills the same User, and
 * onFinished renders it through showUserDetails on the UI thread. onResume chooses which buttons
 * show from the application's contact name map, the logged-in account and the blacklist. The send,
 * add-friend and more buttons each open another screen, passing the easemob id.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.ralravia.chat.domain.GradeClass;
import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.JSONUtil;
import com.ralravia.utils.UserUtils;

import org.json.JSONObject;

/**
 * 用户详情页面
 */
public class UserDetailsActivity extends BaseActivity {
	String easeUserId;
	String contactName;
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
	private Button sendmesBtn;
	private Button addfriendsBtn;
	private RelativeLayout userMore;
	private TextView blacktip;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	User user;
	int usertype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details);
		initView();
		contactName = getIntent().getStringExtra("name");
		easeUserId = getIntent().getStringExtra("ease_userid");
		// A missing usertype extra defaults to 1 and is sent as the user_type query parameter.
		usertype = getIntent().getIntExtra("usertype", 1);
		user = new User();
		user.setName(contactName);
		user.setEase_account(easeUserId);
		// Returns the same User instance at once; its fields are filled later by the HTTP
		// callback, not by this call.
		user = getUser_2();
	}

	public void initView() {
		avatar = (ImageView) findViewById(R.id.avatar);
		name = (TextView) findViewById(R.id.name);
		genderIcon = (ImageView) findViewById(R.id.gender_icon);
		llRole = (LinearLayout) findViewById(R.id.role_container);
		role = (TextView) findViewById(R.id.role_name);
		container1 = (LinearLayout) findViewById(R.id.container1);
		container2 = (LinearLayout) findViewById(R.id.container2);
		birthdayContainer = (LinearLayout) findViewById(R.id.birthday_container);
		birthday = (TextView) findViewById(R.id.birthday);
		mobileContainer = (LinearLayout) findViewById(R.id.mobile_container);
		mobile = (TextView) findViewById(R.id.mobile);
		emailContainer = (LinearLayout) findViewById(R.id.email_container);
		email = (TextView) findViewById(R.id.email);
		schoolContainer = (LinearLayout) findViewById(R.id.school_container);
		school = (TextView) findViewById(R.id.school);
		gradeClassContainer = (LinearLayout) findViewById(R.id.class_container);
		gradeClass = (TextView) findViewById(R.id.grade_class);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		sendmesBtn = (Button) this.findViewById(R.id.btn_sendmes);
		blacktip = (TextView) findViewById(R.id.blacktip);
		addfriendsBtn = (Button) this.findViewById(R.id.btn_addfriends);
		userMore = (RelativeLayout) this.findViewById(R.id.detail_more);
	}

	public User getUser_2() {
		// The query carries ease_id and user_type taken from the intent extras.
		String path = ChatHttpUrl.HOSTURL+ChatHttpUrl.USERINFO+"?ease_id="+easeUserId+"&user_type="+usertype;
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					// Only a "success" result is parsed into the User; another value shows a
					// toast, while a missing "result" key throws and is only logged.
					if (jsonobj!=null&&"success".equals(jsonobj.getString("result"))) {
						JSONUtil.parseUser(jsonobj, user);
					} else {
						Toast.makeText(UserDetailsActivity.this,"获取用户详情失败！" ,Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinished() {
				// Renders whatever the User holds; if parsing did not fill a positive id,
				// showUserDetails shows only the name.
				showUserDetails(user);
			}
		});
		return user;
	}

	/**
	 * 显示联系人详情
	 */
	public void showUserDetails(final User user) {
		// Views are changed inside runOnUiThread so the method works from whichever thread runs
		// the HTTP callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				name.setText(user.getName());
				// 没有用户id时隐藏详细信息
				if (user.getId() <= 0) {
					llRole.setVisibility(View.INVISIBLE);
					container1.setVisibility(View.GONE);
					container2.setVisibility(View.GONE);
					return;
				}
				if (user.getLogo() != null && !user.getLogo().isEmpty()) {
					UserUtils.setUserAvatar(UserDetailsActivity.this,user.getLogo(), avatar);
				}
				if (user.getGender() != null&& !user.getGender().isEmpty()) {
					genderIcon.setVisibility(View.VISIBLE);
					// Exactly "男" selects the male icon; any other non-empty gender gets the
					// female icon.
					if ("男".equals(user.getGender())) {
						genderIcon.setImageResource(R.drawable.ic_sex_male);
					} else {
						genderIcon.setImageResource(R.drawable.ic_sex_female);
					}
				} else {
					genderIcon.setVisibility(View.INVISIBLE);
				}

				if (user.getRole_name() != null&& !user.getRole_name().isEmpty()) {
					role.setText(user.getRole_name());
					llRole.setVisibility(View.VISIBLE);
				} else {
					llRole.setVisibility(View.INVISIBLE);
				}

				// 初始化个人信息
				if (user.getBirthday() != null|| (user.getMobile() != null&& !user.getMobile().isEmpty())|| (user.getEmail() != null&& !user.getEmail().isEmpty())) {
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
					// showItemCount sets textview1 and textview2: with 1 item both hide, with 2
					// only textview2 shows, with 3 both show. Example: mobile and email present,
					// birthday null, gives 2.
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
					default:
						break;
					}
					container1.setVisibility(View.VISIBLE);
				} else {
					container1.setVisibility(View.GONE);
				}

				if ((user.getUnit_name() != null && !user.getUnit_name().isEmpty())
						|| (user.getClasses() != null&& user.getClasses().length >= 1)) {

					int showItemCount = 0;
					if ((user.getUnit_name() != null && !user.getUnit_name().isEmpty())) {
						school.setText(user.getUnit_name());
						showItemCount++;
						schoolContainer.setVisibility(View.VISIBLE);
					} else {
						schoolContainer.setVisibility(View.GONE);
					}

					if ((user.getClasses() != null && user.getClasses().length > 0)) {
						String grade_class = "";
						// Appends each class followed by "，" and then drops the trailing one, so
						// classes A and B give "A，B，" and then "A，B".
						for (int i = 0; i < user.getClasses().length; i++) {
							GradeClass gj = user.getClasses()[i];
							grade_class = grade_class+gj.getGradeClass()+"，";
						}
						gradeClass.setText(grade_class.subSequence(0,grade_class.length() - 1));
						showItemCount++;
						gradeClassContainer.setVisibility(View.VISIBLE);
					} else {
						gradeClassContainer.setVisibility(View.GONE);
					}

					// textview3 is visible only when both school and class are shown; with one
					// item it is hidden.
					switch (showItemCount) {
					case 1:
						textview3.setVisibility(View.GONE);
						break;
					case 2:
						textview3.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					container2.setVisibility(View.VISIBLE);
				} else {
					container2.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 发消息
	 * 
	 * @param view
	 */
	public void sendMes(View view) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("ease_userid", easeUserId);
		startActivity(intent);
	}
	
	/**
	 * 添加好友
	 * 
	 * @param view
	 */
	public void addFriends(View view) {
		Intent intent = new Intent(this, AddContactCheckActivity.class);
		intent.putExtra("friend_username", easeUserId);
		startActivity(intent);
	}
	
	/**
	 * 联系人更多
	 * 
	 * @param view
	 */
	public void userDetailMore(View view) {
		
		Intent intent = new Intent(this, UserDetailsMoreActivity.class);
		intent.putExtra("ease_userid", easeUserId);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back always finishes with RESULT_OK, whatever the user did here.
		this.setResult(RESULT_OK);
		finish();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A known contact who is not the logged-in account gets the send and more buttons and
		// loses add-friend; the blacklist decides the tip. The check repeats on each resume, so
		// changes made on other screens show on return.
		if (ChatApplication.getInstance().getContactNameMap().get(easeUserId)!=null&&
				!ChatApplication.getInstance().getUser_2().getEase_account().equals(easeUserId)) {
			sendmesBtn.setVisibility(View.VISIBLE);
			addfriendsBtn.setVisibility(View.GONE);
			userMore.setVisibility(View.VISIBLE);
			
			
			if (EMContactManager.getInstance().getBlackListUsernames().contains(easeUserId))
				blacktip.setVisibility(View.VISIBLE);
			else
				blacktip.setVisibility(View.GONE);
		} else {
			sendmesBtn.setVisibility(View.GONE);
			blacktip.setVisibility(View.GONE);
			// When the shown id is the current user, neither send nor add-friend is offered.
			if (easeUserId.equals(EMChatManager.getInstance().getCurrentUser())) {
				addfriendsBtn.setVisibility(View.GONE);
			} else {
				addfriendsBtn.setVisibility(View.VISIBLE);
			}
			userMore.setVisibility(View.GONE);
		}
	}

}
