/*
 * Lets the user pick contacts, grouped by chat group, in an expandable list, and returns the
 * chosen user ids to the caller. onCreate builds the selection state as two parallel structures:
 * one flag map per group, and one flag map per contact. They are indexed by the same positions as
 * the groups list and each group's list in the contact map. Child clicks, group checkbox clicks
 * and changChildStates keep those flags and the toUsers id set in step, then refresh the adapter,
 * which reads the flags when binding rows. Confirm returns the ids joined by '#' with result code
 * 1; cancel returns result code 2.
 */
package com.ralravia.guidance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FenxiangContactActivity extends BaseActivity{
	
	private static final String C_CB = "C_CB";//子CheckBox的KEY
	private static final String G_CB = "G_CB";//父CheckBox的KEY
	List<Group> groups;
	Map<String, List<Contact>> contacts;
	private ExpandableListView contactList;
	private Button quedingBtn;
	private Button cancelBtn;

	/**
	 * groupCheckBox.get(g) holds the G_CB flag for group g, and childCheckBox.get(g).get(c) holds
	 * the C_CB flag for contact c of that group. Both are sized once in onCreate, so they line up
	 * only while the groups list and the contact map lists keep their lengths and order.
	 */
	private List<Map<String, Boolean>> groupCheckBox;
	private List<List<Map<String, Boolean>>> childCheckBox;
	
	/**
	 * User ids, as strings, of the checked contacts; because it is a set, a user listed under two
	 * groups is stored once.
	 */
	public Set<String> toUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenxiang_contact);
		initWidget();
		groups = ChatApplication.getInstance().getGroups();
		contacts = ChatApplication.getInstance().getContactMap();
		toUsers = new HashSet<String>();
		
		groupCheckBox = new ArrayList<Map<String,Boolean>>();
		childCheckBox = new ArrayList<List<Map<String,Boolean>>>();
		//初始化checkBox的状态
		for(int i=0;i<groups.size();i++){
			// Every group gets an entry, even one with no list in the contact map, so the indexes
			// line up; such a group gets an empty child list, which matches getChildrenCount
			// returning 0.
			Map<String, Boolean> curGB = new HashMap<String, Boolean>();
			curGB.put(G_CB, false);
			groupCheckBox.add(curGB);
			
			List<Map<String, Boolean>> childCB = new ArrayList<Map<String,Boolean>>();
			List<Contact> cons = contacts.get(groups.get(i).getName());
			if(cons!=null){
				for(int j=0;j<cons.size();j++){
					Map<String ,Boolean> curCB = new HashMap<String, Boolean>();
					curCB.put(C_CB, false);
					childCB.add(curCB);
				}
			}
			childCheckBox.add(childCB);
		}
		// The adapter is an inner class that reads groups, contacts and the flag lists directly
		// from this activity.
		final MyExpListAdapter adapter = new MyExpListAdapter(getApplicationContext());
		contactList.setAdapter(adapter);
		contactList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// The checkbox in the clicked row is toggled by hand, and its new state is copied
				// into childCheckBox so that a recycled row redraws with the right state.
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.cbox_child);
				checkBox.toggle();// 切换状态
				Boolean isChecked = checkBox.isChecked();
				
				childCheckBox.get(groupPosition).get(childPosition).put(C_CB, isChecked);
				
				// Unchecking any child clears its group's flag; checking children never sets the
				// group flag again, even when all of them end up checked.
				if(isChecked){
					toUsers.add(contacts.get(groups.get(groupPosition).getName()).get(childPosition).getUserid()+"");
				}else{
					groupCheckBox.get(groupPosition).put(G_CB, false);
					toUsers.remove(contacts.get(groups.get(groupPosition).getName()).get(childPosition).getUserid()+"");
				}
				adapter.notifyDataSetChanged();
				// Returning false leaves the click unconsumed, so the list can still handle it.
				return false;
			}
		});
		quedingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with toUsers holding 12 and 7, the loop builds 12#7# and the trailing
				// separator is cut to give 12#7; the order follows the set's iteration, which is
				// not fixed. With nothing checked, toID is the empty string.
				String toStr = "";
				Iterator<String> it = toUsers.iterator();
				while(it.hasNext()){
					toStr = toStr+it.next()+"#";
				}
				if(toStr.length()>0){
					toStr = toStr.substring(0,toStr.length()-1);
				}
				Intent intent = new Intent();
				intent.putExtra("toID", toStr);
				// Result code 1 means confirmed, with data in the toID extra; cancel below uses 2
				// and sends no data.
				setResult(1, intent);
				finish(); 
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void initWidget(){
		contactList = (ExpandableListView)findViewById(R.id.contact_listview);
		quedingBtn = (Button) findViewById(R.id.btn_queding);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
	}
	//点击父CheckBox按钮，尽子CheckBox的状态也发生改变
	private void changChildStates(int groupPosition , Boolean isChecked){
		// Sets every child flag of the group to the group's new state and adds or removes each
		// child's id. This expects the group's contact map list to be at least as long as its flag
		// list, which holds when both came from the same list in onCreate.
		List<Contact> cons = contacts.get(groups.get(groupPosition).getName());
		for(int i=0;i<childCheckBox.get(groupPosition).size();i++){
			childCheckBox.get(groupPosition).get(i).put(C_CB, isChecked);
			if(isChecked){
				toUsers.add(cons.get(i).getUserid()+"");
			}else{
				toUsers.remove(cons.get(i).getUserid()+"");
			}
		}
	}
	
	/**
	 * Builds group rows with a checkbox and an expand arrow, and child rows with a name, a
	 * portrait and a checkbox, all drawn from the activity's state.
	 */
	public class MyExpListAdapter extends BaseExpandableListAdapter {

		private android.content.Context context;

		public MyExpListAdapter(android.content.Context context) {
			this.context = context;
		}

		public int getGroupCount() {
			return groups.size();
		}

		public int getChildrenCount(int groupPosition) {
			// A group with no list in the contact map shows no children.
			return contacts.get(groups.get(groupPosition).getName()) != null?contacts.get(groups.get(groupPosition).getName()).size():0;
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return contacts.get(groups.get(groupPosition).getName()).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fenxiang_contact_item, null);
			}
			TextView tvgroupname = (TextView) convertView.findViewById(R.id.groupname);
			final CheckBox cboGroup = (CheckBox) convertView.findViewById(R.id.cbox_group);
			ImageView ivjiantou = (ImageView) convertView.findViewById(R.id.jiantou);
			
			tvgroupname.setText(groups.get(groupPosition).getName());
			cboGroup.setChecked(groupCheckBox.get(groupPosition).get(G_CB));
			
			// The listener is attached on every bind with this call's groupPosition, because a
			// recycled row view may earlier have been bound to a different group.
			cboGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Boolean isChecked = cboGroup.isChecked();
					groupCheckBox.get(groupPosition).put(G_CB, isChecked);
					// The group flag is saved first and the children then follow it; the refresh
					// redraws the child checkboxes from the updated flags.
					changChildStates(groupPosition, isChecked);
					notifyDataSetChanged();
				}
			});
			if (isExpanded) {
				ivjiantou.setImageResource(R.drawable.mm_submenu_down_normal);
			}
			else {
				ivjiantou.setImageResource(R.drawable.mm_submenu_normal);
			}
			return convertView;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder holder;	
			if (convertView != null) {
				holder = (ChildViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.fenxiang_contact_itemview, null);
				holder = new ChildViewHolder();
				holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
				holder.ivItemPortrait = (ImageView) convertView.findViewById(R.id.ivItemPortrait);
				holder.cbChild = (CheckBox) convertView.findViewById(R.id.cbox_child);
				convertView.setTag(holder);
			}
			// The checkbox is reset from childCheckBox on every bind, because a recycled row may
			// still carry another contact's state.
			holder.cbChild.setChecked(childCheckBox.get(groupPosition).get(childPosition).get(C_CB));
			List<Contact> cons = contacts.get(groups.get(groupPosition).getName());
			holder.tvItemName.setText(cons.get(childPosition).getName());
			Drawable drawable = null;
			// Portraits are read from head/<userid>.png under external storage; when decoding
			// returns null, as for a missing file, the bundled portrait drawable is used instead.
			Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/campusChat/head/"+cons.get(childPosition).getUserid()+".png", null);
			if (bmp != null) {
				drawable = new BitmapDrawable(bmp);
			}else {
				drawable = context.getResources().getDrawable(R.drawable.portrait);
			}
			holder.ivItemPortrait.setImageDrawable(drawable);
			return convertView;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	/**
	 * Caches a child row's views in the row's tag; getChildView reuses it for recycled rows.
	 */
	private static class ChildViewHolder {
		TextView tvItemName;
		ImageView ivItemPortrait;
		CheckBox cbChild;
	}
}
