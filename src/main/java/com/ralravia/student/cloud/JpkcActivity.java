/*
 * Opens the quality-course list by reusing SelfStudyActivity with its own layout, the JPKC list
 * address and JpkcDetailActivity as the detail page.
 */
package com.ralravia.student.cloud;

import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.CloudResourceUrl;
import com.ralravia.student.R;

/**
 * 精品课程：课程列表，点击进入课程详情
 */
public class JpkcActivity extends SelfStudyActivity {
	public JpkcActivity() {
		super(R.layout.activity_jpkc, ChatHttpUrl.HOSTURL + CloudResourceUrl.JPKC, JpkcDetailActivity.class);
	}
}
