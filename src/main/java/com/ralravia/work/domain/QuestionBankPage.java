/*
 * Wraps one question-bank page result: an error string next to friendPager, which holds the
 * entries and the next offset.
 */
package com.ralravia.work.domain;

/**
 * 题库分页结果
 */
public class QuestionBankPage {
	private String error;
	private QuestionBankList friendPager;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public QuestionBankList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(QuestionBankList friendPager) {
		this.friendPager = friendPager;
	}
}
