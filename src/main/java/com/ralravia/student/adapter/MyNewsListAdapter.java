/*
 * Lists news items as rows with a title, a shortened time and a level badge, reusing inflated rows
 * through a Holder kept in each view's tag.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.student.domain.NewsInfomation;

import java.util.ArrayList;

public class MyNewsListAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<NewsInfomation> news;

	public MyNewsListAdapter(Context ctx, ArrayList<NewsInfomation> news) {
		super();
		this.ctx = ctx;
		this.news = news;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return news == null ? 0 : news.size();
	}

	@Override
	public NewsInfomation getItem(int position) {
		return news.get(position);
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
			convertView = View.inflate(ctx, R.layout.item_news_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.level = (ImageView) convertView.findViewById(R.id.ivlevel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewsInfomation info = getItem(position);
		holder.title.setText(info.getN_title());
		// Drops the last three characters of the time string, so a 19-character value is shown as
		// its first 16.
		holder.time.setText(info.getN_time().substring(0, info.getN_time().length()-3));
		// Levels 1 to 4 each select their matching badge drawable.
		switch (info.getN_level()) {
		case 1:
			holder.level.setImageResource(R.drawable.new_level1);
			break;
		case 2:
			holder.level.setImageResource(R.drawable.new_level2);
			break;	
		case 3:
			holder.level.setImageResource(R.drawable.new_level3);
			break;
		case 4:
			holder.level.setImageResource(R.drawable.new_level4);
			break;
		}	
		
		
		return convertView;
	}

	class Holder {
		private ImageView level;
		private TextView title;
		private TextView time;
	}

}
