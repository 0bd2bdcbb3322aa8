/*
 * Shows the messages of one group conversation, with the group id, a sender's id and a user type
 * given at construction. The constructor copies these into the arguments bundle so that the
 * no-argument constructor used on recreation can restore them in onActivityCreated. Setup loads
 * the user, asking the server for details when none was passed, marks the conversation as read,
 * pages older messages in from the local database, and builds the adapter over the conversation's
 * message list. When the list is idle at its top, more pages are loaded from the database and the
 * adapter seeks by the number of messages from that sender.
 */
package com.ralravia.chat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.adapter.MessageListAdapter;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.R;
import com.ralravia.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactMessageFragment extends Fragment {
	private ListView listView;
	private MessageListAdapter adapter;
	private EMConversation conversation;
	String groupid;
	/**
	 * Stops the scroll listener from starting a second load while one is running.
	 */
	private boolean isloading;
	/**
	 * Size of each database page and the target count of messages from easeUserId.
	 */
	private final int pagesize = 20;
	private ProgressBar loadmorePB;
	/**
	 * Set to false once a load returns fewer than pagesize messages; after that, scrolling to the
	 * top loads nothing.
	 */
	private boolean haveMoreData = true;
	EMGroup group;
	public String playMsgId;
	private List<EMMessage> messages;
	User user;
	String easeUserId;
	int usertype;

	// 系统重建页面时用
	public ContactMessageFragment() {
	}

	public ContactMessageFragment(String groupid, User user, String easeUserId,
			int usertype) { 
		this.groupid = groupid;
		this.user = user;
		this.easeUserId = easeUserId;
		this.usertype = usertype;
		// 重建时从arguments取回
		Bundle args = new Bundle();
		args.putString("groupid", groupid);
		args.putSerializable("user", user);
		args.putString("easeUserId", easeUserId);
		args.putInt("usertype", usertype);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_activity_messages, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read before the conflict check, so the fields are set even when setup
		// stops there.
		groupid = getArguments().getString("groupid");
		user = (User) getArguments().getSerializable("user");
		easeUserId = getArguments().getString("easeUserId");
		usertype = getArguments().getInt("usertype");
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		// 如果用户不存在去获取
		if (user == null) {
			user = new User();
			user = getUser();
		}
		initView();
		onConversationInit();
		onListViewCreation();
	}

	public void initView() {
		loadmorePB = (ProgressBar) getView().findViewById(R.id.pb_load_more);
		listView = (ListView) getView().findViewById(R.id.list);

	}

	/**
	 * initialize the conversation
	 * 
	 */
	protected void onConversationInit() {
		// Opens the group conversation for groupid. markAllMessagesAsRead sets its unread count to
		// zero.
		conversation = EMChatManager.getInstance().getConversationByType(
				groupid, EMConversation.EMConversationType.GroupChat);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		// 该联系人的消息不足一页时，从db里多加载一些
		messages = conversation.getAllMessages();
		Log.v("ContactMessageFragment  messages.size()", messages.size() + "");
		ArrayList<EMMessage> results = new ArrayList<EMMessage>();
		if (messages != null) {
			if (messages.size() > 0) {
				// Fewer than pagesize messages in memory means there is nothing older to page in.
				// With a full page, the messages sent by easeUserId are collected.
				if (messages.size() < pagesize) {
					haveMoreData = false;
				} else {
					haveMoreData = true;
					for (int i = 0; i < messages.size(); i++) {
						EMMessage em = messages.get(i);
						String f = em.getFrom();
						if (f.equals(easeUserId)) {
							results.add(em);
						}
					}
				}
			} else
				haveMoreData = false;
		}
		Log.v("ContactMessageFragment  results.size()", results.size() + "");
		// Loads pages older than the first message in memory until pagesize messages from
		// easeUserId are collected or a short page arrives. Example with pagesize 20: 8 matches,
		// then a page of 20 holding 5 matches gives 13 and loops again; a page of 12 ends the
		// loop.
		while (results.size() < pagesize && haveMoreData) {
			EMMessage firstmessage = conversation.getAllMessages().get(0);
			List<EMMessage> ms = conversation.loadMoreGroupMsgFromDB(
					firstmessage.getMsgId(), pagesize);
			Log.v("ContactMessageFragment  messages.size()", ms.size() + "");
			if (ms.size() > 0) {
				if (ms.size() < pagesize) {
					haveMoreData = false;
				} else {
					haveMoreData = true;
				}
			} else
				haveMoreData = false;
			for (int i = 0; i < ms.size(); i++) {
				EMMessage em = ms.get(i);
				String f = em.getFrom();
				if (f.equals(easeUserId)) {
					results.add(em);
				}
			}
		}
	}

	/**
	 * on listview created
	 */
	protected void onListViewCreation() {
		// The adapter gets the conversation's full list, messages, and not the filtered results.
		adapter = new MessageListAdapter(getActivity(), listView, groupid,
				user, messages);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ListScrollListener());
		adapter.refreshSelectLast();
	}

	/**
	 * 获取用户详情 
	 */
	public User getUser() {
		// easeUserId and usertype go into the URL as the ease_id and user_type query parameters.
		String method = ChatHttpUrl.HOSTURL + ChatHttpUrl.USERINFO + "?ease_id=" + easeUserId
				+ "&user_type=" + usertype;
		new AsynHttp(new HttpTask(method, null) {
			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonobj = new JSONObject(data);
					// Only a result field equal to success fills the user. Any other value shows a
					// toast, and JSON errors are printed.
					if (jsonobj != null
							&& "success".equals(jsonobj.getString("result"))) {
						JSONUtil.parseUser(jsonobj, user);
					} else {
						Toast.makeText(getActivity(), "获取用户详情失败！",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return user;
	}

	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.v("ContactMessageFragment",
						"OnScrollListener.SCROLL_STATE_IDLE");
				Log.v("ContactMessageFragment  view.getFirstVisiblePosition()",
						view.getFirstVisiblePosition() + "");
				Log.v("ContactMessageFragment  isloading", isloading + "");
				Log.v("ContactMessageFragment  haveMoreData", haveMoreData + "");
				// A load starts only when the list is idle at its first row, no load is running,
				// more data remains and the conversation is not empty.
				if (view.getFirstVisiblePosition() == 0 && !isloading
						&& haveMoreData
						&& conversation.getAllMessages().size() != 0) {
					isloading = true;
					loadmorePB.setVisibility(View.VISIBLE);
					Log.v("ContactMessageFragment", "isloading");
					// 到顶时去db里获取更多
					List<EMMessage> results = new ArrayList<EMMessage>();
					EMMessage firstmessage = conversation.getAllMessages().get(
							0);
					// 获取startMsgId之前的pagesize条消息
					try {
						// Each pass loads the pagesize messages before firstmessage and then moves
						// firstmessage to the first message of that page, so the next pass reaches
						// further back. It stops once pagesize messages from easeUserId are found
						// or a short page arrives.
						do {
							List<EMMessage> messages = conversation
									.loadMoreGroupMsgFromDB(
											firstmessage.getMsgId(), pagesize);
							System.out.println("messages size : "
									+ messages.size());
							if (messages.size() > 0) {
								firstmessage = messages.get(0);
								if (messages.size() < pagesize) {
									haveMoreData = false;
								}
							} else
								haveMoreData = false;
							for (int i = 0; i < messages.size(); i++) {
								EMMessage em = messages.get(i);
								String f = em.getFrom();
								if (f.equals(easeUserId)) {
									results.add(em);
								}
							}
						} while (results.size() < pagesize && haveMoreData);
					} catch (Exception e) {
						// On an exception the progress bar is hidden and the switch is left
						// without seeking.
						loadmorePB.setVisibility(View.GONE);
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// The adapter seeks only when some messages from easeUserId were found, and by
					// exactly that count.
					if (results.size() > 0) {
						adapter.refreshSeekTo(results.size());
					}
					loadmorePB.setVisibility(View.GONE);
					isloading = false;
					break;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

}
