/*
 * Posts one image file with sender and receiver ids as a multipart request to the guidance share
 * endpoint and reports the result through a Handler. A 200 reply whose body is not "0" sends what
 * 4 with the body as obj. A body of exactly "0", any other status or an exception deletes the
 * local file and sends what 5. The connection is released in finally.
 */
package com.ralravia.http;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class FeedbackImageUpload implements Runnable {
	private String imageFilepath;
	private Handler handler;
	private String fromID;
	private String toID;

	public FeedbackImageUpload(String imageFilepath, Handler handler,
			String fromID, String toID) {
		this.imageFilepath = imageFilepath;
		this.handler = handler;
		this.fromID = fromID;
		this.toID = toID;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		String targetURL = GuidanceHttpUrl.HOSTURL + GuidanceHttpUrl.GUISHARE;
		// The path is not checked here; if the file is missing, the FilePart constructor throws
		// FileNotFoundException, and the catch block reports failure.
		File targetFile = new File(imageFilepath);
		PostMethod filePost = new PostMethod(targetURL);
		try {
			// 通过以下方法可以模拟页面参数提交
			Part[] parts = { new FilePart("u_photo", targetFile),
					new StringPart("fromID", fromID),
					new StringPart("toID", toID) };
			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(15000);
			int status = client.executeMethod(filePost);
			if (status == 200) {
				String result = filePost.getResponseBodyAsString();
				System.out.println("upload feedback image response:" + result);
				// The match is exact: a body of "0\n" does not equal "0", so it is handled as a
				// success.
				if ("0".equals(result)) {
					targetFile.delete();
					msg = handler.obtainMessage();
					msg.what = 5;// 图片上传失败
					handler.sendMessage(msg);
				} else {
					msg = handler.obtainMessage();
					// The receiving handler gets the raw response body as a String.
					msg.obj = result;
					msg.what = 4;// 图片上传成功
					handler.sendMessage(msg);
				}
			} else {
				targetFile.delete();
				msg = handler.obtainMessage();
				msg.what = 5;// 图片上传失败
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			targetFile.delete();
			msg = handler.obtainMessage();
			msg.what = 5;// 图片上传失败
			handler.sendMessage(msg);
			ex.printStackTrace();
		} finally {
			filePost.releaseConnection();
		}
	}
}
