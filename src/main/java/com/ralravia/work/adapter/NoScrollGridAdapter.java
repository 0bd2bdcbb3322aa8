/*
 * Feeds a grid of image thumbnails, one cell per WorkImage, and loads each item's attach address
 * into the cell's ImageView through the shared ImageLoader. Subclasses only narrow the element
 * type of the list given to the constructor, so all of them share this loading and recycling.
 */
package com.ralravia.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.student.R;
import com.ralravia.work.domain.WorkImage;

import java.util.List;

/**
 * 图片缩略图网格
 */
public class NoScrollGridAdapter extends BaseAdapter {
	private Context ctx;
	private List<? extends WorkImage> images;
	/**
	 * Shared by every cell: a placeholder is shown while loading and on failure, results are
	 * cached in memory and on disk, and RGB_565 stores two bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
			.build();

	public NoScrollGridAdapter(Context ctx, List<? extends WorkImage> images) {
		this.ctx = ctx;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return images == null ? 0 : images.size();
	}

	@Override
	public WorkImage getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; the layout is inflated only when no view is handed in.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_workimage, null);
		}
		// Each call rebinds the image, so a reused cell never keeps the previous item's picture.
		ImageLoader.getInstance().displayImage(getItem(position).getAttach(), (ImageView) convertView.findViewById(R.id.iv_image), options);
		return convertView;
	}
}
