/*
 * Holds one announcement: its id, level, title, time, content text and a list of
 * NewsInfomationFile attachments. It can be built empty and filled by setters, or filled at once
 * by the six-argument constructor. The list passed in or set is stored by reference, so the caller
 * and this object share it.
 */
package com.ralravia.student.domain;

import java.util.ArrayList;

public class NewsInfomation {

	private long n_id;// 公告id
	private int n_level;// 公告等级
	private String n_title;// 标题
	private String n_time;// 时间
	private String n_content;// 内容
	/**
	 * Attachment list; null when built with the no-argument constructor and never set.
	 */
	private ArrayList<NewsInfomationFile> n_file;

	public NewsInfomation() {
		super();
	}

	/**
	 * Arguments go to the fields in declaration order, with no checks; null strings and a null
	 * list are kept as given.
	 */
	public NewsInfomation(long n_id, int n_level, String n_title,
			String n_time, String n_content,
			ArrayList<NewsInfomationFile> n_file) {
		super();
		this.n_id = n_id;
		this.n_level = n_level;
		this.n_title = n_title;
		this.n_time = n_time;
		this.n_content = n_content;
		this.n_file = n_file;
	}

	public long getN_id() {
		return n_id;
	}

	public void setN_id(long n_id) {
		this.n_id = n_id;
	}

	public int getN_level() {
		return n_level;
	}

	public void setN_level(int n_level) {
		this.n_level = n_level;
	}

	public String getN_title() {
		return n_title;
	}

	public void setN_title(String n_title) {
		this.n_title = n_title;
	}

	public String getN_time() {
		return n_time;
	}

	public void setN_time(String n_time) {
		this.n_time = n_time;
	}

	public String getN_content() {
		return n_content;
	}

	public void setN_content(String n_content) {
		this.n_content = n_content;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public ArrayList<NewsInfomationFile> getN_file() {
		return n_file;
	}

	public void setN_file(ArrayList<NewsInfomationFile> n_file) {
		this.n_file = n_file;
	}

}
