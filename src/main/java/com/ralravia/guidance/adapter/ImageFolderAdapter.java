/*
 * Lists contacts by name in a reusable text cell, treating a null list as empty.
 */
package com.ralravia.guidance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.student.R;

import java.util.List;

/**
 * 反馈:每个联系人一个文件夹(/campusChat/feedback/{userid})
 */
public class ImageFolderAdapter extends BaseAdapter {
	private Context context;
	private List<Contact> contacts;

	public ImageFolderAdapter(Context context, List<Contact> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the view shows nothing.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only for new cells; recycled cells keep their layout and only the name is
			// rebound.
			convertView = LayoutInflater.from(context).inflate(R.layout.image_folder_item, null);
		}
		((TextView) convertView.findViewById(R.id.ItemText)).setText(contacts.get(position).getName());
		return convertView;
	}
}
