/*
 * Supplies thumbnail ImageViews for a list of local image file paths, decoding each file at
 * reduced size.
 */
package com.ralravia.guidance.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 本地图片文件的缩略图
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageFilePaths;

	public ImageAdapter(Context context, List<String> imageFilePaths) {
		this.context = context;
		this.imageFilePaths = imageFilePaths;
	}

	@Override
	public int getCount() {
		return imageFilePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imageFilePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Fixed 120 by 120 pixel cells, cropped to fill.
			imageView.setLayoutParams(new AbsListView.LayoutParams(120, 120));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 keeps every fourth pixel on each axis, so a 4000x3000 photo decodes
		// to 1000x750, one sixteenth of the memory.
		options.inSampleSize = 4;
		// Decoded again on every bind; a file that fails to decode gives null, which clears the
		// recycled view.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imageFilePaths.get(position), options));
		return imageView;
	}
}
