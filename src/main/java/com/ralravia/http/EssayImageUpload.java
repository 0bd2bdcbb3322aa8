/*
 * Uploads a locally saved answer photo for one question of a paper as a multipart POST. The photo
 * path is built from external storage, the current user's id, PracticeActivity.id and the title
 * id, and run returns without a request if no file is there. A 200 response body is only printed.
 * On any exception the local photo is deleted, and once the post has been created its connection
 * is released in every case.
 */
package com.ralravia.http;

import android.os.Environment;

import com.ralravia.guidance.activity.PracticeActivity;
import com.ralravia.student.ChatApplication;

import java.io.File;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class EssayImageUpload implements Runnable {
	private String paperid;
	private String titleID;

	public EssayImageUpload(String paperid, String titleID) {
		this.paperid = paperid;
		this.titleID = titleID;
	}

	@Override
	public void run() {
		String dirpath = Environment.getExternalStorageDirectory().getPath();
		// The three ids are joined with no separator: user 12, PracticeActivity.id "p3" and title
		// "t7" give ".../campusChat/essay/12p3t7.jpg".
		File targetFile = new File(dirpath + "/campusChat/essay/"
				+ ChatApplication.getInstance().getUser_2().getId()
				+ PracticeActivity.id + titleID + ".jpg");
		if (targetFile == null || !targetFile.exists()) {
			return;
		}
		String targetURL = GuidanceHttpUrl.HOSTURL
				+ GuidanceHttpUrl.GUIIMAGEUPLOAD;
		PostMethod filePost = new PostMethod(targetURL);
		try {
			// 通过以下方法可以模拟页面参数提交
			Part[] parts = {
					new FilePart("u_photo", targetFile),
					new StringPart("userID", String.valueOf(ChatApplication
							.getInstance().getUser_2().getId())),
					new StringPart("Type", "5"),
					new StringPart("pagerID", paperid),
					new StringPart("titleID", titleID) };

			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));
			// Fully qualified because this package has its own class named HttpClient.
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			// Limits only the connection to 15 seconds.
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(15000);
			int status = client.executeMethod(filePost);
			if (status == 200) {
				String result = filePost.getResponseBodyAsString();
				System.out.println(result);
			}
		} catch (Exception ex) {
			// Deletes the local photo, so a retry has no file to send and returns early.
			targetFile.delete();
			ex.printStackTrace();

		} finally {
			filePost.releaseConnection();
		}
	}
}
