package com.ralravia.work.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.student.R;
import com.ralravia.work.domain.ImageItem;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机里的图片:选中的图片路径加入Bimp.drr(总数不超过Bimp.maxSelectPhoto),
 * Bimp.act_bool为true时再打开Bimp.POSTACTIVITY对应的页面
 */
public class ImageBucketActivity extends Activity {
	private List<ImageItem> images = new ArrayList<ImageItem>();
	private int selected;
	private Button bt;
	private ImageAdapter adapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				images.add(item);
			}
			cursor.close();
		}
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				if (!item.isSelected && Bimp.drr.size() + selected >= Bimp.maxSelectPhoto) {
					Toast.makeText(ImageBucketActivity.this, "最多选择" + Bimp.maxSelectPhoto + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				item.isSelected = !item.isSelected;
				selected += item.isSelected ? 1 : -1;
				bt.setText("完成(" + selected + ")");
				adapter.notifyDataSetChanged();
			}
		});
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageItem item : images) {
					if (item.isSelected) {
						Bimp.drr.add(item.imagePath);
					}
				}
				if (Bimp.act_bool) {
					switch (Bimp.POSTACTIVITY) {
					case Bimp.UPLOAD_WORK:
						startActivity(new Intent(ImageBucketActivity.this, UploadWorkActivity.class));
						break;
					}
					Bimp.act_bool = false;
				}
				finish();
			}
		});
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ImageBucketActivity.this, R.layout.item_image_select, null);
			}
			ImageItem item = getItem(position);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, (ImageView) convertView.findViewById(R.id.image));
			convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
