/*
 * Plain bean for one question-bank entry, made up of its id, the id of the work it came from, the
 * question text, the subject name, the add time as text and the question's images.
 * QuestionBankListAdapter reads the subject, content and add time to draw a row.
 */
package com.ralravia.work.domain;

import java.util.ArrayList;

/**
 * 题库中的题目, work_id不为空时是由作业加入的
 */
public class QuestionBankData {
	private int id;
	/**
	 * Kept as a String, so an entry with no work reads as null rather than 0.
	 */
	private String work_id;
	private String content;
	private String subject_name;
	/**
	 * The list adapter cuts characters 5 to 9 from this, so it needs at least 10 characters.
	 */
	private String addtime_str;
	/**
	 * The same element type that NoScrollQuestionGridAdapter takes.
	 */
	private ArrayList<QuestionBankImage> questionimgs;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWork_id() {
		return work_id;
	}

	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getAddtime_str() {
		return addtime_str;
	}

	public void setAddtime_str(String addtime_str) {
		this.addtime_str = addtime_str;
	}

	public ArrayList<QuestionBankImage> getQuestionimgs() {
		return questionimgs;
	}

	public void setQuestionimgs(ArrayList<QuestionBankImage> questionimgs) {
		this.questionimgs = questionimgs;
	}
}
