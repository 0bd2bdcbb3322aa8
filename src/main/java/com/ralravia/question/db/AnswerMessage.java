/*
 * Plain data holder for one new-answer notice (answer, answering user, question and read flag),
 * mapped to and from table rows by NewAnswerMessageDao.
 */
package com.ralravia.question.db;

public class AnswerMessage {
	/**
	 * Stays 0 unless setId is called; the DAO's list query never fills it.
	 */
	private int id;
	private int answerid;
	private int answeruser;
	private int questionid;
	private int readflag;
	public AnswerMessage(){}
	public AnswerMessage(int answerid,int answeruser,int questionid){
		this.answerid=answerid;
		this.answeruser=answeruser;
		this.questionid=questionid;
		// New notices start at 0, the value getMessagesList selects as unread.
		this.readflag=0;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAnswerid() {
		return answerid;
	}
	public void setAnswerid(int answerid) {
		this.answerid = answerid;
	}
	public int getAnsweruser() {
		return answeruser;
	}
	public void setAnsweruser(int answeruser) {
		this.answeruser = answeruser;
	}
	public int getQuestionid() {
		return questionid;
	}
	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}
	public int getReadflag() {
		return readflag;
	}
	public void setReadflag(int readflag) {
		this.readflag = readflag;
	}
	
	
}
