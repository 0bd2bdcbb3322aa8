/*
 * Thread that performs one request: a GET when the parameter map is null, otherwise a UTF-8 form
 * POST. On status 200 it passes the body to onSuccess on this worker thread. It then posts 1 for
 * success, or 0 for another status or an exception, to handler. AsynHttp sets handler before
 * starting the thread and maps the code to onFinished or onError. The callbacks are empty here.
 */
package com.ralravia.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpTask extends Thread implements IHttpTask {
	private String path;
	private String enc = "UTF-8";
	private HttpClient http = new HttpClient();
	private HashMap<String, String> param;
	public Handler handler;

	public HttpTask(String path, HashMap<String, String> param) {
		this.param = param;
		this.path = path;
	}

	@Override
	public void onSuccess(String response) {

	}

	@Override
	public void run() {
		Message msg = null;
		// Without a handler, for example when started directly instead of through AsynHttp, no
		// message is built or sent.
		if (handler != null)
			msg = handler.obtainMessage();
		try {
			HttpResponse response = null;
			// An empty map is not null, so it still leads to a POST.
			if (param == null)
				response = http.httpGet(path);
			else
				response = http.postParam(param, path, enc);
			int statusCode = response.getStatusLine().getStatusCode();
			Log.v("response path", path);
			Log.v("response status", statusCode+"");
			if (statusCode == 200) {
				String json = EntityUtils.toString(response.getEntity());
				Log.v("response", json);
				// An exception thrown by onSuccess reaches the catch block, which sets what to 0,
				// so onError follows even after a 200 response.
				onSuccess(json);
				if (msg != null)
					msg.what = 1;
			} else {
				if (msg != null)
					msg.what = 0;
				// The error body is read only so that it can be logged.
				String result = EntityUtils.toString(response.getEntity());
				Log.v("response", result);
			}
		} catch (Exception e) {
			if (msg != null)
				msg.what = 0;
			e.printStackTrace();
		} finally {
			// Sent in every case, so the handler hears once per run.
			if (handler != null)
				handler.sendMessage(msg);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onError() {

	}
}
