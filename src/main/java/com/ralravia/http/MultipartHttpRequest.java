/*
 * Sends a multipart POST made of text fields and local files using Apache Commons HttpClient, and
 * returns the response body when the status is 200.
 */
package com.ralravia.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * multipart表单上传:datas是文本字段,filePaths是文件字段(字段名->本地路径)
 */
public class MultipartHttpRequest {

	/** 成功时返回服务器的内容,否则返回"error" */
	public String post(String url, HashMap<String, String> datas, HashMap<String, String> filePaths) throws Exception {
		List<Part> parts = new ArrayList<Part>();
		for (Map.Entry<String, String> entry : datas.entrySet()) {
			// Each text value is encoded as UTF-8.
			parts.add(new StringPart(entry.getKey(), entry.getValue(), "UTF-8"));
		}
		for (Map.Entry<String, String> entry : filePaths.entrySet()) {
			parts.add(new FilePart(entry.getKey(), new File(entry.getValue())));
		}
		PostMethod post = new PostMethod(url);
		try {
			post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), post.getParams()));
			HttpClient client = new HttpClient();
			// Only the connection timeout is set here, at 15 seconds; no read timeout is
			// configured in this method.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
			// Any status other than 200 returns "error" instead of throwing, but network and file
			// failures still propagate as exceptions.
			if (client.executeMethod(post) == HttpStatus.SC_OK) {
				return post.getResponseBodyAsString();
			}
			return "error";
		} finally {
			// Runs on every path, after the body has been read into a string.
			post.releaseConnection();
		}
	}
}
