/*
 * One image of a post; NoScrollGridAdapter passes attach to the image loader as the URL to show.
 */
package com.ralravia.friends.domain;

/**
 * 动态的图片
 */
public class FriendNewsImage {
	private String sid;
	private String attach;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}
