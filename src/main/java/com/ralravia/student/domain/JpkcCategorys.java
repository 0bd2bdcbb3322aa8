/*
 * Groups quality-course materials under one named category, and each category holds its own list
 * of JpkcFile entries. A CloudResource holds a list of these.
 */
package com.ralravia.student.domain;

import java.util.List;

/**
 * 精品课程素材分类
 */
public class JpkcCategorys {

	private long id;
	private String name;
	private List<JpkcFile> files;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<JpkcFile> getFiles() {
		return files;
	}

	public void setFiles(List<JpkcFile> files) {
		this.files = files;
	}

}
