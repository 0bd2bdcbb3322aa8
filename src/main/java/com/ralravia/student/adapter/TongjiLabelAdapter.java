/*
 * Feeds assessment statistics rows to a ListView, one TongjiLabel per row. Each row shows the
 * label's name and its count in two TextViews from the item_tongji_label layout.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.student.domain.TongjiLabel;

import java.util.ArrayList;

/**
 * 考核统计列表
 */
public class TongjiLabelAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<TongjiLabel> labels;

	public TongjiLabelAdapter(Context ctx, ArrayList<TongjiLabel> labels) {
		this.ctx = ctx;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.size();
	}

	@Override
	public TongjiLabel getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when the ListView passes no recycled row; recycled rows are reused and
			// overwritten below.
			convertView = View.inflate(ctx, R.layout.item_tongji_label, null);
		}
		// The count is turned into text with String.valueOf because TextView.setText(int) would
		// read the number as a string resource id.
		TongjiLabel label = getItem(position);
		((TextView) convertView.findViewById(R.id.label)).setText(label.getLabel());
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(label.getCount()));
		return convertView;
	}

}
