/*
 * Fetches one study target by the id in the launching intent, then shows its c_name field as the
 * title and its c_target field as the text. onSuccess parses the response into the jsonObject
 * field and onFinished applies it. If parsing fails or no response arrives, the field stays null
 * and both views keep their layout text.
 */
package com.ralravia.guidance.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralravia.http.AsynHttp;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习目标
 */
public class TargetActivity extends BaseActivity {
	private TextView targetText;
	private TextView titleText;
	private JSONObject jsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		targetText = (TextView) findViewById(R.id.plantext);
		titleText = (TextView) findViewById(R.id.guititle);
		String path = GuidanceHttpUrl.HOSTURL + GuidanceHttpUrl.GUITARGET + "?id=" + getIntent().getStringExtra("id");
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onSuccess(String response) {
				try {
					jsonObject = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				if (jsonObject != null) {
					// optString returns an empty string for a missing key, so an absent field
					// blanks its view instead of throwing.
					titleText.setText(jsonObject.optString("c_name"));
					targetText.setText(jsonObject.optString("c_target"));
				}
			}
		});
	}
}
