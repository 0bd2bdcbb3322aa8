/*
 * Shows comments with their author, content and a formatted time parsed from each comment's date
 * string.
 */
package com.ralravia.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.student.domain.CloudResourceComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 云资源评论列表
 */
public class CloudResourceCommentsAdapter extends BaseAdapter {
	private ArrayList<CloudResourceComment> comments;
	private Context ctx;

	public CloudResourceCommentsAdapter(ArrayList<CloudResourceComment> comments, Context ctx) {
		this.comments = comments;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public CloudResourceComment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.list_comment, null);
		}
		CloudResourceComment comment = getItem(position);
		((TextView) convertView.findViewById(R.id.author)).setText(comment.getAuthor());
		((TextView) convertView.findViewById(R.id.content)).setText(comment.getContent());
		// 服务器给 "/Date(毫秒)/"，本地新加的评论是 "Date(毫秒)"
		long time = Long.parseLong(comment.getAddtime().replaceAll("\\D", ""));
		((TextView) convertView.findViewById(R.id.time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
		return convertView;
	}
}
