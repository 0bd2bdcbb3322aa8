/*
 * Keeps one progress dialog in a static field, so showing a new one replaces the old and any code
 * can hide it.
 */
package com.ralravia.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待对话框
 */
public class WaitProgressDialog {
	private static ProgressDialog dialog;

	public static void show(Context context, boolean indeterminate, boolean cancelable) {
		show(context, "正在加载...", indeterminate, cancelable);
	}

	public static void show(Context context, String msg, boolean indeterminate, boolean cancelable) {
		// Dismissing first keeps at most one dialog alive.
		hideDialog();
		dialog = ProgressDialog.show(context, null, msg, indeterminate, cancelable);
	}

	public static void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				// Dismiss errors are caught and logged so that hiding can be called at any time.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even when the dialog was not showing, so the next show always starts from
		// nothing.
		dialog = null;
	}
}
