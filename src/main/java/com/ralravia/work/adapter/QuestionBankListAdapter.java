/*
 * Lists question-bank entries, one row per QuestionBankData, showing its subject name, its content
 * and a short date cut from its add-time text. Rows reuse recycled views of the item_question_bank
 * layout.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.work.domain.QuestionBankData;

import java.util.ArrayList;

/**
 * 题库题目列表
 */
public class QuestionBankListAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<QuestionBankData> datas;

	public QuestionBankListAdapter(Context ctx, ArrayList<QuestionBankData> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public QuestionBankData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_question_bank, null);
		}
		// The date column takes characters 5 to 9 of the add-time string, so a value shaped
		// yyyy-MM-dd HH:mm shows as MM-dd. A string shorter than 10 characters makes substring
		// throw.
		QuestionBankData data = getItem(position);
		((TextView) convertView.findViewById(R.id.tvsubject)).setText(data.getSubject_name());
		((TextView) convertView.findViewById(R.id.tvcontent)).setText(data.getContent());
		((TextView) convertView.findViewById(R.id.daytime)).setText(data.getAddtime_str().substring(5, 10));
		return convertView;
	}
}
