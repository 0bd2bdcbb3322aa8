/*
 * Lists the current user's synchronized-class resources in pages of 20, with pull-to-refresh and
 * pull-to-load-more. A fetch with cursor 0 clears the list and loads the first page; a nonzero
 * cursor sends the server's last min_id and appends the next page. One shared list backs the
 * adapter, which is created on the first non-empty result and notified afterwards. Tapping a row
 * opens the detail screen with that resource's id and type.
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

/**
 * 同步课堂页面
 */
public class TbktActivity extends BaseActivity {
	private LinearLayout resContainer;
	private TextView noresource;
	private CustomListView lv_res;
	private CloudResourceListAdapter adapter;
	/**
	 * A page shorter than this means no further pages, which turns off load-more.
	 */
	private int pageSize = 20;
	/**
	 * Cursor returned by the last response and sent as "id" to fetch the next page.
	 */
	private long min_id;
	private User user;
	private List<CloudResource> list = new ArrayList<CloudResource>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tbkt);
		initWidget();
		user = ChatApplication.getInstance().getUser_2();
		getList(0); // 调接口获取数据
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is skipped and other positions are shifted down by one, so position 3
				// opens list.get(2).
				if (position != 0 && position <= list.size()) {
					Intent intent = new Intent(TbktActivity.this,
							TbktDetailActivity.class);
					intent.putExtra("id", list.get(position - 1).getId());
					intent.putExtra("restype",
							list.get(position - 1).getRes_type());
					startActivity(intent);
				}
			}
		});

		lv_res.setOnRefreshListener(myRefreshListener);
		lv_res.setOnLoadListener(myLoadMoreListener);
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
	public void back(View v) {
		finish();
	}

	private void getData(String r) {
		// The mode is chosen by comparing the label passed by each listener.
		if ("下拉刷新".equals(r)) {
			// The refresh indicator ends as soon as the request starts; the wait dialog covers the
			// actual load.
			getList(0);
			lv_res.onRefreshComplete();
		} else {
			// If min_id is still 0, this call works as a refresh and clears the list.
			getList(min_id);
			lv_res.onLoadMoreComplete();
		}
	}

	public void reloadData(View v) {
		getList(0);
		lv_res.onRefreshComplete();
	}

	private void getList(final long now) {
		String path = ChatHttpUrl.HOSTURL + CloudResourceUrl.TONGBU
				+ "?u_id=" + user.getId() + "&u_type=" + user.getUsertype()
				+ "&size=" + pageSize;
		if (now > 0)
			path = path + "&id=" + min_id;
		new AsynHttp(new HttpTask(path, null) {
			List<CloudResource> newDatas = new ArrayList<CloudResource>();

			@Override
			public void onStart() {
				WaitProgressDialog.show(TbktActivity.this, true, true);
				// Clearing happens when the request starts, so a refresh replaces the list rather
				// than appending.
				if (now == 0)
					list.clear();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject dataJson = new JSONObject(result);
					// optLong yields 0 when the key is missing, which makes the next load-more
					// behave like a refresh.
					min_id = dataJson.optLong("min_id");
					newDatas = JSON.parseArray(dataJson.optString("list"),
							CloudResource.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				if (newDatas != null && newDatas.size() > 0) {
					list.addAll(newDatas);
					// For example, a page of 13 items when 20 were asked for means the server has
					// no more, so load-more is turned off.
					if (newDatas.size() < pageSize) {
						lv_res.setCanLoadMore(false);
					}
				}

				// An empty result hides the list and shows the "no resource" view instead.
				if (list.size() < 1) {
					resContainer.setVisibility(View.GONE);
					noresource.setVisibility(View.VISIBLE);
				} else {
					resContainer.setVisibility(View.VISIBLE);
					noresource.setVisibility(View.GONE);
					if (adapter == null) {
						adapter = new CloudResourceListAdapter(list,
								TbktActivity.this);
						lv_res.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				WaitProgressDialog.hideDialog();
			}

			@Override
			public void onError() {
				// Hides the wait dialog, which is otherwise hidden only in onFinished.
				WaitProgressDialog.hideDialog();
				super.onError();
			}
		});

	}
}
