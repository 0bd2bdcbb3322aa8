/*
 * Runs a multipart upload as an AsyncTask while a horizontal progress dialog is shown that the
 * user cannot cancel. onPreExecute shows the dialog on the UI thread. doInBackground then posts
 * datas and filePaths to uploadUrl through MultipartHttpRequest and returns the reply text.
 * onPostExecute turns that text into a Handler message and dismisses the dialog, so the dialog is
 * created before later callbacks use it.
 */
package com.ralravia.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class UploadProgressTask extends AsyncTask<String, Integer, String> {

	private ProgressDialog pd;
	private String uploadUrl;
	private HashMap<String, String> filePaths;
	private HashMap<String, String> datas;
	private Handler handler;
	private Context context;
	private long totalSize;

	public UploadProgressTask(Context context, HashMap<String, String> filePaths,
			String uploadUrl, HashMap<String, String> datas, Handler handler) {
		this.context = context;
		this.filePaths = filePaths;
		this.uploadUrl = uploadUrl;
		this.datas = datas;
		this.handler = handler;
	}

	CustomMultipartEntity.ProgressListener listener = new CustomMultipartEntity.ProgressListener() {
		@Override
		public void transferred(long num) {
			publishProgress((int) ((num / (float) totalSize) * 100));
		}
	};

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("上传文件...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		MultipartHttpRequest request = new MultipartHttpRequest();
		// Any exception is printed and swallowed, which leaves content null.
		String content = null;
		try {
			content = request.post(uploadUrl, datas, filePaths);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(content);
		return content;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String content) {
		System.out.println("result: " + content);

		// response data
		Message msg = handler.obtainMessage();
		// Code 1 carries the reply as the message object. A null reply or the exact text "error"
		// gives code 2 with no object.
		if (content != null && !"error".equals(content)) {
			msg.what=1;
			msg.obj=content;
		}else{
			msg.what=2;
		}
		handler.sendMessage(msg);
		pd.dismiss();
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
