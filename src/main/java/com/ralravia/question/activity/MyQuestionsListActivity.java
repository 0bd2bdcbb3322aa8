package com.ralravia.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.student.activity.BaseActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.http.QuestionHttpURL;
import com.ralravia.question.adapter.MyAnswersListAdapter;
import com.ralravia.question.adapter.MyQuestionListAdapter;
import com.ralravia.question.db.AnswerMessage;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.question.domain.Answer;
import com.ralravia.question.domain.AnswerList;
import com.ralravia.question.domain.AnswerPage;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionList;
import com.ralravia.question.domain.QuestionPage;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyQuestionsListActivity extends BaseActivity {
	public static final int MAXPHOTO = 4;

	int[] nowIndexs;
	boolean[] hasMore;

	int pageSize = 20;
	private NewAnswerMessageDao answersDao;
	private int index;
	private LinearLayout[] mTabs;
	TextView title;
	private CustomListView[] listviews;
	public MyAnswersListAdapter myanswersAdapters;
	public MyQuestionListAdapter myquestionsAdapters;
	public MyQuestionListAdapter mycollectsAdapters;

	ArrayList<AskQuestion> myquestions;
	HashMap<Integer, Integer> newmessages;
	ArrayList<Answer> myanswers;
	ArrayList<AskQuestion> mycollects;
	User	user	= ChatApplication.getInstance().getUser_2();
	public int currentIndex=0;
	
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener()
	{
		public void onRefresh()
		{

			getData("下拉刷新");
		}
	};
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener()
	{
		public void onLoadMore()
		{

			getData("上拉加载更多");
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 根据点击的Tab切换不同的程序界面。
			switch (v.getId()) {
			case R.id.llmyquestion:
				index = 0;
				listviews[1].setVisibility(View.GONE);
				listviews[2].setVisibility(View.GONE);
				listviews[0].setVisibility(View.VISIBLE);
				title.setText(R.string.myquestions);
				break;
			case R.id.llmyanswer:
				index = 1;
				listviews[0].setVisibility(View.GONE);
				listviews[1].setVisibility(View.VISIBLE);
				listviews[2].setVisibility(View.GONE);
				title.setText(R.string.myanswers);
				break;
			case R.id.llmycollect:
				index = 2;
				listviews[0].setVisibility(View.GONE);
				listviews[1].setVisibility(View.GONE);
				listviews[2].setVisibility(View.VISIBLE);
				title.setText(R.string.mycollects);
				break;
			}
			// 设置当前点击的Tab为选中状态
			mTabs[currentIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentIndex = index;

			switch (currentIndex) {

			case 0:
				if (myquestions == null || myquestions.size() == 0) {
					getMyQuestions(0);
				}
				break;
			case 1:
				if (myanswers == null || myanswers.size() == 0) {
					getMyAnswers(0);
				}
				break;
			case 2:
				if (mycollects == null || mycollects.size() == 0) {
					getMyCollects(0);
				}
				break;

			}

		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_list);
		
		initView();
		answersDao = new NewAnswerMessageDao(this);
		
	}
  public void getNewAnswers(){
	  
	  runOnUiThread(new Runnable() {
			public void run() {
				List<AnswerMessage> newanswers = answersDao.getMessagesList();
				newmessages = new HashMap<Integer, Integer>();
				if (newanswers != null&&newanswers.size()>0) {
					for (AnswerMessage amsg : newanswers) {
				    Integer count=	newmessages.get(amsg.getQuestionid());
				    if(count==null)
				    	newmessages.put(amsg.getQuestionid(), 1);
				    else
				    	newmessages.put(amsg.getQuestionid(), count+1);
				    }
				}
				if(myquestionsAdapters!=null)
					myquestionsAdapters.notifyDataSetChangedMSG(newmessages);
				if(mycollectsAdapters!=null)
					mycollectsAdapters.notifyDataSetChangedMSG(newmessages);
				
			}
		});
  }
  @Override
  public void onResume() {
  	getNewAnswers();
  	super.onResume();
  }
	private void initView() {
		title =(TextView)findViewById(R.id.title);
		mTabs = new LinearLayout[3];
		mTabs[0] = (LinearLayout) findViewById(R.id.llmyquestion);
		mTabs[1] = (LinearLayout) findViewById(R.id.llmyanswer);
		mTabs[2] = (LinearLayout) findViewById(R.id.llmycollect);
		mTabs[0].setSelected(true);
		  title.setText(R.string.myquestions);
		mTabs[0].setOnClickListener(clickListener);
		mTabs[1].setOnClickListener(clickListener);
		mTabs[2].setOnClickListener(clickListener);
		nowIndexs = new int[3];
		hasMore = new boolean[3];
		myquestions = new ArrayList<AskQuestion>();
		myanswers = new ArrayList<Answer>();
		mycollects = new ArrayList<AskQuestion>();
		listviews = new CustomListView[3];
		listviews[0] =(CustomListView) findViewById(R.id.myquestionslist);
		listviews[0].setVisibility(View.VISIBLE);
		listviews[0].setVerticalScrollBarEnabled(false);
		listviews[0].setDivider(null);
		listviews[0].setOnRefreshListener(myRefreshListener);
		listviews[0].setOnLoadListener(myLoadMoreListener);
		listviews[0]
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position > 0 && position <= myquestions.size()) {
							Intent intent = new Intent(
									MyQuestionsListActivity.this,
									QuestionDetailActivity.class);
							intent.putExtra("q_id", myquestions.get(position - 1)
									.getId());
							startActivity(intent);
						}

					}
				});
		listviews[1] = (CustomListView)findViewById(R.id.myanswerslist);
		listviews[1].setVisibility(View.GONE);
		listviews[1].setVerticalScrollBarEnabled(false);
		listviews[1].setDivider(null);
		listviews[1].setOnRefreshListener(myRefreshListener);
		listviews[1].setOnLoadListener(myLoadMoreListener);
		listviews[1].setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position > 0 && position <= myanswers.size()) {
							Intent intent = new Intent(
									MyQuestionsListActivity.this,
									QuestionDetailActivity.class);
							intent.putExtra("q_id", myanswers.get(position - 1)
									.getAnswer_id());
							startActivity(intent);
						}

					}
				});
		listviews[2] = (CustomListView)findViewById(R.id.mycollectslist);
		listviews[2].setVisibility(View.GONE);
		listviews[2].setVerticalScrollBarEnabled(false);
		listviews[2].setDivider(null);
		listviews[2].setOnRefreshListener(myRefreshListener);
		listviews[2].setOnLoadListener(myLoadMoreListener);
		listviews[2].setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position > 0 && position <= mycollects.size()) {
							Intent intent = new Intent(
									MyQuestionsListActivity.this,
									QuestionDetailActivity.class);
							intent.putExtra("q_id", mycollects.get(position - 1)
									.getId());
							startActivity(intent);
						}

					}
				});
		getMyQuestions(0);
	}
	  private void getData(String s) {

		    if ("下拉刷新".equals(s)) {
		      switch (currentIndex) {

		        case 0:
		          getMyQuestions(0);
		          break;
		        case 1:
		          getMyAnswers( 0);
		          break;
		        case 2:
		          getMyCollects(0);
		          break;

		      }
		      listviews[currentIndex].onRefreshComplete();
		    }
		    else if (hasMore[currentIndex]) {

		      switch (currentIndex) {

		        case 0:
		          getMyQuestions(nowIndexs[currentIndex]);
		          break;
		        case 1:
		          getMyAnswers(nowIndexs[currentIndex]);
		          break;
		        case 2:
		          getMyCollects(nowIndexs[currentIndex]);
		          break;

		      }
		      listviews[currentIndex].onLoadMoreComplete();
		    }
		    else {
		      listviews[currentIndex].setCanLoadMore(false);
		    }
		  }

	public void getMyQuestions(final int offset) {
				StringBuilder url = new StringBuilder();
				url.append(QuestionHttpURL.HOSTURL)
						.append(QuestionHttpURL.GET_MY_QUESTIONS).append("?").append("offset=")
						.append(offset).append("&").append("showNum=")
						.append(pageSize).append("&").append("uid=")
						.append(user.getId());
		    new AsynHttp(new HttpTask(url.toString(), null) {
		      QuestionPage fm = null;
		      QuestionList fList = null;

		      @Override
		      public void onStart() {
		        WaitProgressDialog.show(MyQuestionsListActivity.this, true, true);
		        super.onStart();
		      }

		      @Override
		      public void onSuccess(String result) {
		        if (!TextUtils.isEmpty(result)) {
		          fm = FastjsonUtil.json2object(result, QuestionPage.class);
		        }
		      }

		      @Override
		      public void onError() {
		        WaitProgressDialog.hideDialog();
		        Toast.makeText(MyQuestionsListActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
		      }

		      @Override
		      public void onFinished() {
		        WaitProgressDialog.hideDialog();
		          if (fm != null && "0".equals(fm.getError())) {
		            fList = fm.getFriendPager();
		            if (offset==0) { //初始化或者 下拉刷新
		              myquestions.clear();
		            }
		            if (fList != null && fList.getDatas() != null) {
		              if (offset==0) { //初始化或者 下拉刷新
		                listviews[0].onRefreshComplete();
		              } else {
		                listviews[0].onLoadMoreComplete();
		              }
		              if (fList.getDatas().size() < pageSize) {
		                listviews[0].setCanLoadMore(false);
		                hasMore[0] = false;
		              } else {
		                listviews[0].setCanLoadMore(true);
		                hasMore[0] = true;
		              }

		              if (fList.getDatas().size() > 0) {
		                myquestions.addAll(fList.getDatas());
		                nowIndexs[0] = Integer.parseInt(fList.getOffset());
		              }
		            } else {
		              if (offset==0) { //初始化或者 下拉刷新
		                listviews[0].onRefreshComplete();
		              } else {
		                listviews[0].onLoadMoreComplete(false);
		              }
		            }
		            if(myquestionsAdapters!=null){
		              myquestionsAdapters.notifyDataSetChanged();
		            }else{
		              myquestionsAdapters = new MyQuestionListAdapter(MyQuestionsListActivity.this, myquestions,newmessages);
		              listviews[0].setAdapter(myquestionsAdapters);
		            }
	          }
		      }

		    });
		  }
	
	public void getMyCollects(final int offset) {
				StringBuilder url = new StringBuilder();
				url.append(QuestionHttpURL.HOSTURL)
						.append(QuestionHttpURL.GET_MY_COLLECT).append("?").append("offset=")
						.append(offset).append("&").append("showNum=")
						.append(pageSize).append("&").append("uid=")
						.append(user.getId());
		    new AsynHttp(new HttpTask(url.toString(), null) {
		      QuestionPage fm = null;
		      QuestionList fList = null;

		      @Override
		      public void onStart() {
		        WaitProgressDialog.show(MyQuestionsListActivity.this, true, true);
		        super.onStart();
		      }

		      @Override
		      public void onSuccess(String result) {
		        if (!TextUtils.isEmpty(result)) {
		          fm = FastjsonUtil.json2object(result, QuestionPage.class);
		        }
		      }

		      @Override
		      public void onError() {
		        WaitProgressDialog.hideDialog();
		        Toast.makeText(MyQuestionsListActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
		      }

		      @Override
		      public void onFinished() {
		        WaitProgressDialog.hideDialog();
		        if (fm != null && "0".equals(fm.getError())) {
		          fList = fm.getFriendPager();
		          if (offset==0) { //初始化或者 下拉刷新
		            mycollects.clear();
		          }
		          if (fList != null && fList.getDatas() != null) {
		            if (offset==0) { //初始化或者 下拉刷新
		              listviews[2].onRefreshComplete();
		            } else {
		              listviews[2].onLoadMoreComplete();
		            }
		            if (fList.getDatas().size() < pageSize) {
		              listviews[2].setCanLoadMore(false);
		              hasMore[2] = false;
		            } else {
		              listviews[2].setCanLoadMore(true);
		              hasMore[2] = true;
		            }

		            if (fList.getDatas().size() > 0) {
		              mycollects.addAll(fList.getDatas());
		              nowIndexs[2] = Integer.parseInt(fList.getOffset());
		            }
		          } else {
		            if (offset==0) { //初始化或者 下拉刷新
		              listviews[2].onRefreshComplete();
		            } else {
		              listviews[2].onLoadMoreComplete(false);
		            }
		          }
		          if(mycollectsAdapters!=null){
		              mycollectsAdapters.notifyDataSetChanged();
		            }else{
		              mycollectsAdapters = new MyQuestionListAdapter(MyQuestionsListActivity.this, mycollects,newmessages);
		              listviews[2].setAdapter(mycollectsAdapters);
		            }
	        }
		      }

		    });
		  }
	
	public void getMyAnswers(final int offset) {
				StringBuilder url = new StringBuilder();
				url.append(QuestionHttpURL.HOSTURL)
						.append(QuestionHttpURL.GET_MY_ANSWERS).append("?").append("offset=")
						.append(offset).append("&").append("showNum=")
						.append(pageSize).append("&").append("uid=")
						.append(user.getId());

		    new AsynHttp(new HttpTask(url.toString(), null) {
		      AnswerPage fm = null;
		      AnswerList fList = null;

		      @Override
		      public void onStart() {
		        WaitProgressDialog.show(MyQuestionsListActivity.this, true, true);
		        super.onStart();
		      }

		      @Override
		      public void onSuccess(String result) {
		        if (!TextUtils.isEmpty(result)) {
		          fm = FastjsonUtil.json2object(result, AnswerPage.class);
		        }
		      }

		      @Override
		      public void onError() {
		        WaitProgressDialog.hideDialog();
		        Toast.makeText(MyQuestionsListActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
		      }

		      @Override
		      public void onFinished() {
		        WaitProgressDialog.hideDialog();
		          if (fm != null && "0".equals(fm.getError())) {
		            fList = fm.getFriendPager();
		            if (offset==0) { //初始化或者 下拉刷新
		              myanswers.clear();
		            }
		            if (fList != null && fList.getDatas() != null) {
		              if (offset==0) { //初始化或者 下拉刷新
		                listviews[1].onRefreshComplete();
		              } else {
		                listviews[1].onLoadMoreComplete();
		              }
		              if (fList.getDatas().size() < pageSize) {
		                listviews[1].setCanLoadMore(false);
		                hasMore[1] = false;
		              } else {
		                listviews[1].setCanLoadMore(true);
		                hasMore[1] = true;
		              }

		              if (fList.getDatas().size() > 0) {
		                myanswers.addAll(fList.getDatas());
		                nowIndexs[1] = Integer.parseInt(fList.getOffset());
		              }
		            } else {
		              if (offset==0) { //初始化或者 下拉刷新
		                listviews[1].onRefreshComplete();
		              } else {
		                listviews[1].onLoadMoreComplete(false);
		              }
		            }
		            if(myanswersAdapters!=null){
		              myanswersAdapters.notifyDataSetChanged();
		            }else{
		              myanswersAdapters = new MyAnswersListAdapter(MyQuestionsListActivity.this,myanswers);
		              listviews[1].setAdapter(myanswersAdapters);
		            }
	          }
		      }

		    });
		  }	
}
