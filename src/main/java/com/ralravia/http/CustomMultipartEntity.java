/*
 * Only declares a callback for reporting a transferred count during an upload.
 */
package com.ralravia.http;

/**
 * 上传进度
 */
public class CustomMultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}
}
