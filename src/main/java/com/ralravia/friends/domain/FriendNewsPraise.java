/*
 * One praise on a post, carrying only the praising user's name.
 */
package com.ralravia.friends.domain;

/**
 * 动态的赞
 */
public class FriendNewsPraise {
	private String uname;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}
}
