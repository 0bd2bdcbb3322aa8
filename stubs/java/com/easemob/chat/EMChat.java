/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();
	private static String appkey;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** A new app process: the listeners of an earlier one are gone (signed-in user and data stay). */
	public void init(Context context) {
		EMChatManager.LISTENERS.clear();
	}

	public void setAppkey(String key) {
		appkey = key;
	}

	public String getAppkey() {
		return appkey;
	}

	/** True after a successful login and until logout (kept in a static field, so it survives an activity/app restart in this process). */
	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
