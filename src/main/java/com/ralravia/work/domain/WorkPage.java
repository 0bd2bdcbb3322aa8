/*
 * Wraps one assignment page result: an error string plus friendPager, a WorkList holding the items
 * and the offset.
 */
package com.ralravia.work.domain;

/**
 * 作业分页结果
 */
public class WorkPage {
	private String error;
	private WorkList friendPager;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public WorkList getFriendPager() {
		return friendPager;
	}

	public void setFriendPager(WorkList friendPager) {
		this.friendPager = friendPager;
	}
}
