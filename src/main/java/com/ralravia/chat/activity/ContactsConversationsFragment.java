/*
 * Shows two switchable panels, recent conversations and contacts grouped in an expandable list,
 * each with its own search box. onActivityCreated builds the tabs, then the contacts panel, then
 * the messages panel. onResume and onHiddenChanged reload both lists through refreshMes and
 * refreshContacts. Contacts come from ChatApplication's maps; getContacts strips blacklisted users
 * and sorts each group, and a non-empty contact query swaps in a flat list fed by NameFilter.
 * Long-pressing a contact opens ContextContactMenu for a result, and the returned group and child
 * indices pick the contact to delete or blacklist.
 */
package com.ralravia.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.adapter.ChatAllHistoryAdapter;
import com.ralravia.chat.adapter.ContactExpandableListAdapter;
import com.ralravia.chat.adapter.ContactListAdapter;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.MainActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 联系人,消息
 * 
 */
public class ContactsConversationsFragment extends Fragment{
	private Button tab_mes,tab_contacts;
	private LinearLayout llmes,llcontacts,llloading;
	// mes view
	private ListView meslistView;
	private EditText mesquery;
	private ImageButton mesclearSearch;
	// contacts view
	private EditText contactsquery;
	private ImageButton contactssearchClear;
	private ImageView ivNewContact;
	private ExpandableListView contactListView;
	// mes adapter
	private ChatAllHistoryAdapter mesadapter;
	// contacts adapter
	private ContactExpandableListAdapter contactsadapter;
	private ListView filterListView;
	private List<Group> groupList;
	private Map<String, List<Contact>> contactMap;
	private List<String> blackList;
	private ContactListAdapter filterAdapter;
	private List<Contact> filterContactList;
	/**
	 * Built lazily by getFilter and reset to null by getContacts, so the next search wraps the
	 * freshly loaded groupList and contactMap.
	 */
	private NameFilter filter;
	/**
	 * Last value seen by onHiddenChanged, so onResume does not reload while the fragment is
	 * hidden.
	 */
	private boolean hidden;
	private InputMethodManager inputMethodManager;
	/**
	 * refreshMes clears and refills this same list object rather than reassigning it, because this
	 * instance is the one handed to mesadapter.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private Map<String, Contact>contacts;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contacts_conversation, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the state was saved during a conflict (see onSaveInstanceState), no widget is set
		// up and the view fields stay null.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
		    return;
		// initView must run first because it obtains the InputMethodManager that hideSoftKeyboard
		// uses from the list listeners.
		initView();
		initContactsWidget();
		initMesWidget();
	}
	
	
	
	/**
	 * Starts with the messages panel visible and its tab selected, matching the first case of
	 * clickListener.
	 */
	public void initView(){
		tab_mes=(Button) getView().findViewById(R.id.tab_mes);
		tab_contacts=(Button) getView().findViewById(R.id.tab_contacts);
		llmes=(LinearLayout) getView().findViewById(R.id.llmes);
		llcontacts=(LinearLayout) getView().findViewById(R.id.llcontacts);
		tab_mes.setOnClickListener(clickListener);
		tab_contacts.setOnClickListener(clickListener);
		llmes.setVisibility(LinearLayout.VISIBLE);
		llcontacts.setVisibility(LinearLayout.GONE);
		tab_mes.setSelected(true);
		tab_contacts.setSelected(false);
		inputMethodManager=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	
	public void initMesWidget(){
		// Fills the shared list before the adapter is built on it.
		conversationList.addAll(loadConversationsWithRecentChat());
		meslistView = (ListView) getView().findViewById(R.id.list);
		contacts = ChatApplication.getInstance().getContactNameMap();
		mesadapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList,contacts);
		meslistView.setAdapter(mesadapter);
		final String st2 = getResources().getString(R.string.Cant_chat_with_yourself);
		meslistView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		EMConversation conversation = mesadapter.getItem(position);
		String username = conversation.getUserName();
		// A conversation with the logged-in account shows a toast instead of opening a chat.
		if (username.equals(ChatApplication.getInstance().getUser_2().getEase_account()))
			Toast.makeText(getActivity(), st2, Toast.LENGTH_SHORT).show();
		else {
		 // 进入聊天页面
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// Group conversations pass chatType 2 with groupId; one-to-one chats pass only
		// ease_userid.
		if (conversation.isGroup()) {
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", username);
			} else {
				intent.putExtra("ease_userid", username);
			}
		startActivity(intent);
		}
	}
});
		// The delete menu comes from onCreateContextMenu, and onContextItemSelected resolves the
		// pressed position against mesadapter.
		registerForContextMenu(meslistView);
		meslistView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false leaves scrolling and clicks to the list; the touch only
				// dismisses the keyboard.
				return false;
			}
		});
		
		mesquery=(EditText) getView().findViewById(R.id.mesquery);
		String strSearch = getResources().getString(R.string.search);
		mesquery.setHint(strSearch);
		mesclearSearch=(ImageButton) getView().findViewById(R.id.mes_search_clear);
		mesquery.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit re-runs the adapter's own filter, and the clear button is shown only while
		// the query is non-empty.
		mesadapter.getFilter().filter(s);
		if (s.length() > 0) {
			mesclearSearch.setVisibility(View.VISIBLE);
		} else {
			mesclearSearch.setVisibility(View.INVISIBLE);
		}
		}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
});
		
		
		mesclearSearch.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the text fires onTextChanged with an empty query, which re-filters and
			// hides the clear button.
			mesquery.getText().clear();
			hideSoftKeyboard();
		}
	});
	
		
}
	
	public void initContactsWidget(){
		contactsquery=(EditText) getView().findViewById(R.id.contactsquery);
		contactssearchClear=(ImageButton) getView().findViewById(R.id.contacts_search_clear);
		ivNewContact=(ImageView) getView().findViewById(R.id.iv_new_contact);
		contactListView=(ExpandableListView) getView().findViewById(R.id.contact_listview);
		filterListView=(ListView) getView().findViewById(R.id.filterlist);
		llloading=(LinearLayout) getView().findViewById(R.id.ll_loading);
		
		// Must be loaded before getContacts, which drops every contact whose ease_userid is in
		// this list.
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		getContacts();
		// Built on the objects getContacts just produced; refreshContacts later hands new ones
		// over through setContacts and setGroups.
		contactsadapter = new ContactExpandableListAdapter(getActivity(),groupList, contactMap);
		contactListView.setAdapter(contactsadapter);
		filterContactList = new ArrayList<Contact>();
		// Starts empty; NameFilter.publishResults replaces its contents on each search.
		filterAdapter = new ContactListAdapter(getActivity(),filterContactList);
		filterListView.setAdapter(filterAdapter);
		
		contactListView.setOnGroupClickListener(new OnGroupClickListener() {
		@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
			// Group 0 opens new-friend requests and group 1 opens groups; returning false keeps
			// the normal expand and collapse.
			if(groupPosition==0){
				startActivity(new Intent(getActivity(),NewFriendsMsgActivity.class));
			} else if(groupPosition == 1){
				startActivity(new Intent(getActivity(),GroupsActivity.class));
			}
	 	return false;
	 	}
	});
		
		contactListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Contact contact=(Contact) contactsadapter.getChild(groupPosition, childPosition);
				Intent intent=new Intent(getActivity(),UserDetailsActivity.class);
				intent.putExtra("ease_userid",contact.getEase_userid());
				intent.putExtra("name", contact.getName());
				intent.putExtra("usertype", contact.getUsertype());
				startActivity(intent);
				return false;
			} 
		});
		
		
		
		// 长按联系人:删除或加入黑名单
		contactListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The flat list position is converted to a packed group/child position; long
				// presses on group headers return false and do nothing.
				long packed = contactListView.getExpandableListPosition(position);
				if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					return false;
				}
				// The indices travel to ContextContactMenu and come back in onActivityResult,
				// which resolves them to a contact again.
				startActivityForResult(new Intent(getActivity(), ContextContactMenu.class)
						.putExtra("groupPos", ExpandableListView.getPackedPositionGroup(packed))
						.putExtra("childPos", ExpandableListView.getPackedPositionChild(packed)), REQUEST_CODE_CONTEXT_MENU);
				return true;
			}
		});

		contactListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
	
	
	 	filterListView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Contact contact=(Contact) filterAdapter.getItem(position);
			Intent intent=new Intent(getActivity(),UserDetailsActivity.class);
			intent.putExtra("ease_userid",contact.getEase_userid());
			intent.putExtra("name", contact.getName());
			intent.putExtra("usertype", contact.getUsertype());
			startActivity(intent);
		}
		});
	 
		
	 	 contactsquery.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A non-empty query hides the grouped list and shows the flat results; an empty query
		// restores the grouped list without running the filter.
		if (s.length() > 0) {
		getFilter().filter(s);
		contactListView.setVisibility(View.GONE);
		filterListView.setVisibility(View.VISIBLE);
		contactssearchClear.setVisibility(View.VISIBLE);
		} else {
		contactListView.setVisibility(View.VISIBLE);
		filterListView.setVisibility(View.GONE);
		contactssearchClear.setVisibility(View.GONE);
		}
	}
	@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
	@Override
		public void afterTextChanged(Editable s) {
		}
	});
	
	 	 contactssearchClear.setOnClickListener(new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			contactsquery.getText().clear();
	 			hideSoftKeyboard();
	 		}
	 	});
	 	 
	 	 
	 	 ivNewContact.setOnClickListener(new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			startActivity(new Intent(getActivity(),
						AddContactActivity.class));
	 		}
	 	});
		
	}
	
	
	 
	/**
	 * For each group with contacts, copies the members not in blackList, writes the copy back into
	 * the ChatApplication map under the group name, and sorts it. Groups whose list is null or
	 * empty are left untouched, and nothing happens when groupList is null or empty.
	 */
	public void getContacts(){
			groupList =ChatApplication.  getInstance().getGroups();
			contactMap=ChatApplication.  getInstance().getContactMap();
			filter = null;
		 	if(groupList!=null && groupList.size()>0){
				for (Group group : groupList) {
					List<Contact> contacts =contactMap.get(group.getName());
					if (contacts != null && contacts.size() > 0) {
						List<Contact> contactsList = new ArrayList<Contact>();
						for (Contact contact : contacts) {
							if (!blackList.contains(contact.getEase_userid())) {
								contactsList.add(contact);
							}
						}
						contactMap.put(group.getName(), contactsList);
						Collections.sort(contactsList, new Comparator<Contact>() {
							@Override
							public int compare(Contact lhs, Contact rhs) {
								// Headers are compared ordinally first; only equal headers fall
								// back to a Chinese-locale Collator on names, e.g. headers "A" and
								// "B" decide alone, while two "A" contacts are ordered by name.
								int temp = lhs.getHeader().compareTo(rhs.getHeader());
								if (temp == 0) {
									Comparator<Object> cmp = Collator
											.getInstance(Locale.CHINA);
									temp = cmp.compare(lhs.getName(), rhs.getName());
								}
								return temp;
							}
						});
					}
				}
			}
			
	}
		
	
	
	/**
	 * Reuses the cached NameFilter until getContacts clears it.
	 */
	public Filter getFilter(){
		if(filter==null){
			filter=new NameFilter(groupList, contactMap, filterAdapter);
		}
		return filter;
	}
	
	
private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages seize为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			// Conversations with no messages are dropped, so every conversation handed to the sort
			// has messages.
			if (conversation.getAllMessages().size() != 0)
				list.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts newest first: for times 100 and 200, con2 = 200 is later, so compare returns 1 and
		// the order becomes 200, 100.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
		
	

	/**
	 * Posts its work to the UI thread, so it can be called from any thread. It reloads, gives the
	 * new groups and map to the adapter, and re-runs a pending query through a newly built
	 * NameFilter, because getContacts cleared the old one.
	 */
	public void refreshContacts(){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContacts();
				contactsadapter.setContacts(contactMap);
				contactsadapter.setGroups(groupList);
				contactsadapter.notifyDataSetChanged();
				if(contactsquery.getText().toString().length()>0){
					getFilter().filter(contactsquery.getText().toString());
				}
			}
		});
	}
	
	
    /**
     * Shared by both tab buttons: shows one panel, hides the other and moves the selected state to
     * match.
     */
    OnClickListener clickListener=new OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		switch (v.getId()) {
			case R.id.tab_mes:
				llmes.setVisibility(LinearLayout.VISIBLE);
				llcontacts.setVisibility(LinearLayout.GONE);
				tab_mes.setSelected(true);
				tab_contacts.setSelected(false);
				break;
			case R.id.tab_contacts:
				llmes.setVisibility(LinearLayout.GONE);
				llcontacts.setVisibility(LinearLayout.VISIBLE);
				tab_mes.setSelected(false);
				tab_contacts.setSelected(true);
				break;
			default:
				break;
			}
    	}
    };
	
    public void refreshMes() {
    	conversationList.clear();
    	conversationList.addAll(loadConversationsWithRecentChat());
    	// The null check covers a fragment whose widgets were never built because of a conflict.
    	if (mesadapter != null)
    	mesadapter.notifyDataSetChanged();
    }
    
  	void hideSoftKeyboard() {
  		// Hides the keyboard only when the window's soft input mode is not already STATE_HIDDEN
  		// and a view has focus to supply the window token.
  		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
  			if (getActivity().getCurrentFocus() != null)
  				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
  				InputMethodManager.HIDE_NOT_ALWAYS);
  		}
  	}
  	
  	
  	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Reloads both lists each time the fragment becomes visible again.
		if (!hidden) {
			refreshMes();
			refreshContacts();
		}
	}

  	@Override
  	public void onResume() {
  		super.onResume();
  		// Skips the reload while hidden or while the activity reports a conflict.
  		if (!hidden &&!((MainActivity)getActivity()).isConflict) {
  			refreshMes();
  			refreshContacts();
  		}
  	}
  	
    /**
     * Holds the groups, map and adapter it was built with, so it must be rebuilt whenever
     * getContacts replaces them; performFiltering runs on a worker thread and publishResults on
     * the UI thread.
     */
    class NameFilter extends Filter {
		private List<Group>groupList;
		private Map<String, List<Contact>> contactMap;
		private  ContactListAdapter filterAdapter;
		 
     public NameFilter(List<Group>groupList,Map<String, List<Contact>>contactMap,ContactListAdapter filterAdapter){
    	this.groupList=groupList;
    	this.contactMap=contactMap;
    	this.filterAdapter=filterAdapter;
    	 
     }
		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults filterResults = new FilterResults();
			List<Contact> filterlist = new ArrayList<Contact>();
			if(groupList!=null&&groupList.size()>0){
				for (Group group : groupList) {
					List<Contact> contacts = contactMap.get(group.getName());
					if(contacts!=null&&contacts.size()>0){
						for(Contact contact:contacts){
							// Case-sensitive substring match on name or header, so the query "Li"
							// matches the name "Li Wei" but not "li wei".
							if(contact.getName().contains(charSequence)||contact.getHeader().contains(charSequence)){
								filterlist.add(contact);
							}
						}
					}
				}
			}
			// Uses the same header-then-name order as getContacts, so search results read like the
			// grouped list.
			Collections.sort(filterlist, new Comparator<Contact>() {
	 			@Override
	 			public int compare(Contact lhs, Contact rhs) {
	 				int temp = lhs.getHeader().compareTo(rhs.getHeader());
	 				if (temp == 0) {
	 					Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
	 					temp = cmp.compare(lhs.getName(), rhs.getName());
	 				}
	 				return temp;
					}
				});
			
			filterResults.values = filterlist;
			filterResults.count = filterlist.size();
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence arg0, FilterResults results) {
		// With no matches, the adapter gets an empty list and is invalidated rather than just
		// notified.
		if (results.count > 0) {
			filterAdapter.setContacts((List<Contact>) results.values);
			filterAdapter.notifyDataSetChanged();
		}else {
			filterAdapter.setContacts(new ArrayList<Contact>());
			filterAdapter.notifyDataSetInvalidated();
		}
	}
	  
   }
    
    /**
     * The result codes below are what ContextContactMenu sets on its two buttons.
     */
    public static final int REQUEST_CODE_CONTEXT_MENU = 1;
    public static final int GROUP_ITEM_TYPE = 1;
    public static final int CHILD_ITEM_TYPE = 2;
    public static final int RESULT_CODE_DELETE = 1;
    public static final int RESULT_CODE_MOVETOBACKLIST = 2;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests are ignored, as is a menu dismissed by a touch, which finishes without a
        // result and so returns null data.
        if (requestCode != REQUEST_CODE_CONTEXT_MENU || data == null) {
            return;
        }
        // The indices were captured at long-press time and are resolved against the adapter's
        // current data.
        Contact contact = (Contact) contactsadapter.getChild(data.getIntExtra("groupPos", -1), data.getIntExtra("childPos", -1));
        // Handed to both operations so the contact list reloads once the change has been made.
        Runnable refresh = new Runnable() {
            public void run() {
                refreshContacts();
            }
        };
        if (resultCode == RESULT_CODE_DELETE) {
            UserDetailsMoreActivity.deleteContact(getActivity(), contact.getEase_userid(), refresh);
        } else if (resultCode == RESULT_CODE_MOVETOBACKLIST) {
            UserDetailsMoreActivity.moveToBlacklist(getActivity(), contact.getEase_userid(), refresh);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only meslistView is registered for a context menu, so this menu always belongs to a
        // conversation.
        getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    		boolean isHandled = false;
    		if (item.getItemId()==R.id.delete_message){
    			// Deletes the conversation in the chat SDK, removes that user's stored invitation
    			// messages, drops it from the adapter and updates the unread badge in
    			// MainActivity.
    			EMConversation tobeDeleteCons = mesadapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
    	        // 删除此会话
    	        EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
    	        InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
    	        inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
    	        mesadapter.remove(tobeDeleteCons);
    	        mesadapter.notifyDataSetChanged();

    	        // 更新消息未读数
    	        ((MainActivity) getActivity()).updateUnreadAddressLable();
    	        isHandled = true;
    		}
    		// Items this fragment does not handle are passed on to the default handling.
    		return  isHandled ? isHandled : super.onContextItemSelected(item);
    }
    
 	@Override
 	public void onSaveInstanceState(Bundle outState) {
 		super.onSaveInstanceState(outState);
 		// The conflict flag is read back in onActivityCreated to skip building the views; the
 		// account-removed flag is only written here.
 		if (((MainActivity) getActivity()).isConflict) {
 			outState.putBoolean("isConflict", true);
 		} else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
 			outState.putBoolean("account_removed", true);
 		}
 	}
 	
}
