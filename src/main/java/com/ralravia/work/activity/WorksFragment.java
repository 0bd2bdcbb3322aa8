package com.ralravia.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.WorkHttpURL;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.SettingsActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.work.adapter.DoneWorksListAdapter;
import com.ralravia.work.adapter.UndoWorksListAdapter;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkList;
import com.ralravia.work.domain.WorkPage;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;

public class WorksFragment extends Fragment {
	
	private CustomListView listview1,listview2;
	
	ImageView userinfo;
	
	int pageSize = 20;
	
	ArrayList<Work> undoworks,doneworks;
	

	
	public UndoWorksListAdapter undoworksAdapters;
	public DoneWorksListAdapter doneworksAdapters;
	
	private Button[] mTabs;	//分别是历史作业，待批改作业，试题
	private LinearLayout llquestions;
	
	private ImageButton btn_error_question,btn_good_question,btn_ask_question;
	
	private ImageButton btn_new_work;
	
	User user = ChatApplication.getInstance().getUser_2();
	
	public static final int MAXPHOTO = 4;// 图片数量
	
	int nowIndexs1,nowIndexs2;
	
	boolean hasMore1,hasMore2;
	public int currentIndex=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_workslist, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	@Override
	public void onResume() {
		// 重置可选图片数量
		Bimp.maxSelectPhoto = MAXPHOTO;
		if(Bimp.uploadWorkAnswer){
			Bimp.uploadWorkAnswer = false;
			llquestions.setVisibility(View.GONE);
			listview1.setVisibility(View.GONE);
			listview2.setVisibility(View.VISIBLE);
			mTabs[1].setSelected(true);
			mTabs[2].setSelected(false);
			mTabs[0].setSelected(false);
			currentIndex=1;
			getUndoWorks(0);
		}
		
		super.onResume();
	}

	private void initView() {
		userinfo = (ImageView)getView().findViewById(R.id.userinfo);
		userinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				getActivity().startActivity(intent);
				
			}
		});
		
		mTabs = new Button[3];
		mTabs[0] = (Button)getView().findViewById(R.id.btn_donework);
		mTabs[1] = (Button)getView().findViewById(R.id.btn_undowork);
		mTabs[2] = (Button)getView().findViewById(R.id.btn_question);
		
		mTabs[1].setSelected(true);
		mTabs[0].setOnClickListener(clickListener);
		mTabs[1].setOnClickListener(clickListener);
		mTabs[2].setOnClickListener(clickListener);
		
		undoworks = new ArrayList<Work>();
		doneworks = new ArrayList<Work>();
		
		listview1 = (CustomListView)getView().findViewById(R.id.list_donework);
		listview1.setVisibility(View.GONE);
		listview1.setVerticalScrollBarEnabled(false);
		listview1.setDivider(null);
		listview1.setOnRefreshListener(myRefreshListener);
		listview1.setOnLoadListener(myLoadMoreListener);
		
		listview2 = (CustomListView)getView().findViewById(R.id.list_undowork);
		listview2.setVisibility(View.VISIBLE);
		listview2.setVerticalScrollBarEnabled(false);
		listview2.setDivider(null);
		listview2.setOnRefreshListener(myRefreshListener2);
		listview2.setOnLoadListener(myLoadMoreListener2);
		
		llquestions = (LinearLayout)getView().findViewById(R.id.llquestions);
		
		btn_error_question = (ImageButton)getView().findViewById(R.id.btn_error_question);
		btn_good_question = (ImageButton)getView().findViewById(R.id.btn_good_question);
		btn_ask_question = (ImageButton)getView().findViewById(R.id.btn_ask_question);
		btn_error_question.setOnClickListener(clickListener);
		btn_good_question.setOnClickListener(clickListener);
		btn_ask_question.setOnClickListener(clickListener);
		llquestions.setVisibility(View.GONE);
		
		getUndoWorks(0);
		
		btn_new_work = (ImageButton)getView().findViewById(R.id.btn_new_work);
		btn_new_work.setOnClickListener(new View.OnClickListener() {
			// 记住点击的活动来自的fragment
			@Override
			public void onClick(View v) {
				Bimp.POSTACTIVITY = Bimp.UPLOAD_WORK;
				Bimp.act_bool = true;
				Intent intent = new Intent(getActivity(), ImageBucketActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}
	
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
		public void onRefresh() {
			String action = "下拉刷新";
			getData(action);
		}
	};

	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		public void onLoadMore() {
			String action = "上拉加载更多";
			getData(action);
		}
	};
	
	CustomListView.OnRefreshListener myRefreshListener2 = new CustomListView.OnRefreshListener() {
		public void onRefresh() {
			String action = "下拉刷新";
			getData2(action);
		}
	};

	CustomListView.OnLoadMoreListener myLoadMoreListener2 = new CustomListView.OnLoadMoreListener() {
		public void onLoadMore() {
			String action = "上拉加载更多";
			getData2(action);
		}
	};
	
	private void getData(String action){
		if("下拉刷新".equals(action)){
			getDoneWorks(0);
			listview1.onRefreshComplete();
		}else{
			if(hasMore1){
				getDoneWorks(nowIndexs1);
				listview1.onLoadMoreComplete();
			}else{
				listview1.setCanLoadMore(false);
			}
		}
	}
	
	private void getData2(String action){
		if("下拉刷新".equals(action)){
			getUndoWorks(0);
			listview2.onRefreshComplete();
		}else{
			if(hasMore2){
				getUndoWorks(nowIndexs2);
				listview2.onLoadMoreComplete();
			}else{
				listview2.setCanLoadMore(false);
			}
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_donework:
				currentIndex = 0;
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				llquestions.setVisibility(View.GONE);
				mTabs[0].setSelected(true);
				mTabs[1].setSelected(false);
				mTabs[2].setSelected(false);
				
				if(doneworks==null||doneworks.size()<1){
					getDoneWorks(0);
				}
				break;
			case R.id.btn_undowork:
				currentIndex = 1;
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				llquestions.setVisibility(View.GONE);
				mTabs[0].setSelected(false);
				mTabs[1].setSelected(true);
				mTabs[2].setSelected(false);
				
				if(undoworks==null||undoworks.size()<1){
					getUndoWorks(0);
				}
				
				break;
			case R.id.btn_question:
				currentIndex = 2;
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				llquestions.setVisibility(View.VISIBLE);
				mTabs[0].setSelected(false);
				mTabs[1].setSelected(false);
				mTabs[2].setSelected(true);
				break;
			case R.id.btn_error_question:
				Intent it1 = new Intent(getActivity(),QuestionBankActivity.class);
				it1.putExtra("type_id", 1);
				getActivity().startActivity(it1);
				break;
			case R.id.btn_good_question:
				Intent it2 = new Intent(getActivity(),QuestionBankActivity.class);
				it2.putExtra("type_id", 2);
				getActivity().startActivity(it2);
				break;
			case R.id.btn_ask_question:
				Intent it3 = new Intent(getActivity(),QuestionBankActivity.class);
				it3.putExtra("type_id", 3);
				getActivity().startActivity(it3);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 未批改的作业
	 */
	public void getUndoWorks(final int offset){
		String url = WorkHttpURL.HOSTURL + WorkHttpURL.GET_WORKS + "?offset=" + offset
				+ "&showNum="	+ pageSize + "&uid=" + user.getId() + "&flag=" + 0;
		new AsynHttp(new HttpTask(url, null) {
			WorkPage workPage = null;
			WorkList workList = null;
			
			@Override
			public void onStart() {
				WaitProgressDialog.show(getActivity(), true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String respose) {
				if (!TextUtils.isEmpty(respose)) {
					workPage = FastjsonUtil.json2object(respose, WorkPage.class);
				}
			}

			@Override
			public void onError() {
				if (getActivity() == null) {// 已离开页面
					return;
				}
				WaitProgressDialog.hideDialog();
				Toast.makeText(getActivity(), R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				if (getActivity() == null) {// 已离开页面
					return;
				}
				WaitProgressDialog.hideDialog();
				
				if (workPage != null) {
					if("0".equals(workPage.getError())){
						workList = workPage.getFriendPager();
						// 刷新清除原来的数据
						if (offset == 0) {
							undoworks.clear();
						}
						if (workList != null && workList.getDatas() != null) {
							if (offset == 0) {
								listview2.onRefreshComplete();
							} else {
								listview2.onLoadMoreComplete();
							}
							
							if (workList.getDatas().size() < pageSize) {// 没有更多了
								listview2.setCanLoadMore(false);
								hasMore2 = false;
							} else {
								listview2.setCanLoadMore(true);
								hasMore2 = true;
							}
							if (workList.getDatas().size() > 0) {
								undoworks.addAll(workList.getDatas());
								nowIndexs2 = Integer.parseInt(workList.getOffset());
							}
						} else {
							if (offset == 0) {
								listview2.onRefreshComplete();
							} else {
								listview2.onLoadMoreComplete(false);
							}
						}

						if (undoworksAdapters != null) {
							undoworksAdapters.notifyDataSetChanged();
						} else {
							undoworksAdapters = new UndoWorksListAdapter(getActivity(),undoworks);
							listview2.setAdapter(undoworksAdapters);
						}
					}
				}
			}
		});
	}
	
	public void getDoneWorks(final int offset){
		//flag	0表示未批改完 1已经批改完
		String url = WorkHttpURL.HOSTURL + WorkHttpURL.GET_WORKS + "?offset=" + offset
				+ "&showNum="	+ pageSize + "&uid=" + user.getId() + "&flag=" + 1;
		new AsynHttp(new HttpTask(url, null) {
			WorkPage workPage = null;
			WorkList workList = null;
			
			@Override
			public void onStart() {
				WaitProgressDialog.show(getActivity(), true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String respose) {
				if (!TextUtils.isEmpty(respose)) {
					workPage = FastjsonUtil.json2object(respose, WorkPage.class);
				}
			}

			@Override
			public void onError() {
				if (getActivity() == null) {// 已离开页面
					return;
				}
				WaitProgressDialog.hideDialog();
				Toast.makeText(getActivity(), R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				if (getActivity() == null) {// 已离开页面
					return;
				}
				WaitProgressDialog.hideDialog();
				
				if (workPage != null) {
					if("0".equals(workPage.getError())){
						workList = workPage.getFriendPager();
						// 刷新清除原来的数据
						if (offset == 0) {
							doneworks.clear();
						}
						if (workList != null && workList.getDatas() != null) {
							if (offset == 0) {
								listview1.onRefreshComplete();
							} else {
								listview1.onLoadMoreComplete();
							}
							
							if (workList.getDatas().size() < pageSize) {// 没有更多了
								listview1.setCanLoadMore(false);
								hasMore1 = false;
							} else {
								listview1.setCanLoadMore(true);
								hasMore1 = true;
							}
							if (workList.getDatas().size() > 0) {
								doneworks.addAll(workList.getDatas());
								nowIndexs1 = Integer.parseInt(workList.getOffset());
							}
						} else {
							if (offset == 0) {
								listview1.onRefreshComplete();
							} else {
								listview1.onLoadMoreComplete(false);
							}
						}

						if (doneworksAdapters != null) {
							doneworksAdapters.notifyDataSetChanged();
						} else {
							doneworksAdapters = new DoneWorksListAdapter(getActivity(),doneworks);
							listview1.setAdapter(doneworksAdapters);
						}
					}
				}
			}
		});
	}

}
