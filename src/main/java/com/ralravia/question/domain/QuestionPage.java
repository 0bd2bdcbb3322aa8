/*
 * Wraps an error string and a page of questions under friendPager; both may be null until set.
 */
package com.ralravia.question.domain;

/**
 * 问题分页结果
 */
public class QuestionPage {
	private String error;
	private QuestionList friendPager;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public QuestionList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(QuestionList friendPager) {
		this.friendPager = friendPager;
	}
}
