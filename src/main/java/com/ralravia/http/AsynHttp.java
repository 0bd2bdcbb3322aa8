/*
 * Runs an HttpTask and sends its result to a Handler: onStart runs immediately, then onError (0)
 * or onFinished (1) on the handler's thread.
 */
package com.ralravia.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class AsynHttp {
	private HttpTask task;
	/**
	 * The no-argument Handler binds to the Looper of the thread building AsynHttp.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				task.onError();
				break;
			case 1:
				task.onFinished();
				break;
			}
		}
	};

	public AsynHttp(HttpTask task) {
		this.task = task;
		// Assigned before start so that run() sees a non-null handler and posts its result.
		task.handler = handler;
		task.onStart();
		task.start();
	}
}
