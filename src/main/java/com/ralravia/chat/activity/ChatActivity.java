/*
 * Shows a one-to-one or group conversation and sends text messages into it. onCreate picks the
 * mode from intent extras and builds a MessageListAdapter over the conversation's messages. In
 * label mode its shows override keeps only messages whose "label" attribute equals labelKey. A
 * message listener registered at the end of onCreate refreshes the list and is removed in
 * onDestroy. The group-only buttons open search and management screens, passing the group id.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralravia.chat.adapter.MessageListAdapter;
import com.ralravia.chat.domain.Contact;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;

import java.util.Calendar;

/**
 * 聊天页面:和联系人("ease_userid")或群("chatType"=2,"groupId")聊天,发文字消息。
 * 群聊可按成员、日期、类型、标签查看聊天记录。带"labelKey"时(LabelMessageActivity)只看和发群里此标签的消息
 */
public class ChatActivity extends BaseActivity {
	private String toChatUsername;// 对方的环信用户名或群id
	/**
	 * True for group chats, and also whenever labelKey is set, since label mode is always a group.
	 */
	private boolean isGroup;
	/**
	 * Non-null only in label mode: it filters the list and is attached to every sent message as
	 * the "label" attribute.
	 */
	private String labelKey;
	private EMConversation conversation;
	private MessageListAdapter adapter;
	private EditText editText;

	/**
	 * Called for each incoming message; the work is posted to the UI thread because it touches the
	 * conversation's read state, the adapter and the list view.
	 */
	private EMChatManager.MessageListener messageListener = new EMChatManager.MessageListener() {
		@Override
		public void onMessage(EMMessage message) {
			runOnUiThread(new Runnable() {
				public void run() {
					conversation.markAllMessagesAsRead();
					// The adapter re-reads this activity's conversation, so a message for another
					// conversation only triggers a harmless re-filter.
					adapter.refreshSelectLast();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		labelKey = getIntent().getStringExtra("labelKey");
		// A missing chatType extra defaults to 1, meaning one-to-one; only the value 2 or a label
		// key selects group mode.
		isGroup = labelKey != null || getIntent().getIntExtra("chatType", 1) == 2;
		// The extra name depends on the mode: label mode reads "groupid", group mode reads
		// "groupId", and one-to-one reads "ease_userid".
		toChatUsername = getIntent().getStringExtra(labelKey != null ? "groupid" : isGroup ? "groupId" : "ease_userid");
		TextView title = (TextView) findViewById(R.id.title);
		if (labelKey != null) {
			title.setText(getIntent().getStringExtra("labelName"));
		} else if (isGroup) {
			// The title comes from the SDK's locally known group with this id.
			title.setText(EMGroupManager.getInstance().getGroup(toChatUsername).getGroupName());
		} else {
			Contact contact = ChatApplication.getInstance().getContactNameMap().get(toChatUsername);
			// A partner missing from the contact map is titled with their raw Easemob username.
			title.setText(contact != null ? contact.getName() : toChatUsername);
		}
		// The search and label buttons only make sense for a group, so the container is hidden in
		// one-to-one chats.
		findViewById(R.id.ll_btn_container).setVisibility(isGroup ? View.VISIBLE : View.GONE);
		editText = (EditText) findViewById(R.id.et_sendmessage);

		// The conversation type must match isGroup, or the SDK would return a different
		// conversation for the same id.
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
		// Opening the chat counts as reading it, so the unread count drops to zero right away.
		conversation.markAllMessagesAsRead();
		ListView listView = (ListView) findViewById(R.id.list);
		// Member is null, so the base member filter would show everything; the override below
		// replaces that filter entirely.
		adapter = new MessageListAdapter(this, listView, isGroup ? toChatUsername : null, null, conversation.getAllMessages()) {
			@Override
			protected boolean shows(EMMessage message) {
				// With labelKey "k1", a message labelled "k1" is shown. An unlabelled message
				// yields the default null and is hidden. Without a label key every message passes.
				return labelKey == null || labelKey.equals(message.getStringAttribute("label", null));
			}
		};
		listView.setAdapter(adapter);
		// The adapter's filtered list starts empty, so this first refresh is what fills it and
		// scrolls to the newest message.
		adapter.refreshSelectLast();
		if (isGroup) {
			// 点消息看此成员的消息和资料
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the adapter's filtered list, so this is the sender of
					// the tapped row even when rows are hidden.
					String from = adapter.getItem(position).getFrom();
					// A sender missing from the contacts, such as the current user, is passed with
					// the current user's own usertype.
					Contact contact = ChatApplication.getInstance().getContactNameMap().get(from);
					startActivity(new Intent(ChatActivity.this, GroupContactMessagesActivity.class).putExtra("groupid", toChatUsername)
							.putExtra("ease_userid", from)
							.putExtra("usertype", contact != null ? contact.getUsertype() : ChatApplication.getInstance().getUser_2().getUsertype()));
				}
			});
		}
		// Registered only after the adapter exists, because the listener dereferences it.
		EMChatManager.getInstance().addMessageListener(messageListener);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the SDK from calling back into a destroyed activity and keeping
		// it in memory.
		EMChatManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	/**
	 * 发送文字消息
	 */
	public void send(View view) {
		String content = editText.getText().toString();
		// Empty or whitespace-only input is ignored, but non-blank text is sent untrimmed.
		if (content.trim().length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (isGroup) {
			// Without this the message would go out as a one-to-one chat even when toChatUsername
			// is a group id.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		if (labelKey != null) {
			message.setAttribute("label", labelKey);
		}
		message.addBody(new TextMessageBody(content));
		// The receipt is the partner's username or the group id, depending on the mode.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				// The error callback is marshalled to the UI thread before showing the toast.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The box is cleared and the list refreshed at once, without waiting for onSuccess; a
		// failure only shows a toast.
		editText.setText("");
		adapter.refreshSelectLast();
	}

	/**
	 * 按日期查看群聊记录
	 */
	public void searchByDate(View view) {
		Calendar today = Calendar.getInstance();
		// The picker opens on today's date.
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				// DatePicker months start at 0, so they are shifted by one and zero-padded. Month
				// 0 and day 5 become "01" and "05", matching the yyyy/MM/dd pattern that
				// DateMessageListAdapter compares against.
				startActivity(new Intent(ChatActivity.this, DateMessageActivity.class).putExtra("groupid", toChatUsername)
						.putExtra("date", String.format("%d/%02d/%02d", year, month + 1, day)));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void searchByType(View view) {
		startActivity(new Intent(this, ChatTypesActivity.class).putExtra("groupid", toChatUsername));
	}

	public void searchByLabel(View view) {
		startActivity(new Intent(this, ChatLabelsActivity.class).putExtra("groupid", toChatUsername));
	}

	/**
	 * 管理群聊标签
	 */
	public void setLabels(View view) {
		startActivity(new Intent(this, ChatLabelsSetActivity.class).putExtra("groupid", toChatUsername));
	}

	public void groupBlacklist(View view) {
		// This screen receives the id under "groupId", unlike the other screens, which use
		// "groupid".
		startActivity(new Intent(this, GroupBlacklistActivity.class).putExtra("groupId", toChatUsername));
	}
}
