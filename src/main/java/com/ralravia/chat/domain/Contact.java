/*
 * Mutable contact record whose seven fields map one-to-one onto the columns of the contacts table
 * in ContactDao, with group stored as "groupname". The adapters display name and logo, and
 * ChatActivity passes usertype along when opening a member's messages. Unset numeric fields
 * default to 0 and strings to null.
 */
package com.ralravia.chat.domain;

/**
 * 联系人
 */
public class Contact {

	private long userid;
	private String ease_userid;
	private String name;
	private String logo;
	private int usertype;
	private String header;
	/**
	 * The name of the section the contact is listed under; NewFriendsMsgActivity sets it to "我的好友"
	 * for newly added friends.
	 */
	private String group;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getEase_userid() {
		return ease_userid;
	}

	public void setEase_userid(String ease_userid) {
		this.ease_userid = ease_userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

}
