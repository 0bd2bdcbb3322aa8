/*
 * Opens the parent-school course list through SelfStudyActivity; passing no detail class makes
 * each tapped item open in the browser.
 */
package com.ralravia.student.cloud;

import com.ralravia.http.JZXXHttpURL;
import com.ralravia.student.R;

/**
 * 家长学校：课程列表，点击在浏览器中打开
 */
public class JzxxActivity extends SelfStudyActivity {
	public JzxxActivity() {
		super(R.layout.activity_jzxx, JZXXHttpURL.HOSTURL + JZXXHttpURL.COURSE_LIST, null);
	}
}
