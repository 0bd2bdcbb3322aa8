/*
 * Shows a post's images as grid cells. It loads each image's attach URL into its cell through the
 * shared Universal Image Loader.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.student.R;

import java.util.ArrayList;

/**
 * 班级圈动态的图片九宫格
 */
public class NoScrollGridAdapter extends ArrayAdapter<FriendNewsImage> {

	public NoScrollGridAdapter(Context context, ArrayList<FriendNewsImage> images) {
		super(context, R.layout.item_photogrid, images);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are. The item_photogrid root is cast to ImageView, so
		// that layout's root must be an ImageView.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_photogrid, null);
		}
		ImageLoader.getInstance().displayImage(getItem(position).getAttach(), (ImageView) convertView);
		return convertView;
	}
}
