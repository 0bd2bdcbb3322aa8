/*
 * Stores friend requests in new_friends_msgs, one row per username after each save. A status is
 * STATUS_BEINVITED while pending and STATUS_AGREED once accepted. Rows come back as ContentValues,
 * newest first.
 */
package com.ralravia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请消息(new_friends_msgs)
 */
public class InviteMessgeDao {
	/** 等待同意 */
	public static final int STATUS_BEINVITED = 0;
	/** 已同意 */
	public static final int STATUS_AGREED = 1;

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存一条申请,同一个人以前的申请被替换
	 */
	public void saveMessage(String username, String reason, int status) {
		// Earlier rows for the same username are removed first. The delete and the insert are
		// separate statements with no transaction.
		deleteMessage(username);
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("reason", reason);
		values.put("status", status);
		// The time is stored as epoch milliseconds.
		values.put("time", System.currentTimeMillis());
		dbHelper.getWritableDatabase().insert("new_friends_msgs", null, values);
	}

	/**
	 * 所有申请,新的在前
	 */
	public List<ContentValues> getMessagesList() {
		List<ContentValues> list = new ArrayList<ContentValues>();
		// id autoincrements, so descending order puts the latest insert first; a repeated invite
		// is reinserted and moves to the top.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from new_friends_msgs order by id desc", null);
		while (cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			// Every column is copied, including the ones this DAO never writes, which come back
			// null.
			DatabaseUtils.cursorRowToContentValues(cursor, values);
			list.add(values);
		}
		cursor.close();
		return list;
	}

	public void updateStatus(String username, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Every row for the username is updated; after saveMessage there is at most one.
		dbHelper.getWritableDatabase().update("new_friends_msgs", values, "username = ?", new String[] { username });
	}

	public void deleteMessage(String username) {
		dbHelper.getWritableDatabase().delete("new_friends_msgs", "username = ?", new String[] { username });
	}
}
