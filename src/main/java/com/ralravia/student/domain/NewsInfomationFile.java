/*
 * Pairs a news attachment's address with the file name to show for it.
 */
package com.ralravia.student.domain;

/**
 * 新闻附件
 * 
 */
public class NewsInfomationFile {

	private String fileurl;// 附件地址
	private String filename;// 附件名称

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

}
