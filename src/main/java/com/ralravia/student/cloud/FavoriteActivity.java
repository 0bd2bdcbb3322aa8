/*
 * Shows the signed-in user's favorite cloud resources in a paged list that supports
 * pull-to-refresh and load-more, and opens a favorite when it is tapped. onCreate wires the
 * widgets and then calls getList(0) for the first page; the refresh and load-more listeners both
 * go through getData, which picks between a fresh page and the next page after min_id. Each page's
 * response updates min_id and is appended to the shared list, which the adapter reads directly. A
 * tap maps the item's app type either to a browser intent on its detail URL or to an in-app detail
 * screen.
 */
package com.ralravia.student.cloud;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.CloudResourceUrl;
import com.ralravia.student.AppID;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.student.adapter.FavoriteCloudResourceListAdapter;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.student.domain.FavoriteCloudResource;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		initWidget();
		// The user must be set before getList runs, because the request URL is built from its id
		// and type.
		this.user = ChatApplication.getInstance().getUser_2();
		getList(0);
	}

	private LinearLayout resContainer;
	private TextView noresource;
	private CustomListView lv_res;
	private FavoriteCloudResourceListAdapter adapter;
	private User user;
	/**
	 * Paging cursor taken from each response; an absent "min_id" yields 0, which makes the next
	 * load-more fetch the first page again.
	 */
	private long min_id;
	private int pageSize=20;
	private List<FavoriteCloudResource> list=new ArrayList<FavoriteCloudResource>();
	
	private void initWidget(){
		this.resContainer=(LinearLayout)findViewById(R.id.resContainer);
		this.noresource=(TextView)findViewById(R.id.noresource);
		this.lv_res=(CustomListView)findViewById(R.id.reslist);
		this.lv_res.setClickable(true);
		this.lv_res.setOnRefreshListener(this.myRefreshListener);
		this.lv_res.setOnLoadListener(this.myLoadMoreListener);
		this.lv_res.setOnItemClickListener(this.resItemListener);
	}
	
	
	@Override
	public void back(View v) {
		finish();
	}


	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
		public void onRefresh() {
			getData("下拉刷新");
		}
	};
	
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		public void onLoadMore() {
			getData("上拉加载更多");
		}
	};

	/**
	 * Only the exact refresh label string reloads from the start; any other string is treated as
	 * load-more. The list's refresh or load-more state is reset as soon as the request is started,
	 * not when it finishes.
	 */
	private void getData(String type) {
		if ("下拉刷新".equals(type)) {
			getList(0);
			this.lv_res.onRefreshComplete();
		} else {
			getList(this.min_id);
			this.lv_res.onLoadMoreComplete();
		}
	}
	
	public void reloadData(View v){
		getList(0);
		this.lv_res.onRefreshComplete();
	}
	/**
	 * A now of 0 asks for the first page and clears the list; any positive value appends "&id="
	 * with the min_id field rather than with now itself, so the caller's value only decides which
	 * branch is taken.
	 */
	private void getList(final long now){
		String url=ChatHttpUrl.HOSTURL+CloudResourceUrl.FAVLIST+"?u_id="+this.user.getId()+"&u_type="+this.user.getUsertype()+"&size="+this.pageSize;
		if(now>0){
			url+="&id="+this.min_id;
		}
		new AsynHttp(new HttpTask(url,null) {
			// Starts as an empty list, so when parsing fails onFinished finds nothing to add and
			// only refreshes the visibility of the views.
			List<FavoriteCloudResource> newDatas=new ArrayList<FavoriteCloudResource>();
			public void onStart() {
				WaitProgressDialog.show(FavoriteActivity.this, true, true);
				// Clearing happens here, at request start, so a refresh replaces the old rows
				// instead of appending to them.
				if(now==0){
					list.clear();
				}
			};
			public void onSuccess(String json) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					min_id=jsonObject.optLong("min_id");
					newDatas=JSON.parseArray(jsonObject.optString("list"), FavoriteCloudResource.class);
					if(newDatas!=null&&newDatas.size()>0){
						for(FavoriteCloudResource item : newDatas){
							// Every row returned by this endpoint is already a favorite, so each
							// item is marked as favorited before it is shown.
							item.getItem().setShoucan(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			public void onFinished() {
				if(newDatas!=null&&newDatas.size()>0){
					list.addAll(newDatas);
					// A short page ends paging; for example, with pageSize 20 a response of 12
					// items turns load-more off.
					if(newDatas.size()<pageSize){
						lv_res.setCanLoadMore(false);
					}
				}
				if(list.size()<1){
					resContainer.setVisibility(View.GONE);
					noresource.setVisibility(View.VISIBLE);
				}else{
					resContainer.setVisibility(View.VISIBLE);
					noresource.setVisibility(View.GONE);
					// The adapter is built once over the shared list; later pages only notify it,
					// since it holds the same list object.
					if(adapter==null){
						adapter=new FavoriteCloudResourceListAdapter(list, FavoriteActivity.this);
						lv_res.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
				WaitProgressDialog.hideDialog();
			}
			// Hides the wait dialog that onStart showed before passing on to the base error
			// handling.
			public void onError(){
				WaitProgressDialog.hideDialog();
				super.onError();
			}
			
		});
	}
	
	AdapterView.OnItemClickListener resItemListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Position 0 is skipped and the remaining positions are shifted down by one, so
			// position 1 maps to list index 0; positions past the end of the list are ignored.
			if(position!=0){
				if(position<=list.size()){
					CloudResource data=list.get(position-1).getItem();
					
					Intent intent=new Intent();
					boolean canEnter=true;
					// Some app types open the detail URL in an external viewer, while the others
					// start a detail activity with the resource id and type; any app type not
					// listed here shows a long toast instead of navigating.
					switch (data.getApptype()) {
					case AppID.ZIXISHI:
						intent.setAction("android.intent.action.VIEW");     
						intent.setData(Uri.parse(data.getDetail_url()));
						break;
					case AppID.GONGKAIKE:
						intent.setAction("android.intent.action.VIEW");     
						intent.setData(Uri.parse(data.getDetail_url()));
						break;
					case AppID.BEIKE_JX:
						intent.putExtra("id", data.getId());
						intent.putExtra("restype", data.getRes_type());
						intent.setClass(FavoriteActivity.this, BkDetailActivity.class);
						break;
					case AppID.JZXX_JX:
						intent.setAction("android.intent.action.VIEW");     
						intent.setData(Uri.parse(data.getDetail_url()));
						break;
					case AppID.WENDANG:
						intent.putExtra("id", data.getId());
						intent.putExtra("restype", data.getRes_type());
						intent.setClass(FavoriteActivity.this, WenDangDetailActivity.class);
						break;
					case AppID.SHUOKE:
						intent.setAction("android.intent.action.VIEW");     
						intent.setData(Uri.parse(data.getDetail_url()));
						break;
					case AppID.BEIKE_JY:
						intent.putExtra("id", data.getId());
						intent.putExtra("restype", data.getRes_type());
						intent.setClass(FavoriteActivity.this, BkDetailActivity.class);
						break;
					case AppID.TONGKEYIGOU:
					case AppID.TONGBUKETANG:
						intent.putExtra("id", data.getId());
						intent.putExtra("restype", data.getRes_type());
						intent.setClass(FavoriteActivity.this, TbktDetailActivity.class);
						break;
					case AppID.JZXX_JY:
						intent.setAction("android.intent.action.VIEW");     
						intent.setData(Uri.parse(data.getDetail_url()));
						break;
					case AppID.JPKC_JX:
						intent.putExtra("id", data.getId());
						intent.putExtra("restype", data.getRes_type());
						intent.setClass(FavoriteActivity.this, JpkcDetailActivity.class);
						break;
					case AppID.JPKC_JY:
						intent.putExtra("id", data.getId());
						intent.putExtra("restype", data.getRes_type());
						intent.setClass(FavoriteActivity.this, JpkcDetailActivity.class);
						break;
					default:
						canEnter=false;
						break;
					}
					if(canEnter){
						startActivity(intent);
					}else{
						Toast.makeText(FavoriteActivity.this, "您暂时不能查看该产品", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};
	
}
