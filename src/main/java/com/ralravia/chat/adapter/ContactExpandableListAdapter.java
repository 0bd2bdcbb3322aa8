/*
 * Backs an expandable contact list. Positions 0 and 1 are fixed headers, "new friends" and "group
 * chat", which have no children. Positions from 2 map to the entries of groups. A group's children
 * are looked up in the contacts map by the group's name. The setters only swap references, so
 * callers still need notifyDataSetChanged.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人分组列表:前两组是"新的朋友"和"群聊",后面是各分组(班级、我的好友)和组里的联系人
 */
public class ContactExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Group> groups;
	private Map<String, List<Contact>> contacts;

	public ContactExpandableListAdapter(Context context, List<Group> groups, Map<String, List<Contact>> contacts) {
		this.context = context;
		this.groups = groups;
		this.contacts = contacts;
	}

	public void setContacts(Map<String, List<Contact>> contacts) {
		this.contacts = contacts;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	private List<Contact> getChildren(int groupPosition) {
		// The fixed headers are offset by two. Position 3 reads groups.get(1) and looks up its
		// name; a fixed header, a missing name or an absent list all give an empty list rather
		// than null.
		List<Contact> list = groupPosition < 2 ? null : contacts.get(groups.get(groupPosition - 2).getName());
		return list == null ? new ArrayList<Contact>() : list;
	}

	@Override
	public int getGroupCount() {
		// With no groups the list still shows its two fixed headers.
		return 2 + (groups == null ? 0 : groups.size());
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildren(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The fixed headers have no Group object, so they return null.
		return groupPosition < 2 ? null : groups.get(groupPosition - 2);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_group, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		if (groupPosition == 0) {
			name.setText(R.string.new_friends);
		} else if (groupPosition == 1) {
			name.setText(R.string.group_chat);
		} else {
			// A non-fixed header shows the group's name, the same string used to look up its
			// contacts.
			name.setText(groups.get(groupPosition - 2).getName());
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows use the same layout and binding as the flat search list.
		return ContactListAdapter.getContactView(context, (Contact) getChild(groupPosition, childPosition), convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
