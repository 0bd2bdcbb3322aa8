/*
 * Holds answer state shared by practice, homework and exams in static flags, and turns option
 * numbers into letters.
 */
package com.ralravia.utils;

/**
 * 练习、作业和考试共用的状态
 */
public class ExamUtil {
	// 试卷已全部提交(或考试结束):题目只读,并显示正确答案
	public static boolean isSubmitAll = false;
	// 没有地方设置,保持false
	public static boolean isSubmit = false;

	// 1->A, 2->B ...
	public static String Num2Letter(int n) {
		// Adds n - 1 to 'A', so n = 3 gives "C"; 0 or values past 26 give characters outside A–Z.
		return String.valueOf((char) ('A' + n - 1));
	}
}
