/*
 * Holds a host address and relative paths for homework, class list, subject and question bank
 * endpoints.
 */
package com.ralravia.http;

public class WorkHttpURL {
	/**
	 * This field is public static and not final, so reassigning it anywhere changes every later
	 * read.
	 */
	public static String HOSTURL = "http://c.server.example";
	
	public static String WORK_LIST = "/work/get_work_teacher";
	public static String WORK_ANSWERS = "/work/get_work_answer";
	public static String STUDENT_ANSWERS = "/work/get_student_answer";
	public static String READ_WORK = "/work/work_read";
	public static String GET_CLASS = "/work/get_class_list";
	/**
	 * This is the same path as the subject endpoint in QuestionHttpURL.
	 */
	public static String GET_SUBJECTS = "/question/get_subject";
	
	public static String ADD_Work = "/work/add_work";
	public static String GET_WORKS = "/work/get_work";
	public static String ADD_WORK_ANSWER = "/work/add_answer";
	public static String WORK_TO_QUESTION = "/question/work_to_question";
	
	public static String GET_QUESTION_LIST = "/question/get_question";
	public static String DELETE_QUESTION = "/question/del_question";
	public static String GET_CHOOSE_WORK = "/question/get_work";
	public static String ADD_QUESTION_BANK = "/question/add_question";
	/**
	 * Unlike the other paths, this one ends in a slash, so text appended to it forms a further
	 * path segment.
	 */
	public static String QUESTION_DETAIL = "/question/question_detail/";
	public static String WORK_DETAIL = "/work/get_work_detail";
}
