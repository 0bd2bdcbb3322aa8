/*
 * Lists chat conversations, one row each with the conversation's display name, its unread count,
 * and its last message's text and time. Rows can be filtered by a substring of that name. The
 * adapter shares its list with the caller: the caller edits the list and calls
 * notifyDataSetChanged, which snapshots it into copyConversationList. The filter searches that
 * snapshot and writes its result back into the shared list. Before doing so it sets
 * notifyByFilter, so that its own refresh does not overwrite the snapshot with the filtered
 * subset.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.domain.Contact;
import com.ralravia.student.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 会话列表adapter,显示传入的那个list(调用者改它后notifyDataSetChanged)
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	/**
	 * This is the same list object that is handed to the superclass, so clearing and refilling it
	 * in publishResults changes what the adapter shows.
	 */
	private List<EMConversation> conversationList;
	// 过滤前的全部会话
	private List<EMConversation> copyConversationList = new ArrayList<EMConversation>();
	private Map<String, Contact> contacts;
	private ConversationFilter filter;
	/**
	 * Set just before the filter's own notifyDataSetChanged call and cleared inside that call, so
	 * it marks exactly one refresh.
	 */
	private boolean notifyByFilter;
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects, Map<String, Contact> contacts) {
		super(context, textViewResourceId, objects);
		this.conversationList = objects;
		this.contacts = contacts;
		copyConversationList.addAll(objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_history, parent, false);
		}
		EMConversation conversation = getItem(position);
		EMMessage lastMessage = conversation.getLastMessage();
		((TextView) convertView.findViewById(R.id.name)).setText(getName(conversation));
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
		// A count of 0 hides the badge with INVISIBLE rather than GONE, so the row layout keeps
		// the badge's space.
		unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.message)).setText(MessageListAdapter.getContent(lastMessage));
		((TextView) convertView.findViewById(R.id.time)).setText(format.format(new Date(lastMessage.getMsgTime())));
		return convertView;
	}

	/**
	 * 会话名:群名或联系人名
	 */
	private String getName(EMConversation conversation) {
		if (conversation.isGroup()) {
			// For a group conversation, the user name is looked up as a group id; if no local
			// group matches, the id itself is shown as the name.
			EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
			return group != null ? group.getGroupName() : conversation.getUserName();
		}
		Contact contact = contacts.get(conversation.getUserName());
		return contact != null ? contact.getName() : conversation.getUserName();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ConversationFilter();
		}
		return filter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Only a refresh from the caller replaces the snapshot; a refresh triggered by
		// publishResults leaves it whole. Otherwise a later, shorter prefix could search only the
		// already filtered subset.
		if (!notifyByFilter) {
			// 新的list:后台过滤中的那个不改
			copyConversationList = new ArrayList<EMConversation>(conversationList);
		}
		notifyByFilter = false;
	}

	/**
	 * 按会话名过滤
	 */
	private class ConversationFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			List<EMConversation> list = new ArrayList<EMConversation>();
			for (EMConversation conversation : copyConversationList) {
				// A null prefix keeps every conversation. Matching is a case-sensitive substring
				// test anywhere in the name, not only at its start; for example, the prefix "ath"
				// matches "Math group".
				if (prefix == null || getName(conversation).contains(prefix)) {
					list.add(conversation);
				}
			}
			FilterResults results = new FilterResults();
			results.values = list;
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The shared list is cleared and refilled in place rather than replaced, because the
			// superclass holds the same reference.
			conversationList.clear();
			conversationList.addAll((List<EMConversation>) results.values);
			notifyByFilter = true;
			notifyDataSetChanged();
		}
	}
}
