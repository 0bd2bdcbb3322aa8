/*
 * Shows the class feed: a header with the current user's name and avatar, above a list of posts
 * that MyListAdapter renders from the shared news list. onResume calls flush, and so does every
 * like, unlike or comment request once it finishes; flush reloads the whole list from the server
 * and replaces the contents of news in place. The adapter calls back into showDiscussDialog to
 * choose a post, and optionally a comment to answer, which sets newsPosition and replyTo. The send
 * button then reads both in sendComment.
 */
package com.ralravia.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.friends.adapter.MyListAdapter;
import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.AutographBookHttpURL;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.UserUtils;
import com.ralravia.work.activity.ImageBucketActivity;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班级圈:大家发的动态,可以点赞、评论;右上角发新动态,点自己的头像看自己的动态
 */
public class FriendCircleFragment extends Fragment implements MyListAdapter.FlushListView {
	/**
	 * Shared with MyListAdapter; flush clears and refills this same object instead of replacing
	 * it, so the adapter sees the new items.
	 */
	private List<FriendNewsData> news = new ArrayList<FriendNewsData>();
	private MyListAdapter adapter;
	private EditText etReply;
	/**
	 * Index into news of the post being commented on; showDiscussDialog sets it and sendComment
	 * reads it.
	 */
	private int newsPosition;
	/** 被回复的评论,null时评论动态本身 */
	private FriendNewsComment replyTo;
	/**
	 * Taken from the application when the fragment object is created, and used for the user id and
	 * type in every request.
	 */
	private User user = ChatApplication.getInstance().getUser_2();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mynews, container, false);
		ListView list = (ListView) view.findViewById(R.id.firend_circle);
		View head = inflater.inflate(R.layout.friends_list_head, list, false);
		((TextView) head.findViewById(R.id.tvName)).setText(user.getName());
		UserUtils.setUserAvatar(getActivity(), user.getLogo(), (ImageView) head.findViewById(R.id.siv_img));
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MyNewsActivity.class));
			}
		});
		list.addHeaderView(head);
		adapter = new MyListAdapter(getActivity(), news, this);
		list.setAdapter(adapter);
		view.findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These are static fields on Bimp, set before ImageBucketActivity starts:
				// POSTACTIVITY becomes POST_NEWS and the photo limit becomes
				// PhotosActivity.MAXPHOTO. Being static, they stay set after this screen.
				Bimp.act_bool = true;
				Bimp.POSTACTIVITY = Bimp.POST_NEWS;
				Bimp.maxSelectPhoto = PhotosActivity.MAXPHOTO;
				startActivity(new Intent(getActivity(), ImageBucketActivity.class));
			}
		});
		etReply = (EditText) view.findViewById(R.id.reply);
		view.findViewById(R.id.send_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		flush();
	}

	@Override
	public void flush() {
		// The feed is requested for this user's id and user type, passed as query parameters.
		String url = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GET_LIST + "?uid=" + user.getId() + "&utype=" + user.getUsertype();
		new AsynHttp(new HttpTask(url, null) {
			List<FriendNewsData> datas;

			@Override
			public void onSuccess(String response) {
				// The parsed list is kept in the task so that onFinished can apply it; if parsing
				// yields null, the shown list stays as it was.
				datas = FastjsonUtil.json2list(response, FriendNewsData.class);
			}

			@Override
			public void onFinished() {
				if (datas != null) {
					news.clear();
					news.addAll(datas);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError() {
				showError();
			}
		});
	}

	@Override
	public void showDiscussDialog(int parentPosition, int chlidPosition) {
		newsPosition = parentPosition;
		// A negative child position means the post itself is being answered; otherwise the comment
		// at that position in the post's comment list is the one being replied to. For example,
		// (2, -1) comments on post 2 and (2, 0) replies to post 2's first comment.
		replyTo = chlidPosition < 0 ? null : news.get(parentPosition).getFriendcomment().get(chlidPosition);
		etReply.setHint(replyTo == null ? "评论" : "回复" + replyTo.getReplyName() + "：");
		((View) etReply.getParent()).setVisibility(View.VISIBLE);
		etReply.requestFocus();
	}

	private void sendComment() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", news.get(newsPosition).getId());
		params.put("replyid", user.getId() + "");
		params.put("replyutype", user.getUsertype() + "");
		params.put("comment", etReply.getText().toString());
		// The reply-target fields are added only when answering a comment, so a plain comment
		// sends just sid, replyid, replyutype and comment.
		if (replyTo != null) {
			params.put("isreplyid", replyTo.getReplyId());
			params.put("isreplyutype", replyTo.getReplyutype());
		}
		post(AutographBookHttpURL.ADD_WEQUAN_COMMENT, params);
	}

	@Override
	public void addParise(int position) {
		praise(position, 1);
	}

	@Override
	public void delParise(int position) {
		praise(position, 0);
	}

	/**
	 * v is 1 to add a like and 0 to remove it; both go to the same praise endpoint.
	 */
	private void praise(int position, int v) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", news.get(position).getId());
		params.put("uid", user.getId() + "");
		params.put("utype", user.getUsertype() + "");
		params.put("v", v + "");
		post(AutographBookHttpURL.ADD_WEQUAN_PRAISE, params);
	}

	/** 提交赞或评论,成功后收起输入框并刷新列表 */
	private void post(String path, HashMap<String, String> params) {
		new AsynHttp(new HttpTask(AutographBookHttpURL.HOSTURL + path, params) {
			@Override
			public void onFinished() {
				// This also runs after likes, so any typed but unsent comment text is cleared when
				// a like request finishes.
				etReply.setText("");
				((View) etReply.getParent()).setVisibility(View.GONE);
				flush();
			}

			@Override
			public void onError() {
				showError();
			}
		});
	}

	private void showError() {
		// The fragment may already be detached when a request fails, and without an activity there
		// is no context for the toast.
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), R.string.page_load_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The remaining MyListAdapter callbacks do nothing on this screen.
	 */
	@Override
	public void getViewPosition(int position) {
	}

	@Override
	public void getReplyByTrendId(Object object) {
	}

	@Override
	public void delReply(int parentPosition, int chlidPosition) {
	}

	@Override
	public void handReply(int parentPosition, int chlidPosition) {
	}

	@Override
	public void showDel(TextView btn, String msg) {
	}

	@Override
	public void saveReply(FriendNewsComment comment) {
	}

	@Override
	public void delTrendById(String sid, String position, String viewbtnflag) {
	}
}
