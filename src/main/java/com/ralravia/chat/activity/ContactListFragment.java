/*
 * Shows the contact screen as an expandable list of groups and their contacts, plus a flat results
 * list that takes its place while the search box holds text. Groups and contacts come from the
 * application's group list and contact map. getContacts replaces each group's contact list with a
 * copy that leaves out blacklisted user ids and is sorted, so the blacklist must be loaded before
 * it runs. refresh re-reads that data on the UI thread, hands it to the adapter and reruns any
 * active search; it runs whenever the fragment is shown again or resumed. Tapping a group or
 * contact opens another screen, and contacts pass their id, name and user type as intent extras.
 */
package com.ralravia.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.ralravia.chat.adapter.ContactExpandableListAdapter;
import com.ralravia.chat.adapter.ContactListAdapter;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactListFragment extends Fragment {
	private ContactExpandableListAdapter adapter;// 常用联系人适配器
	private ExpandableListView contactListView;// 常用联系人列表
	private EditText query;
	private ImageButton searchClear;
	private ImageView ivNewContact;// 添加联系人
	private List<Group> groupList;// 常用联系人分组列表
	private Map<String, List<Contact>> contactMap;// 常用联系人列表Map
	private ListView filterListView;// 过滤联系人列表
	private List<Contact> filterContactList;// 过滤联系人列表
	private LinearLayout llloading;
	/**
	 * User ids from the chat SDK's blacklist; getContacts calls contains on it, so it must be set
	 * before getContacts runs.
	 */
	private List<String> blackList;
	/**
	 * Last value given to onHiddenChanged; onResume skips refresh while it is true. It starts
	 * false, so the first resume refreshes.
	 */
	private boolean hidden;
	private InputMethodManager inputMethodManager;
	public static final int REQUEST_CODE_CONTEXT_MENU = 1;
	public static final int GROUP_ITEM_TYPE = 1;
	public static final int CHILD_ITEM_TYPE = 2;
	public static final int RESULT_CODE_DELETE = 1;
	public static final int RESULT_CODE_MOVETOBACKLIST = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mes_contact, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the saved state has isConflict set to true, setup stops here and no views, adapters
		// or listeners are set up.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		// Views must be looked up first because the adapters and listeners below attach to them.
		initView();
		blackList = EMContactManager.getInstance().getBlackListUsernames(); //获取黑名单
		// Order matters: getContacts reads blackList, and the adapter is built from the groupList
		// and contactMap that getContacts assigns.
		getContacts();
		adapter = new ContactExpandableListAdapter(getActivity(), groupList,
				contactMap);
		contactListView.setAdapter(adapter);
		// The results adapter starts on an empty list; NameFilter later hands it each set of
		// matches.
		filterContactList = new ArrayList<Contact>();
		filterAdapter = new ContactListAdapter(getActivity(), filterContactList);
		filterListView.setAdapter(filterAdapter);
		contactListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Group positions are fixed: 0 opens the new-friends screen, 1 opens the group
				// chats screen, and any other group just falls through. Returning false keeps the
				// list's default expand and collapse behaviour.
				if (groupPosition == 0) {// 新的朋友组
					startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
				} else if (groupPosition == 1) {// 群聊组
					// 群聊
					startActivity(new Intent(getActivity(), GroupsActivity.class));
				} 
				return false;
			}
		});

		contactListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Contact contact = (Contact) adapter.getChild(groupPosition,
						childPosition);
				Intent intent = new Intent(getActivity(),
						UserDetailsActivity.class);
				// The details screen receives the contact under the extras ease_userid, name and
				// usertype, the same keys the results list uses below.
				intent.putExtra("ease_userid", contact.getEase_userid());
				intent.putExtra("name", contact.getName());
				intent.putExtra("usertype", contact.getUsertype());
				startActivity(intent);
				
				return false;
			}
		});

		contactListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false leaves the touch unhandled, so the list still scrolls and takes
				// clicks after the keyboard is hidden.
				return false;
			}
		});
		filterListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Contact contact = (Contact) filterAdapter.getItem(position);
						Intent intent = new Intent(getActivity(),
								UserDetailsActivity.class);
						intent.putExtra("ease_userid", contact.getEase_userid());
						intent.putExtra("name", contact.getName());
						intent.putExtra("usertype", contact.getUsertype());
						startActivity(intent);
					}
				});
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text runs the name filter and swaps the grouped list for the
				// results list. Empty text swaps back, and the results adapter keeps its last
				// matches.
				if (s.length() > 0) {
					getFilter().filter(s);
					contactListView.setVisibility(View.GONE);
					filterListView.setVisibility(View.VISIBLE);
					searchClear.setVisibility(View.VISIBLE);
				} else {
					contactListView.setVisibility(View.VISIBLE);
					filterListView.setVisibility(View.GONE);
					searchClear.setVisibility(View.GONE);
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

		searchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty sequence, which brings the
				// grouped list back.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});

		ivNewContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddContactActivity.class));
			}
		});
	}

	public void initView() {
		query = (EditText) getView().findViewById(R.id.query);
		searchClear = (ImageButton) getView().findViewById(R.id.search_clear);
		ivNewContact = (ImageView) getView().findViewById(R.id.iv_new_contact);
		contactListView = (ExpandableListView) getView().findViewById(
				R.id.contact_listview);
		filterListView = (ListView) getView().findViewById(R.id.filterlist);
		llloading = (LinearLayout) getView().findViewById(R.id.ll_loading);
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * A null or empty group list returns right after both fields are assigned. Groups whose
	 * contact list is missing or empty are skipped and left as they are.
	 */
	public void getContacts() {
		groupList = ChatApplication.getInstance().getGroups();
		contactMap = ChatApplication.getInstance().getContactMap();
		if (groupList == null || groupList.size() <= 0) {
			return;
		}
		for (Group group : groupList) {
			// 过滤黑名单中的人
			List<Contact> contacts = contactMap.get(group.getName());
			if (contacts == null || contacts.size() <= 0) {
				continue;
			}
			List<Contact> contactsList = new ArrayList<Contact>();
			for (Contact contact : contacts) {
				if (!blackList.contains(contact.getEase_userid())) {
					contactsList.add(contact);
				}
			}
			// The new list is stored before it is sorted. Because the map holds that same list
			// object, the sort below still shows in the map.
			contactMap.put(group.getName(), contactsList);
			// 排序(升序)
			Collections.sort(contactsList, new Comparator<Contact>() {
				@Override
				public int compare(Contact lhs, Contact rhs) {
					// Headers compare by plain String order. Only contacts with equal headers fall
					// back to a China-locale Collator on their names, so two contacts with the
					// same header sort by collated name.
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

	/**
	 * Posted to the UI thread, so it may be called from any thread. It rebuilds the data, points
	 * the adapter at the current lists and reruns any non-empty query so the results list stays
	 * current.
	 */
	public void refresh() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContacts();
				adapter.setContacts(contactMap);
				adapter.setGroups(groupList);
				adapter.notifyDataSetChanged();
				if (query.getText().toString().length() > 0) {
					getFilter().filter(query.getText().toString());
				}
			}
		});
	}

	void hideSoftKeyboard() {
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is skipped when the window's soft-input mode is exactly the hidden state. It also
		// needs a focused view to get the window token.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(
						getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private NameFilter filter;
	private ContactListAdapter filterAdapter;

	/**
	 * The filter is created once, on first use, with the lists and adapter the fields hold at that
	 * moment. Later reassignment of those fields does not reach an existing filter.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new NameFilter(groupList, contactMap, filterAdapter);
		}
		return filter;
	}

	/**
	 * performFiltering runs on the Filter's worker thread, and publishResults then runs on the UI
	 * thread with its result.
	 */
	class NameFilter extends Filter {
		private List<Group> groupList;
		private Map<String, List<Contact>> contactMap;
		private ContactListAdapter filterAdapter;

		public NameFilter(List<Group> groupList,
				Map<String, List<Contact>> contactMap,
				ContactListAdapter filterAdapter) {
			this.groupList = groupList;
			this.contactMap = contactMap;
			this.filterAdapter = filterAdapter;
		}

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults filterResults = new FilterResults();

			List<Contact> filterlist = new ArrayList<Contact>();
			if (groupList != null && groupList.size() > 0) {
				for (Group g : groupList) {
					List<Contact> contacts = contactMap.get(g.getName());
					if (contacts == null || contacts.size() <= 0) {
						continue;
					}
					for (Contact c : contacts) {
						// Matching is case-sensitive containment of the query in the name or the
						// header. A contact that appears in two groups is added twice.
						if (c.getName().contains(charSequence)
								|| c.getHeader().contains(charSequence)) {
							filterlist.add(c);
						}
					}
				}
			}
			// Results use the same order as getContacts: header first, then China-locale collation
			// of names.
			Collections.sort(filterlist, new Comparator<Contact>() {
				@Override
				public int compare(Contact lhs, Contact rhs) {
					int temp = lhs.getHeader().compareTo(rhs.getHeader());
					if (temp == 0) {
						Comparator<Object> cmp = Collator
								.getInstance(Locale.CHINA);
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
		protected void publishResults(CharSequence charSequence,
				FilterResults filterResults) {
			// With zero matches the adapter keeps its previous list and is only invalidated.
			if (filterResults.count > 0) {
				this.filterAdapter.setContacts((List<Contact>) filterResults.values);
				this.filterAdapter.notifyDataSetChanged();
			} else { // no filter results for items
				this.filterAdapter.notifyDataSetInvalidated();
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Refreshes each time the fragment becomes visible again.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fragment that is hidden while the activity resumes is not refreshed until
		// onHiddenChanged reports it shown.
		if (!hidden) {
			refresh();
		}
	}
}
