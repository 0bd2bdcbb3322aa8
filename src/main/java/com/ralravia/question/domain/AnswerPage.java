/*
 * Wraps an error string and a page of answers, either of which may be null if never set.
 */
package com.ralravia.question.domain;

/**
 * 回答分页结果
 */
public class AnswerPage {
	private String error;
	private AnswerList friendPager;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public AnswerList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(AnswerList friendPager) {
		this.friendPager = friendPager;
	}
}
