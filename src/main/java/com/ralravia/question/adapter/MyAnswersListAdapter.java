/*
 * Shows the user's answers as rows of title and time text and returns typed Answer items.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.question.domain.Answer;
import com.ralravia.student.R;

import java.util.ArrayList;

/**
 * 我的回答列表
 */
public class MyAnswersListAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Answer> answers;

	public MyAnswersListAdapter(Context ctx, ArrayList<Answer> answers) {
		this.ctx = ctx;
		this.answers = answers;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Answer getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when no recycled view is offered. Both texts are rebound on
			// every call, so recycled rows show the current answer.
			convertView = View.inflate(ctx, R.layout.question_item_myanswer, null);
		}
		Answer answer = getItem(position);
		((TextView) convertView.findViewById(R.id.tvtitle)).setText(answer.getTitle());
		((TextView) convertView.findViewById(R.id.tvtime)).setText(answer.getAddtime_str());
		return convertView;
	}
}
