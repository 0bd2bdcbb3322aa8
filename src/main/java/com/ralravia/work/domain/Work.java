/*
 * Carries one homework assignment: who set it and for which subject and class, the task text and
 * photos, the student's uploaded answer photos and their upload and check flags, and class-wide
 * read and completion tallies. A nested StudentWork holds the current user's own answer record.
 * Every field is private and reached only through a getter and setter pair named after it,
 * underscores included. None of these methods checks its input, so any value, including null
 * lists, passes straight through. The class extends MyBaseBean.
 */
package com.ralravia.work.domain;

import java.util.ArrayList;

/**
 * 作业
 * 
 */
public class Work extends MyBaseBean {
	private int id;// 布置作业表id
	private int teacherid;
	private String teachername;
	private String teachericon;
	private String ease_account;
	private String subject;
	private int subject_id;
	private int class_id;
	private String content;
	private int interval;
	private ArrayList<WorkImage> workimages;// 布置作业上传的照片列表
	private int uploaduploadflag;// 家长是否已经把作业传到服务器 0未传 1已传
	private int parentcheckflag;// 学生作业是否已被家长检查 0未检查 1已检查
	/**
	 * Separate from workimages, so a student's answer photos never mix with the assignment photos;
	 * either list stays null until set.
	 */
	private ArrayList<WorkImage> answerimages;// 学生上传的作业照片列表
	/**
	 * Dates are held as text; nothing here parses or checks them.
	 */
	private String addtime_str;// 布置作业的日期字符串
	private String endtime_str;// 作业截至日期字符串
	/**
	 * These three tallies are stored independently; nothing here derives one from another or keeps
	 * read_count and answer_count at or below answer_total.
	 */
	private int read_count;// 已读人数 跟我自己无关
	private int answer_count;// 已完成人数 跟我自己无关
	private int answer_total;// 班级总人数

	private StudentWork my_answer;// 学生作业表，包含我的作业信息以及老师评语

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(int teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getTeachericon() {
		return teachericon;
	}

	public void setTeachericon(String teachericon) {
		this.teachericon = teachericon;
	}

	public String getEase_account() {
		return ease_account;
	}

	public void setEase_account(String ease_account) {
		this.ease_account = ease_account;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller adding to it changes this Work's
	 * images.
	 */
	public ArrayList<WorkImage> getWorkimages() {
		return workimages;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up here.
	 */
	public void setWorkimages(ArrayList<WorkImage> workimages) {
		this.workimages = workimages;
	}

	/**
	 * Null until set; no default StudentWork is created.
	 */
	public StudentWork getMy_answer() {
		return my_answer;
	}

	public void setMy_answer(StudentWork my_answer) {
		this.my_answer = my_answer;
	}

	public int getUploaduploadflag() {
		return uploaduploadflag;
	}

	/**
	 * Stored as an int with no range check, so values other than 0 and 1 are kept unchanged.
	 */
	public void setUploaduploadflag(int uploaduploadflag) {
		this.uploaduploadflag = uploaduploadflag;
	}

	public int getParentcheckflag() {
		return parentcheckflag;
	}

	public void setParentcheckflag(int parentcheckflag) {
		this.parentcheckflag = parentcheckflag;
	}

	/**
	 * Like getWorkimages, this hands back the live list rather than a copy.
	 */
	public ArrayList<WorkImage> getAnswerimages() {
		return answerimages;
	}

	public void setAnswerimages(ArrayList<WorkImage> answerimages) {
		this.answerimages = answerimages;
	}

	public String getAddtime_str() {
		return addtime_str;
	}

	public void setAddtime_str(String addtime_str) {
		this.addtime_str = addtime_str;
	}

	public String getEndtime_str() {
		return endtime_str;
	}

	public void setEndtime_str(String endtime_str) {
		this.endtime_str = endtime_str;
	}

	public int getAnswer_count() {
		return answer_count;
	}

	public void setAnswer_count(int answer_count) {
		this.answer_count = answer_count;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public int getAnswer_total() {
		return answer_total;
	}

	public void setAnswer_total(int answer_total) {
		this.answer_total = answer_total;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

}
