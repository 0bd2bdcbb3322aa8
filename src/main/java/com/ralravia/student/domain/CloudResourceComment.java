/*
 * Holds one comment on a cloud resource: its author, its text and the time it was added, kept as
 * the server's raw string. CloudResource holds these in its comments list.
 */
package com.ralravia.student.domain;

/**
 * 云资源评论
 */
public class CloudResourceComment {

	private String author;
	private String content;
	private String addtime;// /Date(ms)/

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

}
