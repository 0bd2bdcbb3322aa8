/*
 * Bean for one student's submission to an assignment: who submitted it, the assignment's wid, the
 * submission time, a read marker and the answer images. WorksGridViewAdapter shows user_name and
 * turns read into a marked or not-marked label.
 */
package com.ralravia.work.domain;

import java.util.ArrayList;

/**
 * 学生的作业答案
 */
public class StudentWork extends MyBaseBean {
	private int user_id;
	private String user_name;
	private int wid;
	private String submit_time;
	/**
	 * WorksGridViewAdapter treats only 1 as marked; any other value shows as not marked.
	 */
	private int read;
	private ArrayList<StudentWorkImage> studentimages;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getWid() {
		return wid;
	}

	public void setWid(int wid) {
		this.wid = wid;
	}

	public String getSubmit_time() {
		return submit_time;
	}

	public void setSubmit_time(String submit_time) {
		this.submit_time = submit_time;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public ArrayList<StudentWorkImage> getStudentimages() {
		return studentimages;
	}

	public void setStudentimages(ArrayList<StudentWorkImage> studentimages) {
		this.studentimages = studentimages;
	}
}
