/*
 * Shows subjects as grid cells labelled with each subject's name and returns typed SubjectItem
 * items.
 */
package com.ralravia.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.question.domain.SubjectItem;
import com.ralravia.student.R;

import java.util.ArrayList;

/**
 * 科目选择网格
 */
public class NoScrollSubjectGridAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<SubjectItem> subjects;

	public NoScrollSubjectGridAdapter(Context ctx, ArrayList<SubjectItem> subjects) {
		this.ctx = ctx;
		this.subjects = subjects;
	}

	@Override
	public int getCount() {
		// The list must not be null, because it is used here without a check.
		return subjects.size();
	}

	@Override
	public SubjectItem getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Cells are inflated once and relabelled on every bind.
			convertView = View.inflate(ctx, R.layout.question_item_subject, null);
		}
		((TextView) convertView.findViewById(R.id.tvlabel)).setText(getItem(position).getName());
		return convertView;
	}
}
