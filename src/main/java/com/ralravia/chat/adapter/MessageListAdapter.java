/*
 * Holds a reference to a full message list plus a filtered copy that notifyDataSetChanged rebuilds
 * through the overridable shows method. Subclasses and callers change what is visible by
 * overriding shows. The filtered list starts empty, so a refresh method must run before anything
 * appears. Each row shows the sender's display name, the send time and the text content, or a type
 * tag for non-text messages.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.User;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 聊天消息列表:会话里的消息,可只显示某个群成员发的。刷新时从会话的消息里重新挑选
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private ListView listView;
	/**
	 * The adapter keeps this reference, so messages added to the list show up on the next refresh.
	 */
	private List<EMMessage> allMessages;
	/**
	 * When null, every message passes the default filter.
	 */
	private User member;
	// 发送者:环信用户名 -> 联系人
	private Map<String, Contact> members;
	/**
	 * Rows and positions index this filtered list, never allMessages.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * @param member 只显示此群成员的消息,为null时显示全部
	 */
	public MessageListAdapter(Context context, ListView listView, String groupid, User member, List<EMMessage> allConvMessages) {
		// The groupid argument is ignored, and names are resolved from the application's contact
		// map.
		this(context, listView, allConvMessages, ChatApplication.getInstance().getContactNameMap());
		this.member = member;
	}

	protected MessageListAdapter(Context context, ListView listView, List<EMMessage> allMessages, Map<String, Contact> members) {
		this.context = context;
		this.listView = listView;
		this.allMessages = allMessages;
		this.members = members;
	}

	/**
	 * 群聊的全部消息
	 */
	protected static List<EMMessage> getGroupMessages(String groupid) {
		return EMChatManager.getInstance().getConversationByType(groupid, EMConversation.EMConversationType.GroupChat).getAllMessages();
	}

	/**
	 * 是否显示此消息
	 */
	protected boolean shows(EMMessage message) {
		// The member filter compares each message's sender with the member's Easemob account.
		return member == null || message.getFrom().equals(member.getEase_account());
	}

	@Override
	public void notifyDataSetChanged() {
		// The filtered list is rebuilt before notifying, so the list view reads the new count and
		// items.
		messages.clear();
		for (EMMessage message : allMessages) {
			if (shows(message)) {
				messages.add(message);
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 刷新并滚到最后一条
	 */
	public void refreshSelectLast() {
		notifyDataSetChanged();
		// Selects the last filtered row, so the view jumps to the newest visible message.
		listView.setSelection(getCount() - 1);
	}

	/**
	 * 刷新并滚到position
	 */
	public void refreshSeekTo(int position) {
		notifyDataSetChanged();
		listView.setSelection(position);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_message, parent, false);
		}
		// The row is bound from the filtered list at this position.
		EMMessage message = messages.get(position);
		((TextView) convertView.findViewById(R.id.tv_userid)).setText(getName(message.getFrom()));
		((TextView) convertView.findViewById(R.id.timestamp)).setText(format.format(new Date(message.getMsgTime())));
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(getContent(message));
		return convertView;
	}

	private String getName(String username) {
		Contact contact = members.get(username);
		if (contact != null) {
			return contact.getName();
		}
		User me = ChatApplication.getInstance().getUser_2();
		// The name falls back from the members map to the current user to the raw name. A contact
		// "u1" shows its name, the user's own account shows the user's name, and anything else
		// shows the username itself.
		return username.equals(me.getEase_account()) ? me.getName() : username;
	}

	/**
	 * 消息内容:文字消息的文字,其他消息显示类型
	 */
	public static String getContent(EMMessage message) {
		if (message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		// A non-text message is rendered as its type constant name in square brackets.
		return "[" + message.getType() + "]";
	}
}
