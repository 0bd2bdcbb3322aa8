/*
 * Pairs an error string with one page of albums held under friendPager, the same shape CommentPage
 * uses for comments.
 */
package com.ralravia.friends.domain;

/**
 * 成长路相册分页结果
 */
public class AutographBook {
	private String error;
	private AutographBookList friendPager;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public AutographBookList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(AutographBookList friendPager) {
		this.friendPager = friendPager;
	}
}
