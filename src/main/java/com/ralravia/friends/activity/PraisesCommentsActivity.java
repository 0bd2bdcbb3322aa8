/*
 * Shows the praises and comments for one autograph-book entry, received as the serialized "data"
 * extra, and lets the user toggle a praise or post a comment or reply. init wires the views and
 * starts getMicroList, which requests the praise list and a page of comments in parallel. Each
 * response fills the shared praises or comments list, and whichever finishes first creates the
 * adapter over both lists. Praise and comment submissions change those same lists locally only
 * after the server answers "ok". The reply-target fields are set by a list tap, read when sending,
 * and reset after a successful send.
 */
package com.ralravia.friends.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.adapter.PraisesCommentsAdapter;
import com.ralravia.friends.domain.AutographBookComment;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.friends.domain.AutographBookPraise;
import com.ralravia.friends.domain.CommentList;
import com.ralravia.friends.domain.CommentPage;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.AutographBookHttpURL;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PraisesCommentsActivity extends Activity {
	
	private EditText etReply;
	private ImageView ivPraise;
	private Button btnSend;
	private CustomListView listview;
	private AutographBookData data;
	public PraisesCommentsAdapter mAdapter;
	/**
	 * Both lists are handed to the adapter by reference, so they are mutated in place and never
	 * reassigned; notifyDataSetChanged then shows the changes.
	 */
	ArrayList<AutographBookPraise> praises = new ArrayList<AutographBookPraise>();
	ArrayList<AutographBookComment> comments = new ArrayList<AutographBookComment>();
	/**
	 * Offset of the next comment page: it is reset to 0 on refresh and advanced by the size of
	 * each page received.
	 */
	int now = 0;
	int pageSize = 10;
	/**
	 * Cleared when a page returns fewer than pageSize items; load-more then stops requesting.
	 */
	boolean hasMore = true;
	/**
	 * Field initializers run in textual order, so the user must be available when the activity is
	 * constructed, before uid, uname and the reply fields below derive from it.
	 */
	private User user = ChatApplication.getInstance().getUser_2();
	int utype = user.getUsertype();
	long uid = user.getId();
	String uname = user.getName();
	String usericon = user.getLogo();
	
	// 评论发送者及被回复者信息
	String replyId = uid+"";
	String replyutype = utype+"";
	String replyName = uname;
	String replyusericon = usericon;
	/**
	 * Reply target, where "0" means a plain comment on the entry; submitComment sends the isreply
	 * parameters only when this is not "0".
	 */
	String isReplyId = "0";
	String isReplyutype = "0";
	String isReplyName = "";
	
	 /**
     * 管理软键盘输入
     */
    private InputMethodManager inputMethodManager;
    
	/** 刷新 */
	private static final String REFRESH = "下拉刷新";
	/** 加载更多 */
	private static final String LOAD = "上拉加载更多";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praises_comments);
		data = (AutographBookData) getIntent().getSerializableExtra("data");
		init();
		Log.v("RalraviaFriends", "onCreate^^^^^"  );
	}
	
	@Override
	protected void onResume() {
		Log.v("RalraviaFriends", "onResume^^^^^"  );
		super.onResume();
	}

	private void init() {
		etReply = (EditText) findViewById(R.id.reply);
		ivPraise = (ImageView) findViewById(R.id.praise);
		// The icon state mirrors the entry's flag, where "Y" means the current user has already
		// praised it.
		ivPraise.setSelected("Y".equals(data.getPraiseflag()));
		ivPraise.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggle: the flag sent is 1 to add a praise, or 0 to withdraw one when the flag
				// is already "Y".
				int praiseflag = 1;
				if("Y".equals(data.getPraiseflag())){
					praiseflag = 0;
				}
				praise(praiseflag);
			}
			
		});
		btnSend = (Button) findViewById(R.id.send_msg);
		btnSend.setOnClickListener(new SendCommentListener());
		listview = (CustomListView) findViewById(R.id.list);
		listview.setVerticalScrollBarEnabled(false); // 不显示垂直滚动条
		listview.setDivider(null); // 不显示列表分割线
		getMicroList(0);
		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData(REFRESH);
			}
		});
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getData(LOAD);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 and the last position are not comments, so comments start at
				// position 2. For example, position 2 maps to comments index 0 and position 5 to
				// index 3.
				if(position<=1||position==parent.getCount()-1){
					return ;
				}
				AutographBookComment item = comments.get(position-2);
				isReplyId = item.getReplyId();
				isReplyutype = item.getReplyutype();
				isReplyName = item.getReplyName();
				showDiscuss();
			}
		});
	}

	public void back(View view){
		finish();
	}
	
	/**
	 * Updates the entry's flag, its count, the icon and the praises list only after the server
	 * body is exactly "ok"; any other reply leaves the UI unchanged.
	 */
	public void praise(final int praiseflag){
		String url = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADDPRAISE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", data.getId());
		params.put("uid", uid+"");
		params.put("utype", utype+"");
		params.put("v", praiseflag+"");
		new AsynHttp(new HttpTask(url, params) {
			
			// Set in onSuccess and read in onFinished, so the update relies on onSuccess having
			// run before onFinished.
			boolean success = false;
			
			@Override
			public void onSuccess(String result) {
				if("ok".equals(result)){
					success = true;
				}
			}
			
			@Override
			public void onFinished() {
				if(success){
					if(praiseflag==0){
						data.setPraiseflag("N");
						data.setPraiseCount(data.getPraiseCount()-1);
						ivPraise.setSelected(false);
						AutographBookPraise p = null;
						// Removes only the first praise whose uid matches the current user; if
						// none matches, the list and adapter are left as they are.
						for(AutographBookPraise item : praises){
							if(item.getUid().equals(uid+"")){
								p = item;
								break;
							}
						}
						if(p!=null){
							praises.remove(p);
							if(mAdapter!=null){
								mAdapter.notifyDataSetChanged();
							}
						}
					}else{
						data.setPraiseflag("Y");
						data.setPraiseCount(data.getPraiseCount()+1);
						ivPraise.setSelected(true);
						AutographBookPraise p = new AutographBookPraise();
						p.setSid(data.getId());
						p.setUid(uid + "");
						p.setUname(uname);
						p.setUsericon(usericon);
						p.setUtype(utype);
						praises.add(p);
						if(mAdapter!=null){
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}
	
	/**
	 * A refresh value of 0 restarts from the first page. Any other value is treated as load-more
	 * and keeps the current offset. Praises are always reloaded as a whole list.
	 */
	private void getMicroList(final int refresh) {
		if (refresh == 0) {
			now = 0;
		}
		getPraises();
		getComments(refresh);
	}

	private void getComments(final int refresh) {
		String url = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GETCOMMENTS;
		// Paging uses offset and showNum. With now = 10 and pageSize = 10 the request asks for
		// comments 10 to 19.
		url += "?offset="+now+"&showNum="+pageSize+"&sid="+data.getId();
		new AsynHttp(new HttpTask(url, null) {
			CommentPage commentPage = null; //返回结果
			CommentList commentList = null;
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					commentPage = FastjsonUtil.json2object(result, CommentPage.class);
				}
			}
			@Override
			public void onError() {
				Toast.makeText(PraisesCommentsActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				// A missing or unparsable body, or any error code other than "0", returns early
				// without completing the refresh or load indicator and without touching the list.
				if(commentPage==null||!"0".equals(commentPage.getError())){
					return ;
				}
				commentList = commentPage.getFriendPager();
				if (refresh == 0) {
					// A refresh replaces the comment list only once a valid page has arrived, so a
					// failed refresh keeps the old comments on screen.
					comments.clear();
				}
				if(commentList==null||commentList.getDatas() == null){
					if (refresh == 0) {
						listview.onRefreshComplete();
					}else{
						listview.onLoadMoreComplete(false);
					}
				}else{
					if (refresh == 0) {
						listview.onRefreshComplete();
					}else{
						listview.onLoadMoreComplete();
					}
					// A short page marks the end. For example, 7 items with pageSize 10 disables
					// load-more and advances now by 7.
					if(commentList.getDatas().size()<pageSize){
						listview.setCanLoadMore(false);
						hasMore = false;
					}else{
						listview.setCanLoadMore(true);
						hasMore = true;
					}
					if(commentList.getDatas().size()>0){
						comments.addAll(commentList.getDatas());
						now += commentList.getDatas().size();
					}
				}
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}else{
					// The adapter is created by whichever of getComments or getPraises finishes
					// first; the other only notifies it.
					mAdapter = new PraisesCommentsAdapter(PraisesCommentsActivity.this, praises, comments);
					listview.setAdapter(mAdapter);
				}
			}
		});
	}
	
	private void getPraises() {
		String url = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.GETPRAISES;
		url += "?sid="+data.getId();
		new AsynHttp(new HttpTask(url, null) {
			ArrayList<AutographBookPraise> datas = new ArrayList<AutographBookPraise>();
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					datas = FastjsonUtil.json2list(result, AutographBookPraise.class);
				}
			}

			@Override
			public void onError() {
				Toast.makeText(PraisesCommentsActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				// An empty or failed result leaves the current praises untouched rather than
				// clearing them.
				if(datas!=null&&datas.size()>0){
					praises.clear();
					praises.addAll(datas);
					
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}else{
						mAdapter = new PraisesCommentsAdapter(PraisesCommentsActivity.this, praises, comments);
						listview.setAdapter(mAdapter);
					}
				}
			}
		});
	}
	
	/**
	 * Load-more passes the current offset as the refresh argument. With now = 0, for example after
	 * an empty first page, it behaves like a refresh.
	 */
	private void getData(String action) {
		if (REFRESH.equals(action)) {
			getMicroList(0);
			listview.onRefreshComplete();
		} else {
			if (hasMore) {
				getMicroList(now);
				listview.onLoadMoreComplete();
			} else {
				// 没有更多数据，关闭加载更多
				listview.setCanLoadMore(false);
			}
		}
	}
	/**
	 * Shows "回复 name：" when a reply target name is set, otherwise the plain comment hint. It then
	 * focuses the input and toggles the soft keyboard.
	 */
	private void showDiscuss() {
		// 输入框hint提示
		if (isReplyName != null){
			etReply.setHint("回复" + isReplyName + "：");
		}else{
			etReply.setHint("评论");
		}
		etReply.setFocusable(true);
		etReply.requestFocus();
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void hideKeyboard()
    {
        // Relies on inputMethodManager having been assigned by showDiscuss.
        inputMethodManager.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
    }

	class SendCommentListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Copies the current sender and reply-target fields into the comment, so the target
			// chosen by the last list tap is what gets sent.
			AutographBookComment newComment = new AutographBookComment();
			newComment.setComment(etReply.getText().toString());
			newComment.setSid(data.getId());
			newComment.setReplyId(replyId);
			newComment.setReplyutype(replyutype);
			newComment.setReplyName(replyName);
			newComment.setUsericon(replyusericon);
			newComment.setIsReplyId(isReplyId);
			newComment.setIsReplyutype(isReplyutype);
			newComment.setIsReplyName(isReplyName);
			submitComment(newComment);
		}
		private void submitComment(final AutographBookComment newComment) {
			
			String url = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.ADDCOMMENT;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", newComment.getSid());
			params.put("replyid", newComment.getReplyId());
			params.put("replyutype", newComment.getReplyutype());
			// When the target is not "0", the comment is sent as a reply carrying the replied
			// user's id and type. The replied name is not sent; it is only kept on the local copy.
			if(!"0".equals(newComment.getIsReplyId())) {
				params.put("isreplyid", newComment.getIsReplyId());
				params.put("isreplyutype", newComment.getIsReplyutype());
			}
			params.put("comment", newComment.getComment());
			System.out.println(JSON.toJSONString(params));
			new AsynHttp(new HttpTask(url, params) {
				
				boolean success = false;
				
				@Override
				public void onSuccess(String result) {
					if("ok".equals(result)){
						success = true;
					}
				}

				@Override
				public void onError() {
					Toast.makeText(PraisesCommentsActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFinished() {
					if(!success){
						return;
					}
					// On success the sent comment is appended locally instead of reloading, and
					// now is not advanced. The input and reply target are then reset so the next
					// send is a plain comment.
					comments.add(newComment);
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}
					etReply.setText("");
					isReplyId = "0";
					isReplyutype = "0";
					isReplyName = "";
					etReply.setHint("评论");
				}
			});
		}
	}
}
