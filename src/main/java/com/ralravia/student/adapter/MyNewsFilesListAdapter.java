/*
 * Lists news attachments by file name and returns typed NewsInfomationFile items.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.student.domain.NewsInfomationFile;

import java.util.ArrayList;

/**
 * 新闻附件列表
 */
public class MyNewsFilesListAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<NewsInfomationFile> files;

	public MyNewsFilesListAdapter(Context ctx, ArrayList<NewsInfomationFile> files) {
		this.ctx = ctx;
		this.files = files;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return files == null ? 0 : files.size();
	}

	@Override
	public NewsInfomationFile getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only for new rows; recycled rows keep the layout and get the current file
			// name.
			convertView = View.inflate(ctx, R.layout.item_news_files, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getFilename());
		return convertView;
	}

}
