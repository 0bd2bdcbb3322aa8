/*
 * Describes one quality-course material inside a JpkcCategorys group: an id, a name, an author and
 * a file path.
 */
package com.ralravia.student.domain;

/**
 * 精品课程素材
 */
public class JpkcFile {

	private long id;
	private String name;
	private String author;
	/**
	 * The value is stored exactly as received; this class does not resolve it to a full address.
	 */
	private String filepath;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

}
