/*
 * Shows a paged, server-backed list of question bank entries for the category passed in as
 * "type_id", and lets the user open, add or delete entries. getList fetches one page at a time: an
 * offset of 0 rebuilds the list, and any other offset appends the page that follows the last one
 * loaded. Pull-to-refresh, load-more, the reload button and onResume all go through getList. The
 * list's rows map to `datas` with a shift of one, so row n is `datas[n-1]`. A long press stores
 * the row in `deletePosition`, and the confirm popup passes that row to deleteQuestionBank, which
 * removes the entry only after the server reports success.
 */
package com.ralravia.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ralravia.work.adapter.QuestionBankListAdapter;
import com.ralravia.work.domain.QuestionBankData;
import com.ralravia.work.domain.QuestionBankList;
import com.ralravia.work.domain.QuestionBankPage;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;

public class QuestionBankActivity extends BaseActivity{
	private TextView titleView;
	private TextView btadd;
	private LinearLayout resContainer;
	private TextView noresource;
	private CustomListView lv_res;	
	private QuestionBankListAdapter adapter;
	private User user;
	/**
	 * Set after each page: true only when the last page came back full, so another load-more
	 * request is worth sending.
	 */
	private boolean hasMore;
	private int pageSize = 20;
	/**
	 * Paging cursor taken from the server's "offset" field of the last non-empty page and sent
	 * back as the next request's offset; 0 means the first page.
	 */
	private long min_id;
	/**
	 * Backing list shared with the adapter, so it is mutated in place and the adapter is notified
	 * rather than rebuilt.
	 */
	private ArrayList<QuestionBankData> datas = new ArrayList<QuestionBankData>();
	/**
	 * List position of the row last long-pressed, read later by the confirm popup's OK button.
	 */
	int deletePosition;
	/**
	 * Category from the launching intent, 0 if absent; it picks the title, filters the server
	 * query and is forwarded to both add screens.
	 */
	int type_id;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionbank);
		type_id = getIntent().getIntExtra("type_id", 0);
		initWidget();
		// The user must be set before getList, because the request path reads user.getId().
		user = ChatApplication.getInstance().getUser_2();
		getList(0);
	}
	
	@Override
	protected void onResume() {
		if(Bimp.uploadQuestionBank){
			// The flag is cleared before reloading so a later resume does not fetch again unless
			// the flag is set anew.
			Bimp.uploadQuestionBank = false;
			getList(0);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();	
	}
	

	private void initWidget(){
		titleView =(TextView) findViewById(R.id.title);
		// Any other value, including the default 0, leaves the title from the layout.
		switch (type_id) {
		case 1:
			titleView.setText(R.string.error_question_bank);
			break;
		case 2:
			titleView.setText(R.string.good_question_bank);
			break;
		case 3:
			titleView.setText(R.string.ask_question_bank);
			break;
		default:
			break;
		}
	
		btadd = (TextView) findViewById(R.id.btadd);
		btadd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ChoosePopupWindows(QuestionBankActivity.this, lv_res);
			}
		});
		resContainer = (LinearLayout) findViewById(R.id.resContainer);	
		noresource = (TextView)findViewById(R.id.noresource);
		lv_res = (CustomListView) findViewById(R.id.reslist);
		lv_res.setClickable(true);
		lv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row, so valid rows are 1..datas.size(); row 1 opens
				// `datas[0]`.
				if(position > 0 && position <= datas.size()){
					Intent intent = new Intent(QuestionBankActivity.this, MyQuestionBankDetailActivity.class);
					intent.putExtra("q_id", datas.get(position-1).getId());
					startActivity(intent);
				}
			}
		});
		lv_res.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				// Same range check as a tap; a long press outside it is still consumed (returns
				// true) but opens nothing.
				if(position > 0 && position <= datas.size()){
					deletePosition = position;
					new ConfirmPopupWindows(QuestionBankActivity.this, lv_res);
				}
				return true;
			}

		});
		lv_res.setOnRefreshListener(myRefreshListener);
		lv_res.setOnLoadListener(myLoadMoreListener);	
	}
	
	public void back(View v) {
		finish();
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

	private void getData(String action) {
		// The action string chosen by the listener decides the branch. Since getList is
		// asynchronous, the completion call below runs as soon as the request is started, and
		// onFinished signals completion again when the data arrives.
		if ("下拉刷新".equals(action)) {
			// 异步从网络中刷新 异步操作完成后需要更新Adapter
			getList(0);
			lv_res.onRefreshComplete();
		} else {
			if (hasMore) {
				getList(min_id);
				lv_res.onLoadMoreComplete();
			} else {
				// When the last page was short, no request is sent and load-more is switched off.
				lv_res.setCanLoadMore(false);
			}
		}
	}

	public void reloadData(View v) {
		getList(0);
		lv_res.onRefreshComplete();
	}

	/**
	 * The parameter shadows the field. For example, offset 40, page size 20 and type 2 request
	 * "?offset=40&showNum=20&uid=<id>&type_id=2".
	 */
	private void getList(final long min_id) {
		String path = WorkHttpURL.HOSTURL + WorkHttpURL.GET_QUESTION_LIST
				+ "?offset=" + min_id + "&showNum="
				+ pageSize +"&uid=" + user.getId() +"&type_id=" + type_id;
		new AsynHttp(new HttpTask(path, null) {		
			// Filled by onSuccess only when the body is non-empty, and read in onFinished; if it
			// stays null, onFinished only hides the dialog and the list is left as it was.
			QuestionBankPage fm = null;
			QuestionBankList fList = null;

			@Override
			public void onStart() {
				WaitProgressDialog.show(QuestionBankActivity.this, true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					fm = FastjsonUtil.json2object(response, QuestionBankPage.class);
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(QuestionBankActivity.this,R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// An error code of "0" marks success. Clearing happens only after this check, so a
				// failed refresh keeps the old rows on screen.
				if (fm != null && "0".equals(fm.getError())) {
					fList = fm.getFriendPager();
					if (min_id == 0) {
						datas.clear();
					}
					if (fList != null && fList.getDatas() !=null) {						
						if (min_id == 0) {
							lv_res.onRefreshComplete();
						} else {
							lv_res.onLoadMoreComplete();
						}
						// A short page is taken as the last one: 20 rows keep load-more on, while
						// 13 rows turn it off.
						if ((fList.getDatas().size() < pageSize)) {
							lv_res.setCanLoadMore(false);
							QuestionBankActivity.this.hasMore = false;
						} else {
							lv_res.setCanLoadMore(true);
							QuestionBankActivity.this.hasMore = true;
						}
						if(fList.getDatas().size()> 0){
							datas.addAll(fList.getDatas());
							// Advances the cursor only when rows arrived. The offset must be
							// numeric text, or parseInt throws.
							QuestionBankActivity.this.min_id = Integer.parseInt(fList.getOffset());
						}					
					} else {
						if (min_id == 0) {
							lv_res.onRefreshComplete();
						} else {
							lv_res.onLoadMoreComplete(false);
						}
					}
					// The adapter is created on the first successful load and reused afterwards,
					// since it holds the same `datas` list.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new QuestionBankListAdapter(QuestionBankActivity.this,datas);
						lv_res.setAdapter(adapter);
					}
				} 
			}
		});
	}
	
	
    /**
     * Full-screen popup that shows itself at the bottom of the given parent as soon as it is
     * constructed. Each of its two buttons opens a different add screen with the current type_id,
     * then dismisses the popup.
     */
    public class ChoosePopupWindows extends PopupWindow {
    	
        @SuppressWarnings("deprecation")
		public ChoosePopupWindows(Context mContext, View parent) {        	
            View view = View.inflate(mContext, R.layout.addquestion_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            // Together with setOutsideTouchable, a background drawable lets touches outside the
            // content dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            
            Button bt1 = (Button) view.findViewById(R.id.btn_work_to_question);          
            Button bt2 = (Button) view.findViewById(R.id.btn_photo_to_question);         
            
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {                                 	
		    		Intent intent = new Intent(QuestionBankActivity.this, WorkChooseActivity.class);
		    		intent.putExtra("type_id", type_id);
		    		startActivity(intent);
                    dismiss();
                }
            });
            
            bt2.setOnClickListener(new View.OnClickListener() {            	
                public void onClick(View v) {                	
		    		Intent intent = new Intent(QuestionBankActivity.this, UploadQuestionBankActivity.class);
		    		intent.putExtra("type_id", type_id);
		    		startActivity(intent);
                    dismiss();
                }
            }); 
            
        }
        
    }
    
    /**
     * Takes a list position, not a `datas` index, and ignores positions outside 1..datas.size().
     * The entry id is read now, but on success the same `datas` slot is removed, so the list must
     * not be reloaded while the request is pending.
     */
    public void deleteQuestionBank(final int deletePosition){
		if(deletePosition > 0 && deletePosition <= datas.size()){
			QuestionBankData data =  datas.get(deletePosition - 1);
			String path = WorkHttpURL.HOSTURL+ WorkHttpURL.DELETE_QUESTION + "?q_id="+ data.getId()+ "&user_id="
			+ user.getId();
			new AsynHttp(new HttpTask(path,null) {
				MyResponse myresponse;
				@Override
				public void onStart() {
					WaitProgressDialog.show(QuestionBankActivity.this, true, true);
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						myresponse = FastjsonUtil.json2object(response,MyResponse.class);
					}						
				}

				@Override
				public void onError() {
					WaitProgressDialog.hideDialog();
					Toast.makeText(QuestionBankActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFinished() {
					WaitProgressDialog.hideDialog();
					if(myresponse != null && myresponse.getSuccessflag() == 1){
						// The adapter is non-null here, because rows only enter `datas` in
						// getList's onFinished, which also creates the adapter.
						datas.remove(deletePosition - 1);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(QuestionBankActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
    }
    
    /**
     * Confirmation popup built like ChoosePopupWindows; OK deletes the row stored in the outer
     * `deletePosition` field, and cancel only dismisses.
     */
    public class ConfirmPopupWindows extends PopupWindow {
    	
        @SuppressWarnings("deprecation")
		public ConfirmPopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.confirm_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            TextView  confrimTitle =(TextView)view.findViewById(R.id.confrimTitle); 
            confrimTitle.setText(R.string.confirm_delete);
            TextView  bt1 = (TextView) view.findViewById(R.id.sure);  
            TextView  bt2 = (TextView) view.findViewById(R.id.cancel);         
            
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	deleteQuestionBank(deletePosition);               	
                    dismiss();
                }
            });
            
            bt2.setOnClickListener(new View.OnClickListener() {            	
                public void onClick(View v) {                	
                    dismiss();
                }
            }); 
            
        }
        
    }
    
}
