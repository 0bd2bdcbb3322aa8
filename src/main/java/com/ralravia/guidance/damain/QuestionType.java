/*
 * Integer constants numbered 1 through 6, one per kind of question; the class holds no state.
 */
package com.ralravia.guidance.damain;

public final class QuestionType {
	public static final int SINGLE_CHOICE = 1;
	public static final int MULTIPLE_CHOICE = 2;
	public static final int TRUE_OR_FALSE = 3;
	public static final int FILL_IN_BLANK = 4;
	public static final int ESSAY = 5;
	public static final int LONGER_ESSAY = 6;

}
