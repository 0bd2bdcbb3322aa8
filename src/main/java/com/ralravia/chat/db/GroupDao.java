/*
 * Persists the class (group) list in contact_groups. saveContactGroupList replaces all rows in one
 * transaction, and getContactGroupList reads them back ordered by _id, so the server's order is
 * kept.
 */
package com.ralravia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.chat.domain.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupDao {
	private DbOpenHelper dbHelper;

	public GroupDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存班级(分组)列表,保持服务器的顺序
	 */
	public void saveContactGroupList(List<Group> groups) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Clearing and reinserting inside the transaction means a failure leaves the previous
			// list intact.
			db.delete("contact_groups", null, null);
			for (Group group : groups) {
				ContentValues values = new ContentValues();
				values.put("groupid", group.getGroupid());
				values.put("name", group.getName());
				values.put("count", group.getCount());
				db.insert("contact_groups", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<Group> getContactGroupList() {
		List<Group> list = new ArrayList<Group>();
		// _id grows with each insert, so this order is the order the list was saved in.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from contact_groups order by _id", null);
		while (cursor.moveToNext()) {
			// A Group is built from its name and count, and its id is set afterwards.
			Group group = new Group(cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("count")));
			group.setGroupid(cursor.getString(cursor.getColumnIndex("groupid")));
			list.add(group);
		}
		cursor.close();
		return list;
	}
}
