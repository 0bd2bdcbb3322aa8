/*
 * Checks the device: whether external storage is mounted and whether the screen is tablet-sized.
 */
package com.ralravia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

public class Tools {

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 是否是平板
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the screen-size bits; since the size constants rise with size, both
		// large and xlarge screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
