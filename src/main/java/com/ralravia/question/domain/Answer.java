/*
 * Data holder for one answer: author, text, time string, attached images and two integer flags,
 * read and written through plain getters and setters.
 */
package com.ralravia.question.domain;

import java.util.ArrayList;

/**
 * 回答, answer_id是所回答问题的id
 */
public class Answer {
	private int id;
	private int answer_id;
	/**
	 * The author's id, name and icon.
	 */
	private int user_id;
	private String user_name;
	private String user_icon;
	private String title;
	private String body;
	/**
	 * Already-formatted time text, which MyAnswersListAdapter displays unchanged.
	 */
	private String addtime_str;
	/**
	 * Null until set; no default empty list is created.
	 */
	private ArrayList<AnswerImage> answerimgs;
	/**
	 * Both flags are ints that default to 0 when never set.
	 */
	private int is_praise;
	private int is_accept;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(int answer_id) {
		this.answer_id = answer_id;
	}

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

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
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

	public String getAddtime_str() {
		return addtime_str;
	}

	public void setAddtime_str(String addtime_str) {
		this.addtime_str = addtime_str;
	}

	public ArrayList<AnswerImage> getAnswerimgs() {
		return answerimgs;
	}

	public void setAnswerimgs(ArrayList<AnswerImage> answerimgs) {
		this.answerimgs = answerimgs;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getIs_accept() {
		return is_accept;
	}

	public void setIs_accept(int is_accept) {
		this.is_accept = is_accept;
	}
}
