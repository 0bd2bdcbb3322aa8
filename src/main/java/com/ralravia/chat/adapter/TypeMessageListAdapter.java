/*
 * Restricts one group's messages to a single EMMessage.Type; the base member filter does not
 * apply, because shows is replaced.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.ralravia.chat.domain.Contact;

import java.util.Map;

/**
 * 群聊中某一类型(文本、图片...)的消息
 */
public class TypeMessageListAdapter extends MessageListAdapter {
	private EMMessage.Type type;

	public TypeMessageListAdapter(Context context, ListView listView, String groupid, Map<String, Contact> members, EMMessage.Type type) {
		super(context, listView, getGroupMessages(groupid), members);
		this.type = type;
	}

	@Override
	protected boolean shows(EMMessage message) {
		// The enum constant is compared by identity.
		return message.getType() == type;
	}
}
