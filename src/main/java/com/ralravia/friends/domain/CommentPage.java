/*
 * Pairs an error string with a page of album comments under friendPager, the same layout
 * AutographBook uses for albums.
 */
package com.ralravia.friends.domain;

/**
 * 评论分页结果
 */
public class CommentPage {
	private String error;
	private CommentList friendPager;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public CommentList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(CommentList friendPager) {
		this.friendPager = friendPager;
	}
}
