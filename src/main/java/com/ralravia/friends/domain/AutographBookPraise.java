/*
 * Records one praise on an album: a sid plus the praising user's uid, name, icon and utype. Unlike
 * User, uid is a string here, while utype is an int like User's usertype.
 */
package com.ralravia.friends.domain;

/**
 * 相册的赞
 */
public class AutographBookPraise {
	private String sid;
	private String uid;
	private String uname;
	private String usericon;
	private int utype;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}
}
