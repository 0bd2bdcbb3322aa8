/*
 * Holds the guidance server host and the relative paths of its list, plan, practice,
 * answer-submission, analysis, upload and good-question handlers; the paths are final and the host
 * is not.
 */
package com.ralravia.http;

public class GuidanceHttpUrl {
	/**
	 * Not final; EssayImageUpload and FeedbackImageUpload add their paths to this value when they
	 * run.
	 */
	public static String HOSTURL = "http://fzkt.guidance-host.example";
	public static final String GUILISTURL="/defaultlist.ashx";
	public static final String GUITARGET="/defaulttab2.ashx";
	public static final String GUIPLAN="/defaulttab1.ashx";
	public static final String GUIPRAC="/defaulttestlist.ashx";
	public static final String GUIRESOURCE="/defaulthandlerlist.ashx";
	public static final String GUIWORKINFO="/defaultworkinfo.ashx";
	/**
	 * FeedbackImageUpload posts here with the parts u_photo, fromID and toID.
	 */
	public static final String GUISHARE="/defaultshare.ashx";
	/**
	 * Question.getJSON(String) builds one answer entry per question with the same keys used for a
	 * single save here.
	 */
	public static final String GUISUBMITALL="/defaultanswerfull.ashx";
	public static final String GUISUBMITSINGLE="/defaultanswer.ashx";
	// 简答题照片上传
	public static final String GUIIMAGEUPLOAD = "/defaultsetquestions.ashx";
	/**
	 * A directory path ending in a slash rather than a handler, so a file name is appended to it.
	 */
	public static final String SHAREPICURL = "/uploadfile/uploadshare/";
	public static final String GUIMYWORKEXAM = "/defaultworklist.ashx";
	// 习题分析本试卷全体学生答题情况
	public static final String ANALYSIS_QUESTIONS = "/defaulttest.ashx";
	public static final String ANALYSIS_QUESTION_OPTION = "/defaultteststudentlist.ashx";
	public static final String ANALYSIS_STUDENT = "/defaultteststudentwork.ashx";
	public static final String ANALYSIS_STUDENTS = "/defaultteststudentlistwork.ashx";
	// 单题测试详情接口
	public static final String ANALYSIS_QUESTION = "/defaulttestinfo.ashx";
	public static final String GUIVIDEOUPLOAD = "/defaultmobileupload.ashx";
	// 定制好题上传图片
	public static final String GUIGOODQUESTION = "/defaultmakegood.ashx";
	public static final String GUIGOODQUESTIONINFO = "/defaultmakegoodinfo.ashx";
	public static final String GUIGOODQUESTIONLIST = "/defaultmakegoodlist.ashx";
	public static final String UPLOAD_IMAGE_ANSWER = "/defaultsetquestioncorrect.ashx";

	public static final String GETSHAREFILES = "/defaultreturnimage.ashx";
	//简答题上传图片
	public static final  String  GUIESSAYIMAGE="/uploadfile/uploadanswer";
}
