/*
 * Holds a contact group's id, name and a count; name and count are fixed by the constructor, while
 * the id is set afterwards.
 */
package com.ralravia.chat.domain;

/**
 * 联系人分组(班级、我的好友)
 */
public class Group {

	private String groupid;
	private String name;
	private int count;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public Group(String name, int count) {
		this.name = name;
		this.count = count;
	}
}
