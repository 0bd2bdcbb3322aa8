/*
 * Holds an app entry, made of an id and a display name, plus a flag that decides whether its icon
 * is shown as usable.
 */
package com.ralravia.student.domain;

/**
 * 应用实体类
 * 
 */
public class APPDemo {

	private int appID;// 应用id
	private String name;// 应用名称
	/**
	 * Nothing in this class changes usable, so every instance reports true.
	 */
	private boolean usable = true;// 是否可用,不可用时图标为灰色

	public APPDemo(int appID, String name) {
		this.appID = appID;
		this.name = name;
	}

	public int getAppID() {
		return appID;
	}

	public String getName() {
		return name;
	}

	public boolean isUsable() {
		return usable;
	}

}
