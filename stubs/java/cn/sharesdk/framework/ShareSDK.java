/* Stand-in for ShareSDK (not the real library): only the members this app calls. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** Nothing to set up: sharing goes through the system share sheet. */
	public static void initSDK(Context context) {
	}
}
