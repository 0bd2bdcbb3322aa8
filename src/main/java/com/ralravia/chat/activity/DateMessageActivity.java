/*
 * Shows one group conversation filtered to a single day, taking the group id and the day string
 * from the launching intent. A message counts only if its send time, formatted with the shared
 * pattern, equals that day. onCreate starts an asynchronous fetch of the group members and pages
 * older messages from the local chat store until a page's worth of matching messages is found. It
 * then attaches DateMessageListAdapter, and scrolling to the top while idle pages further back
 * under the same filter.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.adapter.DateMessageListAdapter;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.R;
import com.ralravia.utils.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateMessageActivity extends BaseActivity {
	
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_VIDEO = 14;

	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;


	private TextView title;
	
	private ListView listView;
	private ProgressBar loadmorePB;
	private boolean isloading;
	private DateMessageListAdapter adapter;
	/**
	 * Matching compares this formatted timestamp with the date extra as strings, so the extra must
	 * use the same slash-separated, zero-padded year/month/day form or nothing matches.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

	private Map<String, Contact> members = new HashMap<String, Contact>();
	

	User user;
	int usertype;
	String easeUserId; 
	String date;
	String groupid;	
	private EMGroup group;
	
	public String playMsgId;//播放的id
	
	private EMConversation conversation;
	private final int pagesize = 20;
	private boolean haveMoreData = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_labelmessages);
		// When restored with the isConflict flag, setup stops here, so no view, conversation or
		// adapter field is initialised.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		groupid = getIntent().getStringExtra("groupid");
		date = getIntent().getStringExtra("date");
		group = EMChatManager.getInstance().getGroup(groupid);
		// The map comes back empty and is filled later by the network callback. Because the
		// adapter receives this same map, names can appear once getMembers calls
		// notifyDataSetChanged.
		members = getMembers(groupid);
		initView();
		onConversationInit();
		onListViewCreation();
	}

	public void initView(){
		loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
		listView = (ListView) findViewById(R.id.list);
		title = (TextView) findViewById(R.id.title);
		if(date!=null){
			title.setText(date);
		}
	}
	
	public ListView getListView() {
		return listView;
	}
	protected void onConversationInit() {
		// 获取当前conversation对象
		conversation = EMChatManager.getInstance().getConversationByType(
				groupid, EMConversation.EMConversationType.GroupChat);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		// 初始化db时，每个conversation加载数目是getChatOptions().getNumberOfMessagesLoaded
		// 这个数目如果比用户期望进入会话界面时显示的个数不一样，就多加载一些
		messages = conversation.getAllMessages();
		Log.v("ContactMessageFragment  messages.size()", messages.size()+"");
		ArrayList<EMMessage> results = new ArrayList<EMMessage>();
		if(messages != null){
			if (messages.size() > 0) {
				// Fewer than pagesize messages held in memory counts as the whole history, so no
				// older page is loaded. With 20 or more held, the held messages are filtered by
				// day first.
				if (messages.size() < pagesize)
					haveMoreData = false;
				else {
					haveMoreData = true;
					for (int i = 0; i < messages.size(); i++) {
						EMMessage value = messages.get(i);
						if (date.equals(format.format(new Date(value.getMsgTime())))) {
							results.add(value);
						}
					}
				}
			} else {
				haveMoreData = false;
			}
		}
		Log.v("ContactMessageFragment  results.size()", results.size()+"");
		// Pulls pages of up to 20 older messages, anchored at the conversation's current first
		// message, until 20 collected messages fall on the day or a page comes back short. For
		// example, 20 held with 5 matching keeps loading until 15 more match or the store runs
		// out.
		while(results.size() < pagesize && haveMoreData){
			EMMessage firstMsg = conversation.getAllMessages().get(0);
			String firstMsgId = firstMsg.getMsgId();
			List<EMMessage> messages = conversation.loadMoreGroupMsgFromDB(firstMsgId,pagesize);
			Log.v("ContactMessageFragment  messages.size()", messages.size()+"");
			if (messages.size() > 0) {
				if (messages.size() < pagesize)
					haveMoreData = false;
				else
					haveMoreData = true;
			} else {
				haveMoreData = false;
			}
			for (int i = 0; i < messages.size(); i++) {
				EMMessage value = messages.get(i);
				if (date.equals(format.format(new Date(value.getMsgTime())))) {
					results.add(value);
				}
			}
		}
	}
	private List<EMMessage> messages ;
	protected void onListViewCreation() {
		adapter =new DateMessageListAdapter(DateMessageActivity.this, groupid,members,date);
		// 显示消息
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ListScrollListener());
		adapter.refreshSelectLast();
	}
	
	private class ListScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.v("ContactMessageFragment", "OnScrollListener.SCROLL_STATE_IDLE");
				Log.v("ContactMessageFragment  view.getFirstVisiblePosition()", view.getFirstVisiblePosition()+"");
				Log.v("ContactMessageFragment  isloading", isloading+"");
				Log.v("ContactMessageFragment  haveMoreData", haveMoreData+"");
				// Loads only when the first row is visible, no load is running, more data may
				// exist and the conversation is non-empty, because the anchor below is its first
				// message.
				if (view.getFirstVisiblePosition() == 0 && !isloading && haveMoreData && !(conversation.getAllMessages().size() == 0)) {
					isloading = true;
					loadmorePB.setVisibility(View.VISIBLE);
					Log.v("ContactMessageFragment","isloading");
					ArrayList<EMMessage> results = new ArrayList<EMMessage>();
					EMMessage firstMsg = conversation.getAllMessages().get(0);
					String firstMsgId = firstMsg.getMsgId();
					try {
					// Each pass moves the anchor to the first message of the page just loaded, so
					// passes walk backwards page by page. It stops at pagesize matches or at a
					// page shorter than pagesize.
					do{
						List<EMMessage> messages = conversation.loadMoreGroupMsgFromDB(firstMsgId,pagesize);
						System.out.println("messages size : " + messages.size());
						if (messages.size() > 0) {
							firstMsgId = messages.get(0).getMsgId();
							if (messages.size() < pagesize)
								haveMoreData = false;
						} else {
							haveMoreData = false;
						}
						for (int i = 0; i < messages.size(); i++) {
							EMMessage value = messages.get(i);
							if (date.equals(format.format(new Date(value.getMsgTime())))) {
								results.add(value);
							}
						}
					}while(results.size() < pagesize && haveMoreData);
					} catch (Exception e1) {
						loadmorePB.setVisibility(View.GONE);
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// The adapter is refreshed only when at least one message of the requested day
					// was found, and that count is passed to refreshSeekTo.
					if(results.size() > 0){
						adapter.refreshSeekTo(results.size());
					}
					
						
					loadmorePB.setVisibility(View.GONE);
					isloading = false;
				}
				break;
			}
			
		}
	}
	/**
	 * Returns the map immediately, before the request answers. Each JSON array element later
	 * becomes one Contact keyed by its ease user id, and a repeated id keeps the last entry. A
	 * parse error keeps the entries added before it, and onFinished redraws only when the map is
	 * non-empty and the adapter exists.
	 */
	public Map<String, Contact> getMembers(String groupId){
		final Map<String, Contact> members = new HashMap<String, Contact>();
		String path = ChatHttpUrl.HOSTURL+ChatHttpUrl.GET_GROUP_MEMBERS+"?ease_groupid="+groupId;
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onSuccess(String paramString) {
				try{
					JSONArray userjsons = new JSONArray(paramString);
					if(userjsons != null && userjsons.length() > 0){
						for(int i=0;i<userjsons.length();i++){
							JSONObject userjson = userjsons.optJSONObject(i);
							Contact contact = JSONUtil.parseGroupMember(userjson);
							members.put(contact.getEase_userid(), contact);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFinished() {
				if(members != null && members.size() > 0 && adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
			
		});
		return members;
	}
}
