/*
 * Base for image items: attach is the address the thumbnail grid passes to ImageLoader, and
 * content is the text that goes with it.
 */
package com.ralravia.work.domain;

/**
 * 作业图片及说明
 */
public class WorkImage extends MyBaseBean {
	private String attach;
	private String content;

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
