/*
 * Queries the external video store for each video's file path, title and duration in the default
 * sort order, and shows the titles in a grid. A tap returns that video's path and duration as the
 * activity result and closes the screen.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择手机里的一个视频,返回它的路径(path)和时长(dur,毫秒)
 */
public class ImageGridActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		final List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION },
				null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		// query can return null, and then the grid is simply empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, Object> video = new HashMap<String, Object>();
				// Column indices follow the projection order: 0 is the path, 1 the title and 2 the
				// duration.
				video.put("path", cursor.getString(0));
				video.put("title", cursor.getString(1));
				video.put("dur", cursor.getInt(2));
				videos.add(video);
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new SimpleAdapter(this, videos, R.layout.choose_griditem, new String[] { "title" },
				new int[] { R.id.chatting_length_iv }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("path", (String) videos.get(position).get("path"));
				// The map holds the duration as an Integer, boxed when it was read with getInt.
				data.putExtra("dur", (Integer) videos.get(position).get("dur"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
