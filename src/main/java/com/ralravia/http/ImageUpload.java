/*
 * Uploads one image file as a multipart POST on whichever thread runs it, and reports the outcome
 * to a Handler by message code. It first sends code 2, then posts the file as the logo part,
 * together with the current user's id and type read from ChatApplication. A 200 reply whose body
 * is exactly "err" sends code 0; any other 200 body sends code 1 with the body as the message
 * object. A non-200 status or any exception deletes the local file and sends code 0, and the
 * connection is released in every case.
 */
package com.ralravia.http;

import android.os.Handler;
import android.os.Message;

import com.ralravia.student.ChatApplication;

import java.io.File;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class ImageUpload implements Runnable{
	private Handler handler;
	private File imageFile;
	
	public ImageUpload(File imageFile, Handler handler){
		this.imageFile = imageFile;
		this.handler = handler;
	}
	@Override
	public void run(){
		// Code 2 goes out before any network work, so the receiver can show a busy state even if
		// the upload fails at once.
		Message msg = handler.obtainMessage();
		msg.what=2;
		handler.sendMessage(msg);
		
		File targetFile = this.imageFile;
		String targetURL = ChatHttpUrl.HOSTURL+ChatHttpUrl.UPLOAD_PORTRAIT;
		PostMethod filePost = new PostMethod( targetURL);
		try {
			
			// 通过以下方法可以模拟页面参数提交
			Part[] parts = { 
					new FilePart("logo", targetFile), 
					new StringPart("user_id",String.valueOf(ChatApplication.getInstance().getUser_2().getId()),"UTF-8"),
					new StringPart("user_type",String.valueOf(ChatApplication.getInstance().getUser_2().getUsertype()))
					};

			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
					.getParams()));
			HttpClient client = new HttpClient();
			// This is the connect timeout of 15000 milliseconds, or 15 seconds.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(
					15000);
			int status = client.executeMethod(filePost);
			System.out.println(status);
			if (status == HttpStatus.SC_OK) {
				String responseBody = filePost.getResponseBodyAsString();
				System.out.println(responseBody);
				if("err".equals(responseBody)){
					msg = handler.obtainMessage();
					msg.what=0;
					handler.sendMessage(msg);
				}else{
					msg = handler.obtainMessage();
					msg.what=1;
					msg.obj = responseBody;
					handler.sendMessage(msg);
				}
			}else{
				targetFile.delete();
				msg = handler.obtainMessage();
				msg.what=0;
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			targetFile.delete();
			msg = handler.obtainMessage();
			msg.what=0;
			handler.sendMessage(msg);
			ex.printStackTrace();
		} finally {
			filePost.releaseConnection();
			
		}
		
	}

}
