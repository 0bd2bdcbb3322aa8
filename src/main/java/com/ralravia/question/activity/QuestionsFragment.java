/*
 * Shows the current user's question list one page at a time, with filters, and lets the user like,
 * unlike, collect or uncollect items. onActivityCreated sets up the widgets, reads the user and
 * loads the first page with getList(0). The search button, the subject popup and the status popup
 * each set a filter field (key, subject_id, is_finish) and then call getList(0), which reads those
 * fields when it builds its request. Pull-down refresh reloads from offset 0, and load-more passes
 * min_id, the offset the server sent back last. getList clears or appends to datas, which the
 * adapter also holds. The praise and collect methods find their item in datas by list position and
 * change its flag only after the server confirms.
 */
package com.ralravia.question.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.MyResponse;
import com.ralravia.http.QuestionHttpURL;
import com.ralravia.question.adapter.AskQuestionsListAdapter;
import com.ralravia.question.adapter.NoScrollSubjectGridAdapter;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.question.domain.QuestionList;
import com.ralravia.question.domain.QuestionPage;
import com.ralravia.question.domain.SubjectItem;
import com.ralravia.work.util.Bimp;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.CustomListView;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问题列表
 *
 */
public class QuestionsFragment extends Fragment {
	/**
	 * Badge showing how many new-answer messages the DAO holds; it is refreshed on every resume.
	 */
	private TextView unreadQuestionsLabel;
	private ImageButton ibnew; 
	private CustomListView lv_res;
	private NewAnswerMessageDao answersDao; 
	private static final String TAG = "QuestionListActivity";
	private Button searchbtn;
	private User user;
	/**
	 * Search keyword, set only by the search button; when it is null or empty, no key parameter is
	 * sent.
	 */
	private String key = null;
	/**
	 * Selected subject filter; getList sends subject_id only when this is greater than 0.
	 */
	private long subject_id = 0;

	private String answer_username = null;
	/**
	 * Sent, together with answer_username, only when greater than 0.
	 */
	private int  answer_userid = 0;
	/**
	 * Status filter: -1 means any status and sends nothing; the status popup sets 1 or 0, which is
	 * sent as is_finish.
	 */
	private int is_finish = -1;
	private ArrayList<SubjectItem> subjects;
	private LinearLayout llsubject, llstatus;
	private TextView tvsubject, tvstatus;
	private ImageView ivsubject, ivstatus;
	private ImageView btmore;
	private EditText query;
	private InputMethodManager inputMethodManager;

    /**
     * Sent as showNum; a reply with fewer items than this marks the last page.
     */
    private int pageSize = 20;
    /**
     * Offset for the next load-more, parsed from the offset field of each non-empty page.
     */
    private long min_id;
    
	/**
	 * True when the last page was full; getData asks for more only while this holds.
	 */
	private boolean hasMore;
	/**
	 * The adapter holds this same list, so it is cleared and appended to in place and never
	 * replaced.
	 */
	private ArrayList<AskQuestion> datas = new ArrayList<AskQuestion>();
	private AskQuestionsListAdapter adapter;
	/**
	 * Copied into Bimp.maxSelectPhoto on every resume.
	 */
	public final static int MAXPHOTO = 4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_askquestion, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first, because getList's callbacks use lv_res, which initWidget assigns.
		initWidget();
		// The user must be read before getList, which puts user.getId() in its parameters.
		user = ChatApplication.getInstance().getUser_2();
		getList(0);
		// The DAO is created here, before onResume, which reads it through
		// updateUnreadAnswersLabel.
		answersDao = new NewAnswerMessageDao(getActivity());
	}

    /**
     * 刷新未读消息数
     */
	public void updateUnreadAnswersLabel() {
		// The label is updated on the UI thread, so this method can be called from other threads;
		// the count is the size of the DAO's whole message list.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				int count = answersDao.getMessagesList().size(); 
				if (count > 0) {
					unreadQuestionsLabel.setText(String.valueOf(count));
					unreadQuestionsLabel.setVisibility(View.VISIBLE);
				} else {
					unreadQuestionsLabel.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
    @Override
    public void onResume() {  
    	Bimp.maxSelectPhoto = MAXPHOTO;
    	// When Bimp.newQuestion is set, the list is reloaded from the first page and the flag is
    	// cleared, so it reloads only once.
    	if(Bimp.newQuestion){
    		getList(0);
    		Bimp.newQuestion = false;
    	}
    	updateUnreadAnswersLabel();
		super.onResume();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		
		unreadQuestionsLabel = (TextView) getView().findViewById(R.id.unread_questions_number);
		
		btmore = (ImageView) getView().findViewById(R.id.btmore);
		btmore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyQuestionsListActivity.class);
				getActivity().startActivity(intent);
			}
			
		});
		
		llsubject = (LinearLayout) getView().findViewById(R.id.llsubject);
		tvsubject = (TextView) getView().findViewById(R.id.tvsubject);
		ivsubject = (ImageView) getView().findViewById(R.id.ivsubject);
		llsubject.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Highlights the subject tab and clears the status tab's highlight, so only one
				// tab looks active.
				llsubject.setBackgroundColor(getResources().getColor(R.color.backcolor_daoxue));
				tvsubject.setTextColor(getResources().getColor(R.color.common_top_bar_blue));
				ivsubject.setSelected(true);
				
				// Subjects are fetched the first time the tab is tapped; getSubjects opens the
				// popup itself once they arrive.
				if(subjects == null || subjects.size() == 0){
					getSubjects();
				}else{
					new ChooseSubjectPopupWindows(getActivity(), llsubject);
				}
				
				llstatus.setBackgroundColor(getResources().getColor(R.color.common_top_bar_blue));
				tvstatus.setTextColor(getResources().getColor(R.color.white));
				ivstatus.setSelected(false);
				
			}
		});
		
		llstatus = (LinearLayout) getView().findViewById(R.id.llstatus);
		tvstatus = (TextView) getView().findViewById(R.id.tvstatus);
		ivstatus = (ImageView) getView().findViewById(R.id.ivstatus);
		llstatus.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				new ChooseStatusPopupWindows(getActivity(), llstatus);
				llstatus.setBackgroundColor(getResources().getColor(R.color.backcolor_daoxue));
				tvstatus.setTextColor(getResources().getColor(R.color.common_top_bar_blue));
				ivstatus.setSelected(true);
				
				llsubject.setBackgroundColor(getResources().getColor(R.color.common_top_bar_blue));
				tvsubject.setTextColor(getResources().getColor(R.color.white));
				ivsubject.setSelected(false);
				
			}
		});
		
		
		query = (EditText) getView().findViewById(R.id.query);
		String strSearch = getResources().getString(R.string.keywords);
		query.setHint(strSearch);
		searchbtn = (Button) getView().findViewById(R.id.search_btn);
		// 搜索监听
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is taken as typed, so an empty box clears the keyword filter, because
				// getList skips an empty key.
				key = query.getText().toString();
				getList(0);
				hideSoftKeyboard();
			}
		});

		ibnew = (ImageButton) getView().findViewById(R.id.btn_new_question);
		ibnew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewQuestionActivity.class);
				getActivity().startActivity(intent);
			}
		});

		lv_res = (CustomListView) getView().findViewById(R.id.reslist);
		lv_res.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();  
				// Returning false lets the list still handle the touch and scroll, while the
				// keyboard is hidden.
				return false;
			}
		});
		
		lv_res.setOnRefreshListener(myRefreshListener);		
	
		lv_res.setOnLoadListener(myLoadMoreListener);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	} 

	/**
	 * 刷新回调方法
	 */
	CustomListView.OnRefreshListener myRefreshListener = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getData("下拉刷新");
		}
	};

	 /*
     * 加载更多回调方法
     */
	CustomListView.OnLoadMoreListener myLoadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			getData("上拉加载更多");
		}
	};
	
	/**
	 * The label string picks the branch: a refresh reloads from offset 0, and a load-more asks for
	 * the page after min_id only while hasMore is true, otherwise it turns load-more off.
	 */
	private void getData(String ac) {
		if ("下拉刷新".equals(ac)) {
			getList(0);
			lv_res.onRefreshComplete();
		} else if(hasMore) {
            getList(min_id);
            lv_res.onLoadMoreComplete();
		} else {
			lv_res.setCanLoadMore(false);
		}
	}
	
	/**
	 * Does the same as a pull-down refresh: reloads the first page and ends the refresh state.
	 */
	public void reloadData(View v){
		getList(0);
		lv_res.onRefreshComplete();
	}

	/**
	 * 加载科目列表
	 */
	public void getSubjects(){
		// Plain request with no parameters; the reply is parsed as a list of SubjectItem.
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.GET_SUBJECTS;
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onSuccess(String response) {
				subjects = (ArrayList<SubjectItem>) FastjsonUtil.json2list(response, SubjectItem.class);
			}			
			
			@Override
			public void onFinished() {
				// Does nothing once the fragment is detached. Otherwise it adds an extra "全部" item
				// at the end of the list, so it shows last in the grid, and then opens the popup.
				if (getActivity() == null) return;
				if (subjects != null){
					SubjectItem all = new SubjectItem();
					all.setName("全部");
					subjects.add(all);
					new ChooseSubjectPopupWindows(getActivity(), llsubject);
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
		
	}

	
	/**
	 * 加载问题列表
	 */
	private void getList(final long i) {
		
		// Every filter field is read now, so a filter must be set before getList is called.
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.GET_QUESTIONS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// Offset 0 asks for the first page; any other value is the min_id from the previous reply.
		params.put("offset", i + "");
		params.put("showNum", pageSize + "");
		params.put("uid", user.getId() + "");
		if (key != null && !key.isEmpty()) {
			params.put("key", key);
		}
		if (subject_id > 0){
			params.put("subject_id", subject_id + "");
		}
		// The answerer filter sends both the id and the name, and only when the id is positive.
		if (answer_userid > 0){
			params.put("answer_userid", answer_userid + "");
			params.put("user_name", answer_username);
		}
		if (is_finish >= 0){
			params.put("is_finish", is_finish + "");
		}
		new AsynHttp(new HttpTask(path, params) {
			// The parsed page is stored by onSuccess and used in onFinished, one instance per
			// request.
			QuestionPage fm = null;
			QuestionList fList = null;
			@Override
			public void onStart() {
				WaitProgressDialog.show(getActivity(), true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, QuestionPage.class);
				}
			}

			@Override
			public void onError() {
				// The dialog is hidden on both the error path and the finished path.
				WaitProgressDialog.hideDialog();
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), R.string.page_load_error, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if (getActivity() == null) return;
				if (fm != null) {
					// Only error code "0" changes the list; any other code, or a reply that could
					// not be parsed, leaves the list as it was.
					if ("0".equals(fm.getError())) {
						fList = fm.getFriendPager();
						// The list is cleared on offset 0 even when the page has no data, so an
						// empty result empties the list.
						if (i == 0) {
							datas.clear();
						}
						if (fList != null && fList.getDatas() != null ) {
							if(i==0){
								lv_res.onRefreshComplete();
							}else{
								lv_res.onLoadMoreComplete();
							}
							// With pageSize 20, a page of 20 items sets hasMore to true; a page of
							// 7 sets it to false and turns load-more off.
							if(fList.getDatas().size()<pageSize){
								lv_res.setCanLoadMore(false);
								hasMore=false;
							}else{
								lv_res.setCanLoadMore(true);
								hasMore=true;
							}

							if(fList.getDatas().size()>0){
								datas.addAll(fList.getDatas());
								// The offset arrives as a string and is parsed as an int; text
								// that isn't a number throws NumberFormatException.
								min_id = Integer.parseInt(fList.getOffset());
							}
						} else {
							if(i==0){
								lv_res.onRefreshComplete();
							}else{
								lv_res.onLoadMoreComplete(false);
							}
						}
						// The adapter is created once over datas; later pages only notify it.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new AskQuestionsListAdapter(getActivity(), datas, new Myflush());
							lv_res.setAdapter(adapter);
						}
					} 
				}
				
			}
		});
	}
	
	/**
	 * Passes the adapter's per-row callbacks on to the network methods by list position; flush
	 * does nothing.
	 */
	private class Myflush implements AskQuestionsListAdapter.FlushListView{

		@Override
		public void flush() {
		}

		@Override
		public void addParise(final int position) {
			Log.v(TAG, "点赞：position "+position);
			praise(position);
		}

		@Override
		public void delParise(final int position) {
			Log.v(TAG, "取消点赞 ：" +
					" position "+position);
			removePraise(position);
		}

		@Override
		public void addCollect(final int position) {
			collect(position);
		}

		@Override
		public void delCollect(final int position) {
			removeCollect(position);
		}
		
	}
	
	/**
	 * 添加赞
	 * @param position
	 */
	public void praise(final int position) {
		
		// The item id and user id go in the query string. In onFinished the item is looked up in
		// datas by position again, and its flag is set to 1 only when successflag is 1.
		final AskQuestion data = datas.get(position);
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.ADD_PRAISE + "?id=" + data.getId() + "&uid=" + user.getId();
		new AsynHttp(new HttpTask(path, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					datas.get(position).setIs_praise(1);
					adapter.notifyDataSetChanged();
				}					
			} 
		});
	}
	

	/**
	 * 取消赞
	 * @param position
	 */
	public void removePraise(final int position) {
		// Same flow as praise, except that a confirmed reply sets is_praise to 0.
		final AskQuestion data = datas.get(position);
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.REMOVE_PRAISE + "?id=" + data.getId() + "&uid=" + user.getId();
		new AsynHttp(new HttpTask(path, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					datas.get(position).setIs_praise(0);
					adapter.notifyDataSetChanged();
				}					
			} 
		});
	}


	/**
	 * 添加收藏
	 * @param position
	 */
	public void collect(final int position) {
		// Same flow as praise, except that a confirmed reply sets is_favorite to 1.
		final AskQuestion data = datas.get(position);
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.ADD_COLLECT + "?id=" + data.getId() + "&uid=" + user.getId();
		new AsynHttp(new HttpTask(path, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					datas.get(position).setIs_favorite(1);
					adapter.notifyDataSetChanged();
				}					
			} 
		});
	}
	
	/**
	 * 移除收藏
	 * @param position
	 */
	public void removeCollect(final int position) {
		// Same flow as praise, except that a confirmed reply sets is_favorite to 0.
		final AskQuestion data = datas.get(position);
		String path = QuestionHttpURL.HOSTURL + QuestionHttpURL.REMOVE_COLLECT + "?id=" + data.getId() + "&uid=" + user.getId();
		new AsynHttp(new HttpTask(path, null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					datas.get(position).setIs_favorite(0);
					adapter.notifyDataSetChanged();
				}					
			} 
		});
	}
	
	void hideSoftKeyboard() {
		// Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, or when no
		// view has focus to give a window token.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Full-screen popup anchored below the subject tab, with a grid built from the subjects field.
	 * The constructor shows the popup at once, so creating it is all a caller does.
	 */
	public class ChooseSubjectPopupWindows extends PopupWindow {
		public ChooseSubjectPopupWindows(Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.choosesubjects_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background drawable is set so that touches outside the popup dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAsDropDown(parent);
			update();

			// 科目选择网格
			final NoScrollGridView gridview = (NoScrollGridView) view.findViewById(R.id.gridview);		
			NoScrollSubjectGridAdapter adapter = new NoScrollSubjectGridAdapter(mContext, subjects);  
			gridview.setAdapter(adapter);
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view,
	                                    int position, long id) {
	            	// Picking the subject that is already selected does nothing and leaves the
	            	// popup open; a different one updates the filter and label, reloads from
	            	// offset 0 and closes the popup.
	            	if(subject_id != subjects.get(position).getId()){
	                	subject_id = subjects.get(position).getId();
	                	tvsubject.setText(subjects.get(position).getName());
	                	getList(0);
	            		dismiss();
	            	}
	            }
	        });

						
			// Restores the subject tab's normal colours whichever way the popup closes.
			setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					llsubject.setBackgroundColor(getResources().getColor(R.color.common_top_bar_blue));
					tvsubject.setTextColor(getResources().getColor(R.color.white));
					ivsubject.setSelected(false);
				}
			});
		}
	}

	/**
	 * Status popup with three choices that set is_finish to -1 (all), 1 (done) or 0 (undone), then
	 * reload from offset 0 and close.
	 */
	public class ChooseStatusPopupWindows extends PopupWindow {
		public ChooseStatusPopupWindows(Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.choosestatus_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAsDropDown(parent);
			update();
			TextView all = (TextView) view.findViewById(R.id.all);
			all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					is_finish = -1;
					getList(0);
					// Only the "all" choice resets the tab colours itself; the dismiss listener
					// does the same on every close.
					llstatus.setBackgroundColor(getResources().getColor(R.color.common_top_bar_blue));
					tvstatus.setTextColor(getResources().getColor(R.color.white));
					ivstatus.setSelected(false);
					dismiss();				

				}
			});
			TextView bt1 = (TextView) view.findViewById(R.id.done);
			TextView bt2 = (TextView) view.findViewById(R.id.undo);
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					is_finish = 1;
					getList(0);
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					is_finish = 0;
					getList(0);
					dismiss();
				}
			});
			setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					llstatus.setBackgroundColor(getResources().getColor(R.color.common_top_bar_blue));
					tvstatus.setTextColor(getResources().getColor(R.color.white));
					ivstatus.setSelected(false);
				}
			});
		}
	}
}
