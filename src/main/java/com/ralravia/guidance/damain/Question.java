/*
 * Plain data holder for one exam question: its title, correct answer, the user's answer, question
 * and paper ids, mark, state and knowledge-point text. setQuestion copies from another instance
 * the same eleven fields the long constructor takes, and leaves type, strType, isExam, isSubmit
 * and fragmentClass as they were. getJSON(String) combines the current user's id with this
 * question's id, paper id, mark and strType, and adds a supplied answer string, into one
 * JSONObject.
 */
package com.ralravia.guidance.damain;

import com.ralravia.student.ChatApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class Question {
	/**
	 * Defaults to 0, which is outside the 1 to 6 range of the QuestionType constants until setType
	 * is called.
	 */
	private int type;
	/**
	 * Protected rather than private, so subclasses can assign it directly as well as through
	 * setFragmentClass.
	 */
	protected Class<?> fragmentClass;
	private String questionTitle;
	private Object answer;
	/**
	 * Boxed Boolean, so it is null until set; unboxing getIsExam() into a boolean before then
	 * throws NullPointerException.
	 */
	private Boolean isExam;
	private String id;
	private String paperid;
	private String p_mark;
	private Boolean isGoodQuestion;
	private String strType;
	private String knowText;
	private String otherContext;
	private String state;
	private Object userAnswer;// 用户答案
	private String p_knowname;// 知识点名字
	/**
	 * Primitive, so it starts as false, unlike the boxed flags above.
	 */
	private boolean isSubmit;

	public Question() {
	}

	/**
	 * Sets eleven fields; type, strType, isExam, isSubmit and fragmentClass keep their defaults.
	 */
	public Question(String questionTitle, Object answer, String id,
			String paperid, String p_mark, String state, Object userAnswer,
			String p_knowname, Boolean isGoodQuestion, String knowText,
			String otherContext) {
		super();
		this.questionTitle = questionTitle;
		this.answer = answer;
		this.id = id;
		this.paperid = paperid;
		this.p_mark = p_mark;
		this.state = state;
		this.userAnswer = userAnswer;
		this.p_knowname = p_knowname;
		this.isGoodQuestion = isGoodQuestion;
		this.knowText = knowText;
		this.otherContext = otherContext;
	}

	public Class<?> getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(Class<?> fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getAnswer() {
		return answer;
	}

	public void setAnswer(Object answer) {
		this.answer = answer;
	}

	public Boolean getIsExam() {
		return isExam;
	}

	public void setIsExam(Boolean isExam) {
		this.isExam = isExam;
	}

	public boolean isSubmit() {
		return isSubmit;
	}

	public void setSubmit(boolean isSubmit) {
		this.isSubmit = isSubmit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getPaperid() {
		return paperid;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	public String getP_mark() {
		return p_mark;
	}

	public void setP_mark(String p_mark) {
		this.p_mark = p_mark;
	}

	/**
	 * At this level the no-argument form always returns null; the protected overload below is what
	 * builds an object.
	 */
	public JSONObject getJSON() {
		return null;
	}

	// 复制长构造函数的字段(题型、题型名、Fragment由子类构造函数设定)
	public void setQuestion(Question q) {
		this.questionTitle = q.questionTitle;
		this.answer = q.answer;
		this.id = q.id;
		this.paperid = q.paperid;
		this.p_mark = q.p_mark;
		this.state = q.state;
		this.userAnswer = q.userAnswer;
		this.p_knowname = q.p_knowname;
		this.isGoodQuestion = q.isGoodQuestion;
		this.knowText = q.knowText;
		this.otherContext = q.otherContext;
	}

	// 全部提交时一道题的答案,和单题保存(defaultanswer.ashx)的参数一样
	protected JSONObject getJSON(String userAnswer) {
		JSONObject json = new JSONObject();
		try {
			// Needs the application instance and its current user object; the id is turned into a
			// string with String.valueOf.
			json.put("UserID", String.valueOf(ChatApplication.getInstance().getUser_2().getId()));
			json.put("TitleID", id);
			json.put("PaperID", paperid);
			json.put("mark", p_mark);
			json.put("type", strType);
			json.put("UserAnswer", userAnswer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getStrType() {
		return strType;
	}

	public void setStrType(String strType) {
		this.strType = strType;
	}

	public String getKnowText() {
		return knowText;
	}

	public void setKnowText(String knowText) {
		this.knowText = knowText;
	}

	public String getOtherContext() {
		return otherContext;
	}

	public void setOtherContext(String otherContext) {
		this.otherContext = otherContext;
	}

	public Boolean getIsGoodQuestion() {
		return isGoodQuestion;
	}

	public void setIsGoodQuestion(Boolean isGoodQuestion) {
		this.isGoodQuestion = isGoodQuestion;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Object getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(Object userAnswer) {
		this.userAnswer = userAnswer;
	}
	public String getP_knowname() {
		return p_knowname;
	}
	public void setP_knowname(String p_knowname) {
		this.p_knowname = p_knowname;
	}
	
}
