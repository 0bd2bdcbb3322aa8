/*
 * Loads a paged list of works from the server, lets the user mark exactly one of them, and asks
 * the server to add the marked work to the question bank for type_id. Pull-to-refresh reloads from
 * offset 0, and load-more continues from the offset the server returned last. chooseflag runs
 * parallel to datas and drives the adapter's highlight. When the add request succeeds,
 * Bimp.uploadQuestionBank is set and the screen closes.
 */
package com.ralravia.work.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.MyResponse;
import com.ralravia.http.WorkHttpURL;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.work.adapter.WorkChooseListAdapter;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkList;
import com.ralravia.work.domain.WorkPage;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;

public class WorkChooseActivity extends BaseActivity{

	private TextView btadd,noresource;
	private LinearLayout resContainer;
	private CustomListView lv_res;
	private WorkChooseListAdapter adapter;
	// 获取跟页面类型一致的作业
	int type_id;
	int work_id;
	private User user;//当前用户
	private int pageSize = 20;// 加载分页的大小
	
	private ArrayList<Work> datas = new ArrayList<Work>();// 列表数据源
	/**
	 * Kept the same length as datas; after a refresh that returns data, exactly one entry is true.
	 */
	private ArrayList<Boolean> chooseflag= new ArrayList<Boolean>();//列表项是否选中的标志
	int choosePosition;
	/**
	 * Offset returned by the server for fetching the next page.
	 */
	private long min_id;

	private boolean hasMore;// 是否还有更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_choose);
		type_id=getIntent().getIntExtra("type_id", 1);
		initWidget();
		// Must be set before getList, which reads user.getId() to build the URL.
		user=ChatApplication.getInstance().getUser_2();
		getList(0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initWidget() {
		btadd=(TextView)findViewById(R.id.btadd);
		btadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addInQuestionBank();
			}
		});
		resContainer=(LinearLayout)findViewById(R.id.resContainer);
		noresource=(TextView)findViewById(R.id.noresource);
		lv_res=(CustomListView)findViewById(R.id.reslist);
		lv_res.setClickable(true);
		lv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the list's header, so row n maps to datas index n-1; tapping
				// position 3 selects datas.get(2). The old flag is cleared before the new one is
				// set, keeping a single selection.
				if(position!=0&&position<=datas.size()){
					Log.v("position",String.valueOf(chooseflag.get(position-1)));
					work_id=datas.get(position-1).getId();
					chooseflag.set(choosePosition, false);
					choosePosition=position-1;
					chooseflag.set(choosePosition, true);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		lv_res.setOnRefreshListener(myRefreshListener);
		lv_res.setOnLoadListener(myLoadMoreListener);
	}
	
	// 定义监听器,下拉刷新的监听
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			String isReloadingMethod = "下拉刷新";
			getData(isReloadingMethod);
		}
	};
	// 定义监听器,上拉加载更多的监听
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			String isReloadingMethod = "上拉加载更多";
			getData(isReloadingMethod);

		}
	};
	
	@Override
	public void back(View v) {
		finish();
	}
	
	/* 刷新或获取更多数据 */
	private void getData(String flag) {
		// Matches the literal passed by myRefreshListener; any other value is treated as
		// load-more.
		if ("下拉刷新".equals(flag)) {
			getList(0);
			lv_res.onRefreshComplete();
		} else// 上拉加载
		{
			// hasMore reflects whether the last page came back full; otherwise load-more is
			// switched off.
			if (hasMore) {
				getList(min_id);
				lv_res.onLoadMoreComplete();
			} else
				lv_res.setCanLoadMore(false);
		}
	}
	public void reloadData(View v) {
		getList(0);
		lv_res.onRefreshComplete();
	}
		/**
		 * An offset of 0 means a full reload. The parsed page is held in the task's fields so
		 * onFinished can apply what onSuccess parsed.
		 */
		private void getList(final long offset) {
			String path =WorkHttpURL.HOSTURL
					+ WorkHttpURL.GET_CHOOSE_WORK
					+ "?offset=" + offset
					+ "&showNum=" + pageSize
					+ "&uid=" + user.getId();
			new AsynHttp(new HttpTask(path, null) {
				WorkPage fm = null;
				WorkList fList = null;
				@Override
				public void onStart() {
					WaitProgressDialog.show(WorkChooseActivity.this, true, true);
					super.onStart();
				}
				@Override
				public void onSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						fm = FastjsonUtil.json2object(result,WorkPage.class);
					}
				}
				@Override
				public void onError() {
					WaitProgressDialog.hideDialog();
					Toast.makeText(WorkChooseActivity.this,R.string.page_load_error,Toast.LENGTH_LONG).show();
				}
				@Override
				public void onFinished() {
					WaitProgressDialog.hideDialog();
					// A page is applied only when it was parsed and its error field is "0".
					if (fm!=null&&"0".equals(fm.getError()))// 有效提取
					{
						fList = fm.getFriendPager();
						if (offset == 0) {// 刷新重新添加
							datas.clear();
							chooseflag.clear();
						}
						if (fList != null && fList.getDatas() != null) {
							if (offset == 0)
								lv_res.onRefreshComplete();
							else
								lv_res.onLoadMoreComplete();
	
							// A short page marks the end: asking for 20 and getting 12 turns
							// load-more off.
							if (fList.getDatas().size() < pageSize){
								lv_res.setCanLoadMore(false);
								hasMore=false;
							}
							else{
								lv_res.setCanLoadMore(true);
								hasMore=true;
							}
	
							if (fList.getDatas().size() > 0) {
								datas.addAll(fList.getDatas());
								min_id = Integer.parseInt(fList.getOffset());
								// Pads chooseflag with false for each newly added row so it stays
								// aligned with datas.
								for(int i=chooseflag.size();i<datas.size();i++){
									chooseflag.add(false);
								}
								if (offset == 0) {// 刷新时默认选中第一项,加载更多保留已选的
									chooseflag.set(0, true);
									work_id=datas.get(0).getId();
									choosePosition=0;
								}
							}
						}else {
							if (offset == 0)
								lv_res.onRefreshComplete();
							else
								lv_res.onLoadMoreComplete(false);
						}
						// The adapter is built on the first page applied and shares the datas and
						// chooseflag lists, so later loads only need a notify.
						if (adapter != null)
							adapter.notifyDataSetChanged();
						else {
							adapter = new WorkChooseListAdapter(WorkChooseActivity.this,datas,chooseflag);
							lv_res.setAdapter(adapter);
						}
					}
				}
			});
		}
	
	/**
	 * 将选中的作业加入题库
	 */
	public void addInQuestionBank() {
		String path =WorkHttpURL.HOSTURL+ WorkHttpURL.WORK_TO_QUESTION
				+"?user_id="+user.getId()
				+"&type_id="+type_id
				+"&work_id="+work_id;
		new AsynHttp(new HttpTask(path,null) {
			MyResponse myresponse;
			@Override
			public void onStart() {
				WaitProgressDialog.show(WorkChooseActivity.this, true, true);
				super.onStart();
			}
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					myresponse = FastjsonUtil.json2object(result,MyResponse.class);
				}
			}
			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(WorkChooseActivity.this,"服务器连接异常请稍后重试",Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// Nothing was parsed from an empty body or after an error, so there is nothing to
				// act on.
				if (myresponse == null) {
					return;
				}
				// A successflag of 1 means success; otherwise the server's response body is shown
				// to the user.
				if (myresponse.getSuccessflag()==1) {
					Bimp.uploadQuestionBank=true;
					WorkChooseActivity.this.finish();
				}else{
					Toast.makeText(WorkChooseActivity.this, myresponse.getResponseBody(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
