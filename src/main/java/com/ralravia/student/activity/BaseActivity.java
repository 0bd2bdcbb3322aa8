/*
 * Registers every activity with the application when it is created and removes it when it is
 * destroyed, so subclasses must call super in both.
 */
package com.ralravia.student.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralravia.student.ChatApplication;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChatApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ChatApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		// Public with a single View parameter, so layouts can bind it through android:onClick.
		finish();
	}
}
