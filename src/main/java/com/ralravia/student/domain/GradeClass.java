/*
 * Holds a class as an id and a display title.
 */
package com.ralravia.student.domain;

/**
 * 班级实体类
 * 
 */
public class GradeClass {

	private int id;// 班级id
	private String title;// 班级名称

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
