/*
 * Static helpers that read the version code and name of the fixed package "com.ralravia.student"
 * and the app name resource, plus shared constants for image-upload states, the update file name
 * and the head-image folder.
 */
package com.ralravia.student;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

public class Config {
	private static final String TAG = "Config";
	
	/**
	 * 版本号
	 * @param context
	 * @return
	 */
	public static float getVersionCode(Context context) {
		// 获取packagemanager的实例
		float verCode = 1.0f;
		try {
			// The int versionCode widens to float, for example 12 becomes 12.0f; 1.0f is returned
			// if the package is not found.
			verCode = context.getPackageManager().getPackageInfo(
					"com.ralravia.student", 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			// Lookup failures are logged and the default is kept.
			Log.e(TAG, e.getMessage());

		}
		return verCode;
	}

	/**
	 * 版本名称
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Empty string when the package lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.ralravia.student", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	/**
	 * 应用名称
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {
		// Read from the app_name string resource of the given context.
		String appName = context.getResources().getText(R.string.app_name)
				.toString();
		return appName;
	}

	/** 更新 */
	public static boolean AUTO_UPDATE = false;

	/**
	 * Three distinct codes for upload error, success and in-progress.
	 */
	public static final int UPLOAD_IMAGE_ERROR = 0;
	public static final int UPLOAD_IMAGE_SUCCESS = 1;
	public static final int UPLOAD_IMAGE_UPLOADING = 2;

	/** 下载更新的名称 */
	public static final String UPDATE_SAVENAME = "RalraviaCloudSchool.apk";

	/**
	 * Computed once when the class loads; the trailing slash lets file names be appended directly.
	 */
	public static String IMAGE_FILE_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/ralraviaCloudSchool/head/";

}
