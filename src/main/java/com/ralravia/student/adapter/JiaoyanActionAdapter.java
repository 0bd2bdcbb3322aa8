/*
 * Lists cloud resources as rows of title and date, caching each row's two TextViews in a holder
 * stored as the view tag.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.student.domain.CloudResource;

import java.util.List;

/**
 * 最新动态列表
 */
public class JiaoyanActionAdapter extends BaseAdapter {
	private Context ctx;
	private List<CloudResource> actions;

	public JiaoyanActionAdapter(Context ctx, List<CloudResource> actions) {
		this.ctx = ctx;
		this.actions = actions;
	}

	@Override
	public int getCount() {
		return actions == null ? 0 : actions.size();
	}

	@Override
	public CloudResource getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.item_jiaoyanhuodongl, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			// The tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CloudResource res = getItem(position);
		holder.title.setText(res.getTitle());
		// Keeps only the first ten characters, enough for a yyyy-MM-dd prefix; a shorter or null
		// string throws.
		holder.time.setText(res.getAddtime().substring(0, 10));
		return convertView;
	}

	/**
	 * Inner class holding one row's views; this adapter is the only code that creates or reads it.
	 */
	class Holder {
		private TextView title;
		private TextView time;
	}

}
