/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

import java.util.HashMap;

/** Body of a command (CMD) message: an action name plus string parameters. */
public class CmdMessageBody extends MessageBody {
	public String action;
	public HashMap<String, String> params;

	public CmdMessageBody(String action, HashMap<String, String> params) {
		this.action = action;
		this.params = params == null ? new HashMap<String, String>() : params;
	}
}
