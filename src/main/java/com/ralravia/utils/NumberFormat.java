/*
 * Turns small integers into Chinese numerals.
 */
package com.ralravia.utils;

public class NumberFormat {
	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * 整数转成中文数字,如 12 → 十二
	 */
	public static String foematInteger(int num) {
		// num must not be negative, since a negative value indexes DIGITS out of range.
		if (num < 10) {
			return DIGITS[num];
		}
		if (num < 100) {
			// A tens digit of 1 is dropped and a units digit of 0 is left out: 12 gives 十二, 20
			// gives 二十, 45 gives 四十五; from 100 up the plain decimal string is returned.
			return (num / 10 == 1 ? "" : DIGITS[num / 10]) + "十" + (num % 10 == 0 ? "" : DIGITS[num % 10]);
		}
		return String.valueOf(num);
	}
}
