/*
 * Shows a paged list of lecture resources for the current user, with pull-to-refresh and
 * load-more, and opens a tapped entry's detail URL with an external viewer. getList builds the
 * request from the user, the page size and the min_id cursor returned by the previous response.
 * Its onStart clears the shared list for a first page, and onFinished appends the results, creates
 * or refreshes the single adapter, and switches between the list container and the empty-state
 * text. Refresh and reloadData start again from the first page, while load-more continues from the
 * stored min_id.
 */
package com.ralravia.student.cloud;

import android.content.Intent;
import android.net.Uri;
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

/**
 * 说课
 */
public class SkActivity extends BaseActivity {
	private CloudResourceListAdapter adapter;

	private LinearLayout resContainer;
	private TextView noresource;

	private CustomListView lv_res;
	/**
	 * Paging cursor taken from each response's "min_id"; optLong gives 0 when the key is missing.
	 */
	private long min_id;
	private int pageSize = 20;
	/**
	 * The adapter wraps this same list, so changing it in place and calling notifyDataSetChanged
	 * is enough to redraw.
	 */
	private List<CloudResource> list = new ArrayList<CloudResource>();
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuo_ke);
		
		this.initWidget();
		user = ChatApplication.getInstance().getUser_2();
		getList(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initWidget() {	
		resContainer = (LinearLayout) findViewById(R.id.resContainer);
		noresource = (TextView) findViewById(R.id.noresource);
		lv_res = (CustomListView) findViewById(R.id.reslist);
		
		lv_res.setClickable(true); 
		lv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				// 第0项是下拉刷新头
				if(position != 0 && position <= list.size()) {
					Intent intent = new Intent();        
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(list.get(position-1).getDetail_url());
					intent.setData(content_url);
					startActivity(intent);

				}
			}
			
		});
		lv_res.setOnRefreshListener(myRefreshListener);
		lv_res.setOnLoadListener(myLoadMoreListener);
	}
	@Override
	public void back(View v) {
		finish();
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
	
	private void getData(String state) {
		if ("下拉刷新".equals(state)) {
			getList(0);
			// The refresh indicator is closed right after the request is started, not when its
			// data arrives.
			lv_res.onRefreshComplete();

		} else {
			getList(min_id);
			lv_res.onLoadMoreComplete();
		}
	}
	public void reloadData(View v) {
		getList(0);
		lv_res.onRefreshComplete();
	}
	/**
	 * now only decides first page (0) versus next page (greater than 0); the cursor actually sent
	 * is the min_id field.
	 */
	private void getList(final long now) {
		String url = ChatHttpUrl.HOSTURL + CloudResourceUrl.SHUOKE + "?u_id="
				+ user.getId() + "&u_type=" + user.getUsertype() + "&size="
				+ pageSize;
		if (now > 0)
			url += "&id=" + min_id;
		HttpTask task = new HttpTask(url, null) {
			// Starts empty so that a failed parse leaves onFinished with nothing to append.
			List<CloudResource> newDatas = new ArrayList<CloudResource>();

			@Override
			public void onStart() {
				WaitProgressDialog.show(SkActivity.this, true, true);
				// The list is cleared when a first-page request starts rather than when it
				// succeeds, so a failed refresh leaves the empty-state view showing.
				if (now == 0)
					list.clear();
			}

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					min_id = jo.optLong("min_id");
					newDatas = JSON.parseArray(jo.optString("list"),
							CloudResource.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				if (null != newDatas && newDatas.size() > 0) {
					list.addAll(newDatas);
					// A page shorter than pageSize is taken as the last one, and loading more is
					// turned off.
					if (newDatas.size() < pageSize)
						lv_res.setCanLoadMore(false);
				}
				if (list.size() < 1) {
					resContainer.setVisibility(View.GONE);
					noresource.setVisibility(View.VISIBLE);
				} else {
					resContainer.setVisibility(View.VISIBLE);
					noresource.setVisibility(View.GONE);
					if (null == adapter) {
						adapter = new CloudResourceListAdapter(list,
								SkActivity.this);
						lv_res.setAdapter(adapter);
					} else {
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
