/*
 * Shows a dialog-style screen whose only content is the text from the launching intent's "msg"
 * extra; if the extra is missing, the message view is left empty.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralravia.student.R;

/**
 * 提示框:显示"msg"
 */
public class AlertDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
	}
}
