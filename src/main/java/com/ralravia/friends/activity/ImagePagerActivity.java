/*
 * Shows the image URLs from the image_urls extra as swipeable pages, one ImageDetailFragment per
 * page, and opens at image_index. A text indicator shows the 1-based page number over the total.
 * The page change listener updates it on every change, and it is also set once after the first
 * jump.
 */
package com.ralravia.friends.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralravia.student.R;

import java.util.ArrayList;

/**
 * 班级圈动态的图片:左右滑动看大图
 */
public class ImagePagerActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
		// FragmentStatePagerAdapter may discard fragments that are off screen, so getItem must be
		// able to rebuild any page from its URL alone.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(urls.get(position));
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
			}
		});
		pager.setCurrentItem(index);
		// Set here as well, because selecting the page already shown (index 0) fires no
		// onPageSelected. For example, index 2 of 5 URLs reads as page 3 of 5.
		indicator.setText(getString(R.string.viewpager_indicator, index + 1, urls.size()));
	}
}
