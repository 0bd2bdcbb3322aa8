/*
 * Posts form fields and files as one multipart request to a caller-given URL and reports the
 * result to a Handler. It sends UPLOAD_IMAGE_UPLOADING first, then builds string parts from datas
 * and file parts from filePaths, and parses a 200 reply as MyResponse. A successflag of 1 gives
 * UPLOAD_IMAGE_SUCCESS and any other value gives UPLOAD_IMAGE_ERROR, both carrying the server's
 * responseBody. A non-200 status or any exception gives UPLOAD_IMAGE_ERROR with a fixed
 * connection-error text.
 */
package com.ralravia.http;

import android.os.Handler;
import android.os.Message;

import com.ralravia.utils.FastjsonUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class MultiImageUpload implements Runnable {
	private Handler handler;
	private HashMap<String, String> filePaths;
	private String uploadUrl;
	private HashMap<String, String> datas;
	/**
	 * These are Message.what values that let the receiving Handler tell error, success and
	 * in-progress apart.
	 */
	public static final int UPLOAD_IMAGE_ERROR = 100;
	public static final int UPLOAD_IMAGE_SUCCESS = 101;
	public static final int UPLOAD_IMAGE_UPLOADING = 102;

	public MultiImageUpload(HashMap<String, String> filePaths,
			String uploadUrl, HashMap<String, String> datas, Handler handler) {
		this.filePaths = filePaths;
		this.uploadUrl = uploadUrl;
		this.datas = datas;
		this.handler = handler;
	}

	@Override
	public void run() {

		Message msg = handler.obtainMessage();
		msg.what=UPLOAD_IMAGE_UPLOADING;
		handler.sendMessage(msg);

		PostMethod filePost = new PostMethod(uploadUrl);
		try {
			
			Part[] parts;
			// The array has one slot for each data entry plus one for each file entry. filePaths
			// may be null, but datas may not: a null datas throws here and is reported as an
			// error. Example: 2 fields and 3 paths, one of them empty, give 5 slots, and 4 of them
			// get filled.
			parts = new Part[(filePaths == null ? 0 : filePaths.size()) + datas.size()];

			// 通过以下方法可以模拟页面参数提交
			int i = 0;
			// String fields go in first and files after them. Within each group the order follows
			// HashMap iteration, not insertion.
			for (Iterator<Map.Entry<String, String>> it = datas.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				parts[i] = new StringPart(entry.getKey(), entry.getValue(),
						"UTF-8");
				i++;
			}
			if(filePaths!=null){
				for (Iterator<Map.Entry<String, String>> it = filePaths
						.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					String filePath = entry.getValue();
					// Null or empty paths are skipped without advancing i, so some slots stay
					// unused.
					if (filePath == null || "".equals(filePath))
						continue;
					File targetFile = new File(entry.getValue());
					parts[i] = new FilePart(entry.getKey(), targetFile);
					i++;
				}
			}
			// drop the unused slots left by skipped empty paths
			if (i < parts.length)
				parts = Arrays.copyOf(parts, i);
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
					.getParams()));
			HttpClient client = new HttpClient();
			client.getHttpConnectionManager().getParams().setConnectionTimeout(
					150000);
			int status = client.executeMethod(filePost);
			System.out.println(status);
			// The body is read before the status check, so it is logged whatever the status is.
			String responseBody = filePost.getResponseBodyAsString();
			System.out.println(responseBody);
			if (status == HttpStatus.SC_OK) {
				MyResponse myresponse = FastjsonUtil.json2object(responseBody, MyResponse.class);
				if(myresponse.getSuccessflag()==1){
					msg = handler.obtainMessage();
					msg.what=UPLOAD_IMAGE_SUCCESS;
					msg.obj=myresponse.getResponseBody();
					handler.sendMessage(msg);
					return;
				}else{
					msg = handler.obtainMessage();
					msg.what=UPLOAD_IMAGE_ERROR;
					msg.obj=myresponse.getResponseBody();
					handler.sendMessage(msg);
					return;
				}
				
			}else{
				msg = handler.obtainMessage();
				msg.what=UPLOAD_IMAGE_ERROR;
				msg.obj="服务器连接异常";
				handler.sendMessage(msg);
				return;
			}
		} catch (Exception ex) {
			msg = handler.obtainMessage();
			msg.what=UPLOAD_IMAGE_ERROR;
			msg.obj="服务器连接异常";
			handler.sendMessage(msg);
			ex.printStackTrace();
		} finally {
			filePost.releaseConnection();
		}
	}

}
