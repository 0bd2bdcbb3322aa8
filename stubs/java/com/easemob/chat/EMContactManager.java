/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

/** Blacklists and friend requests, per user, for the whole process. The friend list itself comes from the app server. */
public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();
	private static final Map<String, List<String>> BLACKLISTS = new HashMap<String, List<String>>();
	/** inviter -> (invitee -> reason), until accepted or deleted. */
	private static final Map<String, Map<String, String>> INVITES = new HashMap<String, Map<String, String>>();
	private static volatile EMContactListener listener;

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/** One listener for the user signed in here; events for others wait for their login. */
	public void setContactListener(EMContactListener l) {
		listener = l;
	}

	/** The current user's blacklist: live and mutable. */
	public synchronized List<String> getBlackListUsernames() {
		return list(BLACKLISTS, me());
	}

	/**
	 * There is no server call in the stub: it returns a copy of the local blacklist, whereas the
	 * SDK fetches the list from the server.
	 */
	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		synchronized (this) {
			return new ArrayList<String>(getBlackListUsernames());
		}
	}

	/** Replaces the contents of the current user's blacklist (the live list keeps its identity). */
	public synchronized void saveBlackList(List<String> names) {
		List<String> live = getBlackListUsernames();
		if (names == live)
			return;
		List<String> copy = names == null ? new ArrayList<String>() : new ArrayList<String>(names);
		live.clear();
		live.addAll(copy);
	}

	public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
		List<String> live = list(BLACKLISTS, loggedIn());
		if (!live.contains(username))
			live.add(username);
	}

	public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
		list(BLACKLISTS, loggedIn()).remove(username);
	}

	/** Sends a friend request: recorded, and handed to the invitee's device as onContactInvited. */
	public void addContact(String username, final String reason) throws EaseMobException {
		final String me;
		synchronized (this) {
			me = loggedIn();
			if (username == null || username.length() == 0 || username.equals(me))
				throw new EaseMobException("invalid username: " + username);
			invites(me).put(username, reason);
		}
		EMChatManager.getInstance().notifyUser(username, new Runnable() {
			public void run() {
				EMContactListener l = listener;
				if (l != null)
					l.onContactInvited(me, reason);
			}
		});
	}

	/** Test hook: a friend request from another user arrives for the current user. */
	public void receiveInvitation(String from, String reason) throws EaseMobException {
		String me;
		synchronized (this) {
			me = loggedIn();
			invites(from).put(me, reason);
		}
		EMContactListener l = listener;
		if (l != null)
			l.onContactInvited(from, reason);
	}

	/** Friend requests the current user has sent and nobody has accepted yet: invitee -> reason. */
	public synchronized Map<String, String> getSentInvitations() {
		return new LinkedHashMap<String, String>(invites(me()));
	}

	public synchronized void deleteContact(String username) throws EaseMobException {
		String me = loggedIn();
		invites(me).remove(username);
		invites(username).remove(me);
	}

	/** Accepts inviter's pending request (EMChatManager.acceptInvitation): it is dropped and inviter is told. */
	void accept(String inviter) throws EaseMobException {
		final String me;
		synchronized (this) {
			me = loggedIn();
			if (!invites(inviter).containsKey(me))
				throw new EaseMobException("no invitation from " + inviter);
			invites(inviter).remove(me);
		}
		EMChatManager.getInstance().notifyUser(inviter, new Runnable() {
			public void run() {
				EMContactListener l = listener;
				if (l != null)
					l.onContactAgreed(me);
			}
		});
	}

	private static String me() {
		String me = EMChatManager.getInstance().getCurrentUser();
		return me == null ? "" : me;
	}

	private static String loggedIn() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null)
			throw new EaseMobException("not logged in");
		return me;
	}

	private static List<String> list(Map<String, List<String>> map, String user) {
		List<String> l = map.get(user);
		if (l == null) {
			l = new ArrayList<String>();
			map.put(user, l);
		}
		return l;
	}

	private static Map<String, String> invites(String user) {
		Map<String, String> m = INVITES.get(user);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			INVITES.put(user, m);
		}
		return m;
	}
}
