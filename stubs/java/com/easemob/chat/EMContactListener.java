/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

/** Friend-request events for the user signed in on this device (see EMContactManager.setContactListener). */
public interface EMContactListener {
	/** Someone asked to become your friend. */
	void onContactInvited(String username, String reason);

	/** Someone accepted your friend request. */
	void onContactAgreed(String username);
}
