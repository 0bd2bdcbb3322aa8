/*
 * Shows one plan record fetched by the "id" extra: the scrollable plan text, plus the title, grade
 * and subject, teacher and knowledge point. onSuccess only parses the response into jsonObject,
 * and onFinished fills every view from it, so the UI is touched in one place.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务计划
 */
public class PlanActivity extends BaseActivity {
	private TextView planText;
	private JSONObject jsonObject;
	private TextView guititleText;
	private TextView subjecttext;
	private TextView authortext;
	private TextView knowtext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		// 显示任务计划
		planText = (TextView) findViewById(R.id.plantext);
		planText.setMovementMethod(new ScrollingMovementMethod());
		guititleText = (TextView) findViewById(R.id.guititle);
		subjecttext = (TextView) findViewById(R.id.subjecttext);
		authortext = (TextView) findViewById(R.id.authortext);
		knowtext = (TextView) findViewById(R.id.knowname);
		
		Intent intent = getIntent();
		// The activity must be started with extras, or getExtras returns null and this line
		// throws. A missing "id" puts id=null into the query.
		String id = intent.getExtras().getString("id");
	
		String path = GuidanceHttpUrl.HOSTURL + "/defaulttab1.ashx" + "?id="+ id;
				
		new AsynHttp(new HttpTask(path,null) {
			@Override
			public void onStart() {
			}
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
				if (jsonObject == null) {// 返回的不是JSON:计划留空
					WaitProgressDialog.hideDialog();
					return;
				}
				try {
					// Fields are filled in order, so a missing key throws at its getString and
					// leaves that view and every later one unset.
					planText.setText(jsonObject.getString("c_studentplan"));
					guititleText.setText(jsonObject.getString("c_name"));
					// The grade name and subject name are joined with no separator.
					subjecttext.setText(jsonObject.getString("c_gradename")+jsonObject.getString("c_subjectname"));
					authortext.setText(jsonObject.getString("c_teachername"));
					knowtext.setText("知识点:"+jsonObject.getString("c_knowname"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				WaitProgressDialog.hideDialog();
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
