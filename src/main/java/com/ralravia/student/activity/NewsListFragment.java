/*
 * Shows three tabs of news lists, where tab i requests category i+1 from the server, matching the
 * type numbers used by the detail screens. Each tab has its own list view, data list, adapter and
 * page counter, kept in parallel arrays indexed by tab. getNews fetches one page of 20 items: page
 * 0 clears the tab and starts over, while any other value appends the next page. Pull-to-refresh
 * and load-more both go through getData. Tapping an item opens the web detail screen, or the
 * native detail screen when the item has attachments.
 */
package com.ralravia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.http.AppHttpUrl;
import com.ralravia.student.R;
import com.ralravia.student.adapter.MyNewsListAdapter;
import com.ralravia.student.domain.NewsInfomation;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsListFragment extends Fragment{
	private Button[] mTabs;
	/**
	 * The tab on screen; getNews and the item click read it, while index only holds the tab just
	 * tapped.
	 */
	public int currentIndex = 0;
	private int index;
	public MyNewsListAdapter[] newsAdapters;
	
	/**
	 * Each list is wrapped directly by that tab's adapter, so adding to it and calling
	 * notifyDataSetChanged updates the display.
	 */
	ArrayList<NewsInfomation>[] news;
	int pageSize = 20;
	/**
	 * The next 1-based page to request per tab; reset to 1 on refresh and incremented after each
	 * response.
	 */
	int[] countPages;
	/**
	 * Passed as the now argument on load-more; getNews only checks whether it is zero.
	 */
	int[] nowIndexs;
	private CustomListView[] listviews;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up here because getView() already returns the inflated layout at
		// this point.
		initView();
	}

	private void initView() {
		mTabs = new Button[3];
		mTabs[0] = (Button) getView().findViewById(R.id.news1);
		mTabs[1] = (Button) getView().findViewById(R.id.news2);
		mTabs[2] = (Button) getView().findViewById(R.id.news3);
		
		mTabs[0].setSelected(true);
		mTabs[0].setOnClickListener(tabClickListener);
		mTabs[1].setOnClickListener(tabClickListener);
		mTabs[2].setOnClickListener(tabClickListener);
		
		news =new ArrayList[3];
		news[0] =new ArrayList<NewsInfomation>();
		news[1] =new ArrayList<NewsInfomation>();
		news[2] =new ArrayList<NewsInfomation>();
		
		newsAdapters =new MyNewsListAdapter[3];
		
		nowIndexs =new int[]{0,0,0};
		countPages =new int[]{1,1,1};
		listviews=new CustomListView[3];
		
		listviews[0] = (CustomListView) getView().findViewById(R.id.list_1);
		listviews[0].setVisibility(View.VISIBLE);
		listviews[0].setVerticalScrollBarEnabled(false);
		listviews[0].setDivider(null);
		listviews[0].setOnRefreshListener(myRefreshListener);
		listviews[0].setOnLoadListener(myLoadMoreListener);
		listviews[0].setOnItemClickListener(newListItemClickListener);
		
		listviews[1] = (CustomListView) getView().findViewById(R.id.list_2);
		listviews[1].setVisibility(View.GONE);
		listviews[1].setVerticalScrollBarEnabled(false);
		listviews[1].setDivider(null);
		listviews[1].setOnRefreshListener(myRefreshListener);
		listviews[1].setOnLoadListener(myLoadMoreListener);
		listviews[1].setOnItemClickListener(newListItemClickListener);
		
		listviews[2] = (CustomListView) getView().findViewById(R.id.list_3);
		listviews[2].setVisibility(View.GONE);
		listviews[2].setVerticalScrollBarEnabled(false);
		listviews[2].setDivider(null);
		listviews[2].setOnRefreshListener(myRefreshListener);
		listviews[2].setOnLoadListener(myLoadMoreListener);
		listviews[2].setOnItemClickListener(newListItemClickListener);
		
		// Only the first tab loads at start; the others load when first selected.
		getNews(0);
		
	}
	
	CustomListView.OnRefreshListener myRefreshListener =new CustomListView.OnRefreshListener() {
		public void onRefresh() {
			String s="下拉刷新";
			getData(s);
		}
	};
	
	CustomListView.OnLoadMoreListener myLoadMoreListener =new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			String s="上拉加载更多";
			getData(s);
		}
	};
	
	AdapterView.OnItemClickListener newListItemClickListener =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 首项和末项是刷新头和加载更多的尾部
			if(position==0 || position==parent.getCount()-1){
				return;
			}
			// position-1 skips the refresh header, so row 1 maps to news item 0.
			NewsInfomation news=NewsListFragment.this.news[currentIndex].get(position-1);
			Intent intent=new Intent(NewsListFragment.this.getActivity(),NewsDetailWebViewActivity.class);
			// Tab 0 sends type 1, tab 1 sends type 2, tab 2 sends type 3.
			intent.putExtra("type", (currentIndex+1));
			intent.putExtra("n_id", news.getN_id());
			// 有附件的新闻用原生详情页,显示附件列表
			if(news.getN_file()!=null && news.getN_file().size()>0){
				// Only the target class changes; type and n_id stay, and the native screen also
				// needs level, title and time.
				intent.setClass(NewsListFragment.this.getActivity(), NewsDetailActivity.class);
				intent.putExtra("n_level", news.getN_level());
				intent.putExtra("n_title", news.getN_title());
				intent.putExtra("n_time", news.getN_time());
			}
			NewsListFragment.this.getActivity().startActivity(intent);
		}
	};
	
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news1:
				index = 0;
				listviews[1].setVisibility(View.GONE);
				listviews[2].setVisibility(View.GONE);
				listviews[0].setVisibility(View.VISIBLE);
				break;
			case R.id.news2:
				index = 1;
				listviews[0].setVisibility(View.GONE);
				listviews[1].setVisibility(View.VISIBLE);
				listviews[2].setVisibility(View.GONE);
				break;
			case R.id.news3:
				index = 2;
				listviews[0].setVisibility(View.GONE);
				listviews[1].setVisibility(View.GONE);
				listviews[2].setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// The old tab is deselected before currentIndex moves to the new one.
			mTabs[currentIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentIndex = index;
			// A tab that already holds items keeps them; only an empty tab fetches again.
			if(news[currentIndex]==null || news[currentIndex].size()==0){
				getNews(0);
			}
		}
	};
	
	private void getData(String s) {
		// The two listeners are told apart only by this label string.
		if("下拉刷新".equals(s)){
			getNews(0);
			listviews[currentIndex].onRefreshComplete();
		}else{
			getNews(nowIndexs[currentIndex]);
			listviews[currentIndex].onLoadMoreComplete();
		}
	}
	
	/**
	 * Worked example on a fresh tab: countPages is 1, so the request is "?c=1&index=1&size=20"; a
	 * full page of 20 sets countPages to 2 and nowIndexs to 2*20+20=60, and the next load-more
	 * requests index=2.
	 */
	public void getNews(int now){
		final int tab = currentIndex; // 这一页所属的标签,返回时可能已切换到别的标签
		if(now==0){
			news[currentIndex].clear();
			// Notified right after clearing, so the list does not keep showing rows of the old
			// data.
			if(newsAdapters[currentIndex]!=null){
				newsAdapters[currentIndex].notifyDataSetChanged();
			}
			countPages[currentIndex] =1;
		}
		String path=AppHttpUrl.APPHOSTURL+"/api/appnews.ashx"+"?c="+(currentIndex+1)+"&index="+countPages[currentIndex]+"&size="+pageSize;
		new AsynHttp(new HttpTask(path, null) {
			// Starts as an empty list, so without a parsed result onFinished sees zero items and
			// turns load-more off.
			List<NewsInfomation> newsData = new ArrayList<NewsInfomation>();
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json=new JSONObject(response);
					String newsString=json.optString("ds"); 
					newsData=JSON.parseArray(newsString, NewsInfomation.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {
				if(NewsListFragment.this.getActivity()==null){ //已离开页面
					return;
				}
				Toast.makeText(NewsListFragment.this.getActivity(), R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				if(newsData != null){
					// Uses the captured tab rather than currentIndex, so a late response fills the
					// tab that requested it.
					news[tab].addAll(newsData);
					countPages[tab]++;
					nowIndexs[tab]=countPages[tab]*pageSize+newsData.size();
					// A page shorter than pageSize is taken as the last one, and load-more is
					// disabled for that tab.
					if(newsData.size()<pageSize){
						listviews[tab].setCanLoadMore(false);
					}
					// The adapter is created on the tab's first response and reused afterwards,
					// since it already wraps news[tab].
					if(newsAdapters[tab]==null){
						newsAdapters[tab]=new MyNewsListAdapter(NewsListFragment.this.getActivity(), news[tab]);
						listviews[tab].setAdapter(newsAdapters[tab]);
					}else{
						newsAdapters[tab].notifyDataSetChanged();
					}
				}
			}
		});
	}

}
