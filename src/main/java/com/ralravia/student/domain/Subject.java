/*
 * Holds a school subject as an id and a display title.
 */
package com.ralravia.student.domain;

/**
 * 学科实体类
 * 
 */
public class Subject {

	private int id;// 学科id
	private String title;// 学科名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
