/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** A new app process: the listeners of an earlier one are gone (signed-in user and data stay). */
	public void init(Context context) {
		EMChatManager.LISTENERS.clear();
	}

	/** Nothing to configure: there is no Easemob service behind the stand-in. */
	public void setAppkey(String key) {
	}
}
