/*
 * Rounds doubles to a fixed number of decimal places.
 */
package com.ralravia.utils;

import java.math.BigDecimal;

public class FormatData {

	/**
	 * 四舍五入保留scale位小数
	 */
	public static double round(double value, int scale) {
		// Going through Double.toString keeps the printed digits, so 2.675 at scale 2 gives 2.68.
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
