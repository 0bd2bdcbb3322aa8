/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

/** Groups are kept here for the whole process (the app server does not list them). */
public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();
	private static final Hashtable<String, EMGroup> GROUPS = new Hashtable<String, EMGroup>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Creates the group, or updates name/owner and adds members if it exists. The owner is a member. */
	public synchronized EMGroup createGroup(String groupId, String groupName, String owner, List<String> members) {
		EMGroup g = GROUPS.get(groupId);
		if (g == null) {
			g = new EMGroup(groupId);
			GROUPS.put(groupId, g);
		}
		g.setGroupName(groupName);
		g.setOwner(owner);
		List<String> all = new ArrayList<String>();
		if (owner != null)
			all.add(owner);
		if (members != null)
			all.addAll(members);
		for (String m : all)
			if (!g.getMembers().contains(m))
				g.getMembers().add(m);
		return g;
	}

	/** Null if no such group. */
	public EMGroup getGroup(String groupId) {
		return groupId == null ? null : GROUPS.get(groupId);
	}

	/** Groups the current user is a member of. */
	public synchronized List<EMGroup> getAllGroups() {
		String me = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup g : GROUPS.values())
			if (me != null && g.getMembers().contains(me))
				list.add(g);
		return list;
	}

	/** Nothing to load: groups live in memory. */
	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return getAllGroups();
	}

	/** A copy of the group's blocked usernames. */
	public synchronized List<String> getBlockedUsers(String groupId) throws EaseMobException {
		return new ArrayList<String>(find(groupId).blocked);
	}

	/** Removes the user from the group and blocks him. */
	public synchronized void blockUser(String groupId, String username) throws EaseMobException {
		EMGroup g = find(groupId);
		g.getMembers().remove(username);
		if (!g.blocked.contains(username))
			g.blocked.add(username);
	}

	public synchronized void unblockUser(String groupId, String username) throws EaseMobException {
		find(groupId).blocked.remove(username);
	}

	private EMGroup find(String groupId) throws EaseMobException {
		EMGroup g = getGroup(groupId);
		if (g == null)
			throw new EaseMobException("group not found: " + groupId);
		return g;
	}
}
