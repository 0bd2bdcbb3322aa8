/*
 * Shows one group chat's messages, filtered to a single message type chosen by the "messageType"
 * intent extra. onCreate reads the group id, starts an HTTP lookup of group members and maps the
 * extra to an EMMessage.Type and a title. It then opens the group conversation, marks it read and
 * hands the group id, member map and type to a TypeMessageListAdapter. When the list stops
 * scrolling at the top, older messages are paged from the local database in batches of pagesize
 * until enough of that type are found, and the adapter is told how many were added. The member map
 * is shared with the adapter and filled later by the HTTP callback, which refreshes the adapter.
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
import com.ralravia.chat.adapter.TypeMessageListAdapter;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.R;
import com.ralravia.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeMessageActivity extends BaseActivity {
	
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	/**
	 * Values of the messageType extra; initView maps each to an EMMessage.Type and title, and any
	 * other value (including the default 0) leaves type and typeName null.
	 */
	public static final int MESSAGE_TYPE_TXT = 1;
	public static final int MESSAGE_TYPE_FILE = 2;
	public static final int MESSAGE_TYPE_IMAGE = 3;
	public static final int MESSAGE_TYPE_VOICE = 4;
	public static final int MESSAGE_TYPE_VIDEO = 5;
	public static final int MESSAGE_TYPE_LOCATION = 6;
		
	private EMGroup group;
	private EMConversation conversation;
	/**
	 * Set while a scroll-triggered load runs, so a second idle event at the top does not start
	 * another load.
	 */
	private boolean isloading;
	/**
	 * Each database load asks for this many messages and keeps loading until this many matching
	 * messages are gathered; a batch shorter than this means no older messages remain.
	 */
	private final int pagesize = 20;
	private boolean haveMoreData = true;
	private ProgressBar loadmorePB;
	private ListView listView;
	private TypeMessageListAdapter adapter;
	User user;
	int usertype;
	EMMessage.Type type; 
    public String playMsgId;
    
    String groupid; 
    String easeUserId;
    /**
     * Keyed by easemob user id; the same instance is handed to the adapter, so entries added later
     * by the HTTP callback become visible to it.
     */
    private Map<String,Contact> members=new HashMap<String,Contact>();
    private List<EMMessage> messages; 
    private TextView title;
    int messageType;
    String typeName;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.chat_activity_labelmessages);

		// When the saved state carries isConflict, setup stops here, so no conversation, adapter
		// or scroll listener is created.
		if (icicle != null && icicle.getBoolean("isConflict", false))
			return;
		groupid = getIntent().getStringExtra("groupid");
		group = EMChatManager.getInstance().getGroup(groupid);
		// Returns at once with a map that the HTTP callback fills later; it must be assigned
		// before onListViewCreation so the adapter gets this same instance.
		members=getMembers(groupid);
		initView();
		onConversationInit();
		onListViewCreation();
	}

	public void initView() {
		loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
		listView = (ListView) findViewById(R.id.list);
		title=(TextView)findViewById(R.id.title);
		messageType=getIntent().getIntExtra("messageType", 0);
		switch (messageType) {
		case MESSAGE_TYPE_TXT:
			this.type=EMMessage.Type.TXT;
			this.typeName="文本";
			break;
		case MESSAGE_TYPE_FILE:
			this.type=EMMessage.Type.FILE;
			this.typeName="文件";
			break;
		case MESSAGE_TYPE_IMAGE:
			this.type=EMMessage.Type.IMAGE;
			this.typeName="图片";
			break;
		case MESSAGE_TYPE_LOCATION:
			this.type=EMMessage.Type.LOCATION;
			this.typeName="位置";
			break;
		case MESSAGE_TYPE_VIDEO:
			this.type=EMMessage.Type.VIDEO;
			this.typeName="视频";
			break;
		case MESSAGE_TYPE_VOICE:
			this.type=EMMessage.Type.VOICE;
			this.typeName="语音";
			break;
		}
		// Only a recognised type sets typeName, so otherwise the title keeps its layout text.
		if (typeName!=null&&!"".equals(typeName)) {
			title.setText(typeName);
		}
	}

	/**
	 * init相关事件操作
	 */
	protected void onConversationInit() {
		conversation = EMChatManager.getInstance().getConversationByType(
				groupid, EMConversation.EMConversationType.GroupChat);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		messages=conversation.getAllMessages();
		Log.v("ContactMessageFragment  messages.size()", messages.size()+"");
		ArrayList<EMMessage> results = new ArrayList<EMMessage>();
		if (messages!=null) {
			if (messages.size() > 0) {
				// Example: with 12 messages in memory (fewer than 20) haveMoreData becomes false
				// and none are filtered; with 25, all 25 are scanned for the chosen type.
				if (messages.size() < pagesize) {
					haveMoreData = false;
				} else {
					haveMoreData = true;
					for (int i = 0; i < messages.size(); i++) {
						EMMessage msg = messages.get(i);
						if (type==msg.getType()) {
							results.add(msg);
						}
					}
				}
			}
			else{
				haveMoreData = false;
			}
		}
		Log.v("ContactMessageFragment  results.size()", results.size()+"");
			// Loads batches of pagesize older messages, anchored on the conversation's current
			// first message, until 20 matches are collected or a batch comes back short or empty.
			while (results.size() < pagesize && haveMoreData) {
				EMMessage firstMsg = conversation.getAllMessages().get(0);
				List<EMMessage> messages2 = conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(),pagesize);
				Log.v("ContactMessageFragment  messages.size()", messages2.size()+"");
				if (messages2.size() > 0) {
					if (messages2.size() < pagesize) {
						haveMoreData = false;
					} else {
						haveMoreData = true;
						
					}
				}
				else {
					haveMoreData = false;
				}
				for (int i = 0; i < messages2.size(); i++) {
					EMMessage msg = messages2.get(i);
					if (type==msg.getType()) {
						results.add(msg);
						
					}
				}
			}
	}

	protected void onListViewCreation() {
		adapter = new TypeMessageListAdapter(this, listView, groupid, members, type);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ListScrollListener());
		// refreshSelectLast is called after the adapter is attached, so the list opens at its last
		// item.
		adapter.refreshSelectLast();
	}

	/**
	 * Builds the member URL with the ease_groupid query and returns the map before the request
	 * completes; a repeated user id overwrites the earlier entry, and a parse error keeps the
	 * entries already added.
	 */
	public Map<String,Contact> getMembers(String groupId){
		 Map<String, Contact> members = new HashMap<String,Contact>();
		 String path = ChatHttpUrl.HOSTURL+ChatHttpUrl.GET_GROUP_MEMBERS+"?ease_groupid="+groupId;
		 new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray userjsons = new JSONArray(result);
					if (userjsons != null && userjsons.length()>0 ) {
						for (int i = 0;i<userjsons.length(); i++) {
							JSONObject userjson = userjsons.optJSONObject(i);
							Contact mem = JSONUtil.parseGroupMember(userjson);
							members.put(mem.getEase_userid(), mem);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinished() {
				// Refreshes the list only when members arrived and the adapter already exists.
				if (members!=null&&members.size()>0 && adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		 return members;
	}
	private class ListScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.v("ContactMessageFragment", "OnScrollListener.SCROLL_STATE_IDLE");
				Log.v("ContactMessageFragment  view.getFirstVisiblePosition()", view.getFirstVisiblePosition()+"");
				Log.v("ContactMessageFragment  isloading", isloading+"");
				Log.v("ContactMessageFragment  haveMoreData", haveMoreData+"");
				// Loads only at the very top of the list, with no load running, more data possible
				// and a non-empty conversation.
				if (view.getFirstVisiblePosition() == 0 && !isloading && haveMoreData && (conversation.getAllMessages().size()!=0)) {
					isloading = true;
					loadmorePB.setVisibility(View.VISIBLE);
					Log.v("ContactMessageFragment", "isloading");
					ArrayList<EMMessage> results = new ArrayList<EMMessage>();
					EMMessage firstMsg = conversation.getAllMessages().get(0);
					// 获取startMsgId之前的pagesize条消息
					try {
						// firstMsg moves to each batch's oldest message, so the next batch
						// continues further back. Example: a batch of 20 with 5 matches loops
						// again; a batch of 8 sets haveMoreData false and stops.
						do{
							 List<EMMessage> messages = conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(), pagesize);
							System.out.println("messages size : "+messages.size());
							if (messages.size() > 0) {
								firstMsg = messages.get(0);
								if (messages.size() < pagesize) {
									haveMoreData = false;
								} 
							}else {
								haveMoreData = false;
							}
							for (int i = 0; i < messages.size(); i++) {
								EMMessage msg = messages.get(i);
								if (type==msg.getType()) {
									results.add(msg);
								}
							}
						}
						while(results.size() < pagesize && haveMoreData);
						
					} catch (Exception e1) {
						// On any load error the progress bar is hidden and the switch is left.
						loadmorePB.setVisibility(View.GONE);
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// The adapter is only told to seek when at least one message of the chosen
					// type was found, passing that count.
					if (results.size() > 0) {
						adapter.refreshSeekTo(results.size());
					}

					loadmorePB.setVisibility(View.GONE);
					isloading = false;

				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
}
