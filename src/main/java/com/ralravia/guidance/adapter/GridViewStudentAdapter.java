/*
 * Feeds a grid of contacts, each cell showing the name and a head image read from external
 * storage, or a default portrait if none decodes.
 */
package com.ralravia.guidance.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.student.R;

import java.util.List;

/**
 * 学生九宫格:头像和名字
 */
public class GridViewStudentAdapter extends BaseAdapter {
	private Context context;
	private List<Contact> contacts;

	public GridViewStudentAdapter(Context context, List<Contact> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_student_item, null);
			// Hidden once when the cell is inflated; recycled cells came from here too, so they
			// stay hidden.
			convertView.findViewById(R.id.ItemImageState).setVisibility(View.GONE);
		}
		Contact contact = contacts.get(position);
		((TextView) convertView.findViewById(R.id.ItemText)).setText(contact.getName());
		// Decoded from disk on every bind, with no cache. A missing or unreadable file gives null
		// and falls back to the default drawable, which also replaces a recycled cell's old
		// picture.
		Bitmap head = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/campusChat/head/"
				+ contact.getUserid() + ".png");
		ImageView image = (ImageView) convertView.findViewById(R.id.ItemImage);
		if (head != null) {
			image.setImageBitmap(head);
		} else {
			image.setImageResource(R.drawable.portrait);
		}
		return convertView;
	}
}
