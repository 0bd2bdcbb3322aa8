/*
 * Hosts NewsListFragment as the whole screen.
 */
package com.ralravia.student.activity;

import android.os.Bundle;

/**
 * 校园新闻(教研之窗、通知、公告),从首页进入
 */
public class NewsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment, so adding it only the first
		// time avoids a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsListFragment()).commit();
		}
	}
}
