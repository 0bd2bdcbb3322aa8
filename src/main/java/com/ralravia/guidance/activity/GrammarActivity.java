/*
 * Pages through the image files in the savePath directory. With no path extra it shows them at
 * once. Otherwise a background thread first downloads each '|'-separated relative URL in path into
 * savePath, named after the URL's last segment, and then shows the pages on the UI thread.
 * showPages lists the directory again, builds one ImageView per page and jumps to the currentItem
 * extra.
 */
package com.ralravia.guidance.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.http.DownLoadManager;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.utils.FileUtil;

import java.util.List;

/**
 * 逐页查看课件(ppt、word转成的图片)、图片和反馈图片:savePath目录里的图片
 */
public class GrammarActivity extends BaseActivity {
	private ViewPager pager;
	private String savePath;
	private List<String> pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grammar);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		pager = (ViewPager) findViewById(R.id.viewpager);
		savePath = getIntent().getStringExtra("savePath");
		final String path = getIntent().getStringExtra("path");
		if (path == null) {
			showPages();
			return;
		}
		// 课程列表已经开始下载,这里补齐还没下载完的页
		new Thread(new Runnable() {
			@Override
			public void run() {
				// split takes a regex, so the bar is escaped. For example, "a/1.jpg|a/2.jpg" saves
				// 1.jpg and 2.jpg.
				for (String url : path.split("\\|")) {
					DownLoadManager.getImageFromServer(GuidanceHttpUrl.HOSTURL + url, savePath,
							url.substring(url.lastIndexOf("/") + 1));
				}
				// Adapter and view changes must run on the main thread, so showPages is posted
				// back once every download call has returned.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPages();
					}
				});
			}
		}).start();
	}

	private void showPages() {
		pages = FileUtil.GetImageFiles(savePath);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GrammarActivity.this);
				// Each page decodes its file at full size every time the page is instantiated.
				image.setImageBitmap(BitmapFactory.decodeFile(pages.get(position)));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
	}
}
