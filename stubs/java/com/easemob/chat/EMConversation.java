/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages with one peer or in one group. The full history stays in memory; getAllMessages() is the
 * live window the UI shows (the last WINDOW messages after loadAllConversations), grown by loadMore*.
 */
public class EMConversation {
	public enum EMConversationType { Chat, GroupChat }

	static final int WINDOW = 20;

	private final String userName;
	private final boolean group;
	private final List<EMMessage> history = new ArrayList<EMMessage>();
	private final List<EMMessage> window = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	/** Peer username, or the group id. */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	/** Live, mutable, oldest first. */
	public List<EMMessage> getAllMessages() {
		return window;
	}

	public synchronized EMMessage getLastMessage() {
		return history.isEmpty() ? null : history.get(history.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}

	/** Adds a message in time order; an incoming one counts as unread. */
	public synchronized void addMessage(EMMessage msg) {
		insertByTime(history, msg);
		insertByTime(window, msg);
		if (msg.direct == EMMessage.Direct.RECEIVE)
			unread++;
	}

	/** Up to pagesize messages older than startMsgId; they are also put in front of getAllMessages(). */
	public synchronized List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pagesize) {
		int end = -1;
		for (int i = 0; i < history.size(); i++)
			if (history.get(i).getMsgId().equals(startMsgId)) {
				end = i;
				break;
			}
		List<EMMessage> page = new ArrayList<EMMessage>();
		if (end <= 0 || pagesize <= 0)
			return page;
		page.addAll(history.subList(Math.max(0, end - pagesize), end));
		List<EMMessage> fresh = new ArrayList<EMMessage>();
		for (EMMessage m : page)
			if (!window.contains(m))
				fresh.add(m);
		window.addAll(0, fresh);
		return page;
	}

	/** Window back to the newest WINDOW messages (what a fresh load from the DB shows). */
	synchronized void reload() {
		window.clear();
		window.addAll(history.subList(Math.max(0, history.size() - WINDOW), history.size()));
	}

	synchronized void clear() {
		history.clear();
		window.clear();
		unread = 0;
	}

	private static void insertByTime(List<EMMessage> list, EMMessage msg) {
		int i = list.size();
		while (i > 0 && list.get(i - 1).getMsgTime() > msg.getMsgTime())
			i--;
		list.add(i, msg);
	}
}
