/*
 * Data holder for one asked question: text, subject, author, time string, int flags, an answer
 * count, and image and answer lists, read and written through plain getters and setters.
 */
package com.ralravia.question.domain;

import java.util.ArrayList;

/**
 * 问题, answer_list只在问题详情中有
 */
public class AskQuestion {
	private int id;
	private String title;
	private String body;
	private String subject_name;
	private String user_name;
	private String user_icon;
	/**
	 * An account string kept alongside user_name and user_icon.
	 */
	private String ease_account;
	private String addtime_str;
	private int is_praise;
	private int is_favorite;
	/**
	 * The three flags are plain ints that default to 0.
	 */
	private int is_finish;
	/**
	 * Stored on its own, so it can differ from the size of answer_list, which may be null.
	 */
	private int answer_count;
	/**
	 * Holds QuestionImage items, while Answer's field of the same name holds AnswerImage items.
	 */
	private ArrayList<QuestionImage> answerimgs;
	/**
	 * Null until set; no default list is created.
	 */
	private ArrayList<Answer> answer_list;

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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getEase_account() {
		return ease_account;
	}

	public void setEase_account(String ease_account) {
		this.ease_account = ease_account;
	}

	public String getAddtime_str() {
		return addtime_str;
	}

	public void setAddtime_str(String addtime_str) {
		this.addtime_str = addtime_str;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getIs_finish() {
		return is_finish;
	}

	public void setIs_finish(int is_finish) {
		this.is_finish = is_finish;
	}

	public int getAnswer_count() {
		return answer_count;
	}

	public void setAnswer_count(int answer_count) {
		this.answer_count = answer_count;
	}

	public ArrayList<QuestionImage> getAnswerimgs() {
		return answerimgs;
	}

	public void setAnswerimgs(ArrayList<QuestionImage> answerimgs) {
		this.answerimgs = answerimgs;
	}

	public ArrayList<Answer> getAnswer_list() {
		return answer_list;
	}

	public void setAnswer_list(ArrayList<Answer> answer_list) {
		this.answer_list = answer_list;
	}
}
