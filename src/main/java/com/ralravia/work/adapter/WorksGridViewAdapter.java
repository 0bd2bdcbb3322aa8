/*
 * Grid of every student's answer to one assignment, one cell per StudentWork, showing the
 * student's name and whether the answer has been marked. Cells reuse recycled views of the
 * item_allstudents_work layout.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.work.domain.StudentWork;

import java.util.ArrayList;

/**
 * 一份作业的所有学生答案(老师批阅用)
 */
public class WorksGridViewAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<StudentWork> works;

	public WorksGridViewAdapter(Context ctx, ArrayList<StudentWork> works) {
		this.ctx = ctx;
		this.works = works;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing.
		return works == null ? 0 : works.size();
	}

	@Override
	public StudentWork getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_allstudents_work, null);
		}
		// Only a read value of exactly 1 shows 已批阅 (marked); 0 or any other number shows 未批阅 (not
		// marked).
		StudentWork work = getItem(position);
		((TextView) convertView.findViewById(R.id.tvusername)).setText(work.getUser_name());
		((TextView) convertView.findViewById(R.id.tvstatus)).setText(work.getRead() == 1 ? "已批阅" : "未批阅");
		return convertView;
	}
}
