/*
 * Shows a paged, pull-to-refresh list of cloud resources fetched as JSON, and opens a detail
 * screen or the browser when a row is tapped. Subclasses choose the layout, request address and
 * detail class through the protected constructor. getList builds the request URL, clears the
 * shared list on a fresh load, appends parsed pages, and updates the adapter and the empty-state
 * views. The server's min_id is kept as the paging cursor for the next load-more request.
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
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.CloudResourceUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.student.adapter.CloudResourceListAdapter;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自习室：资源列表，点击进入详情。家长学校、精品课程用同一列表，只换布局、地址和详情页。
 */
public class SelfStudyActivity extends BaseActivity {
	private final int layout;
	private final String path;
	/**
	 * Whatever is passed here decides the tap behaviour in onItemClick for every row of this
	 * screen.
	 */
	private final Class<?> detail;// 为 null 时在浏览器中打开 detail_url

	private LinearLayout resContainer;
	private TextView noresource;
	private CustomListView lv_res;
	private CloudResourceListAdapter adapter;
	private User user;
	/**
	 * Paging cursor returned by the server in each response and sent back as the id parameter when
	 * more rows are loaded.
	 */
	private long min_id;
	private int pageSize = 20;
	/**
	 * Owned by this activity and shared with the adapter, which is built on this same list, so
	 * changes show after notifyDataSetChanged.
	 */
	private List<CloudResource> list = new ArrayList<CloudResource>();

	public SelfStudyActivity() {
		this(R.layout.activity_selfstudy, ChatHttpUrl.HOSTURL + CloudResourceUrl.SELFSTUDY, SelfStudyDetailActivity.class);
	}

	/**
	 * Used by subclasses to reuse the whole list behaviour with another layout, URL and detail
	 * target.
	 */
	protected SelfStudyActivity(int layout, String path, Class<?> detail) {
		this.layout = layout;
		this.path = path;
		this.detail = detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		resContainer = (LinearLayout) findViewById(R.id.resContainer);
		noresource = (TextView) findViewById(R.id.noresource);
		lv_res = (CustomListView) findViewById(R.id.reslist);
		lv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's pull-down header, so data rows start at 1 and map to
				// list index position - 1; positions past list.size() are the footer and are
				// ignored.
				if (position != 0 && position <= list.size()) {
					CloudResource res = list.get(position - 1);
					Intent intent = new Intent();
					if (detail == null) {
						// With no detail class, the resource's detail_url is handed to whatever
						// app handles ACTION_VIEW, normally the browser.
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(res.getDetail_url()));
					} else {
						intent.setClass(SelfStudyActivity.this, detail);
						// The detail screen receives the resource id and type as the extras "id"
						// and "restype".
						intent.putExtra("id", res.getId());
						intent.putExtra("restype", res.getRes_type());
					}
					startActivity(intent);
				}
			}
		});
		lv_res.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				reloadData(null);
			}
		});
		lv_res.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// Passing min_id makes getList append the next page; if min_id is still 0 the call
				// acts like a fresh load.
				getList(min_id);
				// The footer's loading state is cleared right after the request starts, not when
				// it returns.
				lv_res.onLoadMoreComplete();
			}
		});
		user = ChatApplication.getInstance().getUser_2();
		// First load on entry; relies on getUser_2 returning a logged-in user, since user.getId()
		// is read when building the URL.
		getList(0);
	}

	public void reloadData(View v) {
		getList(0);
		// onRefreshComplete also re-enables load-more, undoing a setCanLoadMore(false) from a
		// short previous page.
		lv_res.onRefreshComplete();
	}

	private void getList(final long now) {
		String url = path + "?u_id=" + user.getId() + "&u_type=" + user.getUsertype() + "&size=" + pageSize;
		// now only decides whether to page; the id sent is the current min_id field. For example,
		// with min_id 345 the URL ends in &size=20&id=345.
		if (now > 0) {
			url += "&id=" + min_id;
		}
		new AsynHttp(new HttpTask(url, null) {
			List<CloudResource> newDatas;

			public void onStart() {
				WaitProgressDialog.show(SelfStudyActivity.this, true, true);
				// Clearing in onStart means a fresh load or refresh replaces the old rows instead
				// of appending to them.
				if (now == 0) {
					list.clear();
				}
			}

			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// optLong gives 0 when min_id is missing, which makes the next load-more
					// behave like a reload.
					min_id = jsonObject.optLong("min_id");
					// If the JSON is malformed, newDatas stays null and onFinished adds nothing.
					newDatas = JSON.parseArray(jsonObject.optString("list"), CloudResource.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFinished() {
				if (newDatas != null && newDatas.size() > 0) {
					list.addAll(newDatas);
					// A page shorter than pageSize means the end was reached: with pageSize 20, a
					// page of 12 rows turns load-more off.
					if (newDatas.size() < pageSize) {
						lv_res.setCanLoadMore(false);
					}
				}
				// The list container and the "no resource" text are swapped so exactly one of them
				// is visible.
				resContainer.setVisibility(list.size() < 1 ? View.GONE : View.VISIBLE);
				noresource.setVisibility(list.size() < 1 ? View.VISIBLE : View.GONE);
				// The adapter is created once on the first finished load and only refreshed
				// afterwards.
				if (adapter == null) {
					adapter = new CloudResourceListAdapter(list, SelfStudyActivity.this);
					lv_res.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				WaitProgressDialog.hideDialog();
			}

			// On error the dialog is closed and the list is left as it was.
			public void onError() {
				WaitProgressDialog.hideDialog();
			}
		});
	}
}
