/*
 * Flat adapter over a contact list, used for search results. Row drawing lives in the static
 * getContactView, which ContactExpandableListAdapter also uses for its child rows. setContacts
 * swaps the list without notifying, so the caller must refresh the view.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.student.R;
import com.ralravia.utils.UserUtils;

import java.util.List;

/**
 * 联系人列表(搜索结果)
 */
public class ContactListAdapter extends BaseAdapter {
	private Context context;
	private List<Contact> contacts;

	public ContactListAdapter(Context context, List<Contact> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since it is dereferenced directly here.
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getContactView(context, contacts.get(position), convertView, parent);
	}

	/**
	 * 联系人一行:头像和名字
	 */
	static View getContactView(Context context, Contact contact, View convertView, ViewGroup parent) {
		// A row_contact view is inflated only when there is no recycled view; both name and avatar
		// are then set on every call, so a reused row shows no stale data.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(contact.getName());
		UserUtils.setUserAvatar(context, contact.getLogo(), (ImageView) convertView.findViewById(R.id.avatar));
		return convertView;
	}
}
