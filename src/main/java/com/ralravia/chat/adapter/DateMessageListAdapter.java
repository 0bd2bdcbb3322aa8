/*
 * Restricts a group's messages to one calendar day. shows formats each message's timestamp with
 * yyyy/MM/dd in the device's default time zone and compares the string with the given date. Only
 * this day filter applies, since the base member filter is replaced.
 */
package com.ralravia.chat.adapter;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.ralravia.chat.activity.DateMessageActivity;
import com.ralravia.chat.domain.Contact;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 群聊中某一天(yyyy/MM/dd)的消息
 */
public class DateMessageListAdapter extends MessageListAdapter {
	private String date;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

	public DateMessageListAdapter(Context context, String groupid, Map<String, Contact> members, String date) {
		// The context must be a DateMessageActivity, because it is cast to get the list view; any
		// other context throws ClassCastException.
		super(context, ((DateMessageActivity) context).getListView(), getGroupMessages(groupid), members);
		this.date = date;
	}

	@Override
	protected boolean shows(EMMessage message) {
		// The date must use the same yyyy/MM/dd pattern, as ChatActivity produces, or nothing
		// matches.
		return date.equals(format.format(new Date(message.getMsgTime())));
	}
}
