/*
 * Shows a swipeable pager over the images of every post in a JSON list read from a file on
 * external storage, opening at the first image of the post whose id came in the intent. All images
 * are flattened into one list and the posts are keyed by their id string in news. On each page
 * change the listener compares the new page with currentPosition and the previous post id to keep
 * pagerPosition as the 1-based image number within the current post. It then refreshes the
 * indicator, time, counts and praise label from that post. pagerPosition and sid are saved and
 * restored when the activity is recreated.
 */
package com.ralravia.friends.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralravia.friends.domain.FriendNewsData;
import com.ralravia.friends.domain.FriendNewsImage;
import com.ralravia.friends.util.FileUtils;
import com.ralravia.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyImagePagerActivity extends FragmentActivity implements View.OnClickListener {
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_NEWS_ID = "image_news_id";
	private static final String STATE_NEWS_ID = "STATE_NEWS_ID";
	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	private TextView tvtime;
	private TextView tvcontent;
	private TextView tvpraise_count;
	private TextView tvcomment_count;
	private TextView tvpraise;
	
	private String sid;
	List<FriendNewsData> listdatas=new ArrayList<FriendNewsData>();
	/**
	 * Keys are the post id turned into a string, so they match the sid strings on images and the
	 * intent extra.
	 */
	HashMap<String,FriendNewsData> news=new HashMap<String,FriendNewsData>();
	ArrayList<FriendNewsImage> images=new ArrayList<FriendNewsImage>();
	int now=0;
	int count=0;
	String res="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		sid= getIntent().getStringExtra(EXTRA_NEWS_ID);
		System.out.println("sid"+sid);
		res=FileUtils.readFile(Environment
				.getExternalStorageDirectory()
				+ "/myimage/",
				"myimages.txt");
		System.out.println(res);
		listdatas=JSON.parseArray(res, FriendNewsData.class);
		if(listdatas!=null&&listdatas.size()>0){
			for(FriendNewsData nd : listdatas){
				if(nd.getFriendimage()!=null&& nd.getFriendimage().size()>0){
					images.addAll(nd.getFriendimage());
				}
				news.put(nd.getId()+"", nd);
			}
		}
		if(images!=null &&images.size()>0){
			System.out.println("news.size() :"+news.size());
			System.out.println("images.size() :"+images.size());
			
			// 定位到当前动态的第一张图片
			for(FriendNewsImage image : images){
				if(sid.equals(image.getSid())){
					break;
				}
				currentPosition++;
			}
		}
		tvtime=(TextView)findViewById(R.id.tvtime);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager = (HackyViewPager) findViewById(R.id.viewpager);
		tvcontent=(TextView)findViewById(R.id.tvcontent);
		tvpraise=(TextView)findViewById(R.id.tvpraise);
		tvpraise_count=(TextView)findViewById(R.id.tvpraise_count);
		tvcomment_count=(TextView)findViewById(R.id.tvcomment_count);
		
		pagerPosition = 1;
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
		mPager.setAdapter(mAdapter);
		// Shows a fixed slice of the send time, characters 5 to 15, so the string must be at least
		// 16 characters long.
		tvtime.setText(news.get(sid).getSendtime().substring(5, 16));
		tvcomment_count.setText(news.get(sid).getFriendcomment().size()+"");
		tvpraise_count.setText(news.get(sid).getFriendpraise().size()+"");
		tvpraise.setText("Y".equals(news.get(sid).getPraiseflag())?"取消":"点赞");
		// The indicator starts at image 1 of the selected post's own image count, not of the whole
		// flattened list.
		CharSequence text = getString(R.string.viewpager_indicator, 1 ,news.get(sid).getFriendimage().size());
		indicator.setText(text);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("sid"+sid+";images.get(arg0).getSid() "+images.get(arg0).getSid());
				// sid still holds the previous page's post here. Example: post A has 3 images and
				// post B has 2, giving A1 A2 A3 B1 B2. Swiping from B1 (index 3) back to A3 (index
				// 2) changes post, so pagerPosition becomes A's count, 3. Swiping forward from A3
				// to B1 resets it to 1. Reselecting the same index also resets it to 1.
				if(currentPosition!=arg0){
					if(currentPosition<arg0){
						if(sid.equals(images.get(arg0).getSid())){
							pagerPosition++;
						}else{
							pagerPosition=1;
						}
					}
					
					if(currentPosition>arg0){
						if(sid.equals(images.get(arg0).getSid())){
							pagerPosition--;
						}else{
							pagerPosition=news.get(images.get(arg0).getSid()).getFriendimage().size();
						}
					}
				}else{
					pagerPosition=1;
				}
				sid=images.get(arg0).getSid();
				CharSequence text = MyImagePagerActivity.this.getString(R.string.viewpager_indicator, pagerPosition, news.get(sid).getFriendimage().size());
				indicator.setText(text);
				currentPosition=arg0;
				tvtime.setText(news.get(sid).getSendtime().substring(5, 16));
				tvcomment_count.setText(news.get(sid).getFriendcomment().size()+"");
				tvpraise_count.setText(news.get(sid).getFriendpraise().size()+"");
				tvpraise.setText("Y".equals(news.get(sid).getPraiseflag())?"取消":"点赞");
			}
		});
		
		 // Saved values overwrite the computed ones before the pager is moved, but currentPosition
		 // is still the one computed from the intent's id.
		 if (savedInstanceState != null) {
			 pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			 sid=savedInstanceState.getString(STATE_NEWS_ID);
        }
		
		mPager.setCurrentItem(currentPosition);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * FragmentStatePagerAdapter keeps only nearby pages as live fragments and saves the state of
	 * the rest. Each page is an ImageDetailFragment built from that image's attach URL.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<FriendNewsImage> images;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<FriendNewsImage> images) {
			super(fm);
			this.images = images;
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = images.get(position).getAttach();
			return ImageDetailFragment.newInstance(url);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}
	
	
	/**
	 * Flat index of the page shown last. onPageSelected compares it with the new index to know
	 * which way the user swiped.
	 */
	private int currentPosition = 0;

    public void back(View view){
   	    finish();
    } 
	
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, pagerPosition);
        outState.putString(STATE_NEWS_ID, sid);
    }

	
}
