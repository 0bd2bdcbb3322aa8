/*
 * Holds a grade level parsed from server data: its id, its title and the school-stage type it
 * belongs to.
 */
package com.ralravia.student.domain;

/**
 * 年级实体类
 * 
 */
public class Grade {

	private int id;// 年级id
	private String title;// 年级名称
	/**
	 * The type values come from the server and are not interpreted here.
	 */
	private int type;// 学段类型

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
