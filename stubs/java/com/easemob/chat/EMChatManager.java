/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

/**
 * Sign-in and messages. All state is static, so it outlives activities and an app restart in the same
 * process. Each local user has own conversations; a sent message is stored for the sender and a copy
 * (direction RECEIVE) for every receiver. Listener events for a user who is not the one signed in here
 * are kept and handed over when that user logs in.
 */
public class EMChatManager {
	/** New messages (CMD included) for the user signed in on this device. */
	public interface MessageListener {
		void onMessage(EMMessage message);
	}

	private static final EMChatManager INSTANCE = new EMChatManager();
	private static volatile String currentUser;
	private static final Map<String, Hashtable<String, EMConversation>> STORES = new HashMap<String, Hashtable<String, EMConversation>>();
	static final List<MessageListener> LISTENERS = new CopyOnWriteArrayList<MessageListener>();
	private static final Map<String, List<Runnable>> PENDING = new HashMap<String, List<Runnable>>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Any non-empty username gets in (password not checked). Callbacks run on a new thread. */
	public void login(final String username, String password, final EMCallBack cb) {
		new Thread(new Runnable() {
			public void run() {
				if (username == null || username.trim().length() == 0) {
					if (cb != null)
						cb.onError(-1, "invalid username");
					return;
				}
				currentUser = username;
				if (cb != null)
					cb.onSuccess();
				List<Runnable> waiting;
				synchronized (PENDING) {
					waiting = PENDING.remove(username);
				}
				if (waiting != null)
					for (Runnable r : waiting)
						r.run();
			}
		}, "EMChat-login").start();
	}

	public void logout() {
		currentUser = null;
	}

	/** Signed-in Easemob username, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	/**
	 * This does nothing in the stub, unlike the SDK, which ends the ongoing voice or video call.
	 */
	public void endCall() {
	}

	public void loadAllLocalGroups() {
	}

	/** Resets every conversation's getAllMessages() window to its newest messages, as a load from the DB. */
	public void loadAllConversations() {
		for (EMConversation c : new ArrayList<EMConversation>(getAllConversations().values()))
			c.reload();
	}

	/** The current user's conversations (live), keyed by peer username or group id. */
	public Hashtable<String, EMConversation> getAllConversations() {
		return store(key());
	}

	/** Get or create; never null. */
	public EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
		return conversation(key(), id, type == EMConversation.EMConversationType.GroupChat);
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		EMConversation c = getAllConversations().remove(username);
		if (c != null)
			c.clear();
		return c != null;
	}

	public int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : new ArrayList<EMConversation>(getAllConversations().values()))
			n += c.getUnreadMsgCount();
		return n;
	}

	public EMGroup getGroup(String groupId) {
		return EMGroupManager.getInstance().getGroup(groupId);
	}

	public void addMessageListener(MessageListener l) {
		if (l != null && !LISTENERS.contains(l))
			LISTENERS.add(l);
	}

	public void removeMessageListener(MessageListener l) {
		LISTENERS.remove(l);
	}

	/**
	 * Stores the message (from = current user, not for CMD) in the conversation of its receiver or group,
	 * gives each receiver a copy, then calls cb on a new thread.
	 */
	public void sendMessage(final EMMessage msg, final EMCallBack cb) {
		final String me = currentUser;
		String error = null;
		if (me == null)
			error = "not logged in";
		else if (msg == null || msg.getTo() == null || msg.getTo().length() == 0)
			error = "no receiver";
		else {
			boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
			msg.setFrom(me);
			msg.direct = EMMessage.Direct.SEND;
			if (msg.getType() != EMMessage.Type.CMD)
				conversation(me, msg.getTo(), group).addMessage(msg);
			List<String> to = new ArrayList<String>();
			if (group) {
				EMGroup g = getGroup(msg.getTo());
				if (g != null)
					to.addAll(g.getMembers());
			} else
				to.add(msg.getTo());
			to.remove(me);
			for (String user : to)
				deliver(user, msg.copy(EMMessage.Direct.RECEIVE));
		}
		final String e = error;
		new Thread(new Runnable() {
			public void run() {
				if (cb == null)
					return;
				if (e == null)
					cb.onSuccess();
				else
					cb.onError(-1, e);
			}
		}, "EMChat-send").start();
	}

	/**
	 * Test hook / other users: an incoming message. It is stored as RECEIVE (unread +1; CMD not stored)
	 * for its receiver (getTo(), default the current user) or for the group's members, and listeners are told.
	 */
	public void receiveMessage(EMMessage msg) {
		boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
		if (msg.getFrom() == null || (group && msg.getTo() == null))
			throw new IllegalArgumentException("an incoming message needs from (and the group id as receipt)");
		msg.direct = EMMessage.Direct.RECEIVE;
		if (msg.getTo() == null)
			msg.setReceipt(currentUser);
		EMGroup g = group ? getGroup(msg.getTo()) : null;
		if (g == null) {
			deliver(group ? currentUser : msg.getTo(), msg);
			return;
		}
		for (String user : new ArrayList<String>(g.getMembers()))
			if (!user.equals(msg.getFrom()))
				deliver(user, user.equals(currentUser) ? msg : msg.copy(EMMessage.Direct.RECEIVE));
	}

	/** Accepts a friend request from username (see EMContactListener.onContactAgreed). */
	public void acceptInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().accept(username);
	}

	private void deliver(String user, final EMMessage copy) {
		if (user == null)
			return;
		if (copy.getType() != EMMessage.Type.CMD) {
			boolean group = copy.getChatType() == EMMessage.ChatType.GroupChat;
			conversation(user, group ? copy.getTo() : copy.getFrom(), group).addMessage(copy);
		}
		notifyUser(user, new Runnable() {
			public void run() {
				for (MessageListener l : LISTENERS)
					l.onMessage(copy);
			}
		});
	}

	/** Runs event now if user is signed in here, otherwise when user next logs in. */
	void notifyUser(String user, Runnable event) {
		synchronized (PENDING) {
			if (!user.equals(currentUser)) {
				List<Runnable> l = PENDING.get(user);
				if (l == null) {
					l = new ArrayList<Runnable>();
					PENDING.put(user, l);
				}
				l.add(event);
				return;
			}
		}
		event.run();
	}

	private static String key() {
		String me = currentUser;
		return me == null ? "" : me;
	}

	private static Hashtable<String, EMConversation> store(String user) {
		synchronized (STORES) {
			Hashtable<String, EMConversation> s = STORES.get(user);
			if (s == null) {
				s = new Hashtable<String, EMConversation>();
				STORES.put(user, s);
			}
			return s;
		}
	}

	private static EMConversation conversation(String user, String id, boolean group) {
		Hashtable<String, EMConversation> s = store(user);
		synchronized (s) {
			EMConversation c = s.get(id);
			if (c == null) {
				c = new EMConversation(id, group);
				s.put(id, c);
			}
			return c;
		}
	}
}
