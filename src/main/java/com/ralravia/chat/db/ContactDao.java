/*
 * Stores contacts in the contacts table through the shared DbOpenHelper. saveContactList replaces
 * the whole table in one transaction. getContactList reads the rows back in insertion order, so
 * the saved list order survives. deleteContact removes only rows matching both user and group, so
 * a contact stored under several groups can be removed from one group alone.
 */
package com.ralravia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.chat.domain.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {
	private DbOpenHelper dbHelper;

	public ContactDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存联系人列表(替换原有的)
	 */
	public void saveContactList(List<Contact> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction; if anything throws before it is
			// marked successful, endTransaction rolls back and the old rows remain.
			db.delete("contacts", null, null);
			for (Contact contact : contactList) {
				ContentValues values = new ContentValues();
				values.put("userid", contact.getUserid());
				values.put("ease_userid", contact.getEase_userid());
				values.put("name", contact.getName());
				values.put("logo", contact.getLogo());
				values.put("usertype", contact.getUsertype());
				values.put("header", contact.getHeader());
				values.put("groupname", contact.getGroup());
				db.insert("contacts", null, values);
			}
			// Without this mark, endTransaction would roll back every change above.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<Contact> getContactList() {
		List<Contact> list = new ArrayList<Contact>();
		// _id autoincrements on insert, so ordering by it returns contacts in the order they were
		// saved.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from contacts order by _id", null);
		while (cursor.moveToNext()) {
			Contact contact = new Contact();
			contact.setUserid(cursor.getLong(cursor.getColumnIndex("userid")));
			contact.setEase_userid(cursor.getString(cursor.getColumnIndex("ease_userid")));
			contact.setName(cursor.getString(cursor.getColumnIndex("name")));
			contact.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
			contact.setUsertype(cursor.getInt(cursor.getColumnIndex("usertype")));
			contact.setHeader(cursor.getString(cursor.getColumnIndex("header")));
			contact.setGroup(cursor.getString(cursor.getColumnIndex("groupname")));
			list.add(contact);
		}
		cursor.close();
		return list;
	}

	public void deleteContact(String easeUserid, String group) {
		// Both the Easemob id and the group name must match for a row to be deleted.
		dbHelper.getWritableDatabase().delete("contacts", "ease_userid = ? and groupname = ?", new String[] { easeUserid, group });
	}
}
