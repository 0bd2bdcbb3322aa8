/*
 * Reuses the question-bank upload screen to ask a question, supplying its own layout, endpoint,
 * text fields and post-upload step.
 */
package com.ralravia.question.activity;

import android.widget.EditText;

import com.ralravia.http.QuestionHttpURL;
import com.ralravia.student.R;
import com.ralravia.work.activity.UploadQuestionBankActivity;
import com.ralravia.work.util.Bimp;

import java.util.HashMap;

/**
 * 提问:科目、标题、内容和图片,与拍照加入题库是同一个页面
 */
public class NewQuestionActivity extends UploadQuestionBankActivity {

	@Override
	protected int layout() {
		return R.layout.question_activity_new;
	}

	@Override
	protected String url() {
		return QuestionHttpURL.HOSTURL + QuestionHttpURL.NEW_QUESTION;
	}

	@Override
	protected void fill(HashMap<String, String> datas) {
		datas.put("title", ((EditText) findViewById(R.id.etTitle)).getText().toString());
		// etContent is inherited from the parent screen.
		datas.put("body", etContent.getText().toString());
	}

	@Override
	protected void uploaded() {
		// Raises the static Bimp.newQuestion flag, which outlives this activity.
		Bimp.newQuestion = true;
	}
}
