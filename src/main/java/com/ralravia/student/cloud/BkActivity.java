/*
 * Shows a paged list of cloud resources for the signed-in user and opens a detail screen for a
 * tapped row. onCreate wires up the list, takes the user from the application object and requests
 * the first page. Pull-to-refresh and load-more both go through getData into getList. Each request
 * is an HttpTask run by AsynHttp: onStart clears the shared list for a first-page request,
 * onSuccess stores the min_id cursor and the parsed items, and onFinished appends them, switches
 * between the list and the empty view, and creates or refreshes the adapter. The user must be set
 * before getList runs, because the query string is built from it.
 */
package com.ralravia.student.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.CloudResourceUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.student.adapter.CloudResourceListAdapter;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BkActivity extends BaseActivity {
	private LinearLayout resContainer ;
	private CustomListView bklist;
	private TextView noresource ;
	private CloudResourceListAdapter adapter;
	/**
	 * Paging cursor taken from the last response; a load-more request sends it as the id
	 * parameter.
	 */
	private long min_id ;
	private User user;
	private int pageSize = 20;
	private List<CloudResource> list = new ArrayList<CloudResource>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bk);
		initWidget();
		user = ChatApplication.getInstance().getUser_2();
		this.getList(0);
	}
	private void initWidget(){
		resContainer = (LinearLayout) findViewById(R.id.resContainer);
		noresource = (TextView) findViewById(R.id.noresource);
		bklist = (CustomListView)findViewById(R.id.reslist);
		bklist.setClickable(true);
		bklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are offset by one: position 0 and anything beyond list.size() are
				// not data rows, so position 1 maps to list index 0.
				if(position ==0 || position > list.size()){
					return;
				}
			Intent intent = new Intent(BkActivity.this,BkDetailActivity.class);
				intent.putExtra("id",list.get(position -1).getId());
				intent.putExtra("restype", list.get(position-1).getRes_type());
				startActivity(intent);
			}
		});
		bklist.setOnRefreshListener(myRefreshListener);
		bklist.setOnLoadListener(myLoadMoreListener);
	
	}

	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getData("下拉刷新");
		}
	};
	
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			getData("上拉加载更多");
		}
	};
	@Override
	public void back(View v){
		this.finish();
	}

	// Reloads from the start on pull-to-refresh, otherwise loads the next page
	private void getData(String s) {
		if ("下拉刷新".equals(s)) {
			getList(0);
			// The refresh or load-more indicator is closed as soon as the request is handed off,
			// not when the response arrives.
			bklist.onRefreshComplete();
		} else {
			// min_id also serves as the now flag. If the server sent no min_id, optLong left it at
			// 0, so this call clears the list and fetches the first page again.
			getList(min_id);
			bklist.onLoadMoreComplete();
		}
	}
	
	public void reloadData(View v){
		getList(0);
		bklist.onRefreshComplete();
	}

	private void getList(final long now){
		String url = ChatHttpUrl.HOSTURL+CloudResourceUrl.BK+"?u_id="+this.user.getId()+"&u_type="+this.user.getUsertype()+"&size="+this.pageSize;
		// now only decides whether to page; the id that is sent is always the min_id field.
		if(now >0){
			url+="&id="+this.min_id;
		}
		HttpTask task = new HttpTask(url,null) {
			
			List<CloudResource> newDatas = new ArrayList<CloudResource>();
			@Override
			public void onStart() {
				WaitProgressDialog.show(BkActivity.this, true,true);
				// Clearing happens when the request starts, so a refresh empties the list before
				// the new rows arrive.
				if (now == 0) {
					list.clear();
				}
			}

			@Override
			public void onSuccess(String content) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					// A JSONException leaves newDatas as the empty list created above, so
					// onFinished adds nothing.
					min_id = jsonObject.optLong("min_id");
					newDatas = JSON.parseArray(jsonObject.optString("list"), CloudResource.class);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				if (newDatas != null && newDatas.size() > 0) {
					list.addAll(newDatas);
					// A short page ends paging. With pageSize 20, a reply of 7 items turns
					// load-more off; an empty reply leaves it unchanged.
					if(newDatas.size() < pageSize){
						bklist.setCanLoadMore(false);
					}
				}
				if(list.size()<1){
					resContainer.setVisibility(View.GONE);
					noresource.setVisibility(View.VISIBLE);
				}else{
					resContainer.setVisibility(View.VISIBLE);
					noresource.setVisibility(View.GONE);
					// The adapter wraps this same list object, so later pages only need
					// notifyDataSetChanged.
					if(adapter==null){
					    adapter = new CloudResourceListAdapter(list,BkActivity.this);
						bklist.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
				WaitProgressDialog.hideDialog();
			}
			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				super.onError();
			}
		};
		new AsynHttp(task);
	}
}
