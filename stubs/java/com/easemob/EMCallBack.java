/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob;

/** Result of an asynchronous SDK call; the stand-in calls it on a background thread. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
