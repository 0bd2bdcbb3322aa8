/*
 * Provides one process-wide SQLiteOpenHelper for ralravia_chat.db, which every DAO obtains through
 * getInstance. onCreate builds the four tables the first time the file is created. onUpgrade does
 * nothing, so raising DATABASE_VERSION alone leaves existing tables unchanged. closeDB closes the
 * helper and clears the instance, so the next getInstance builds a new one.
 */
package com.ralravia.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库:联系人、班级、好友申请、新回答消息
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, "ralravia_chat.db", null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads cannot each create their own helper.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold on to an activity.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER, ease_userid TEXT, name TEXT, logo TEXT, usertype INTEGER, header TEXT, groupname TEXT)");
		db.execSQL("CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupid TEXT, name TEXT, count INTEGER)");
		// InviteMessgeDao writes only username, reason, status and time; the other columns stay
		// null.
		db.execSQL("CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE new_answers_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, answerid INTEGER, answeruser INTEGER, questionid INTEGER, readflag INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void closeDB() {
		close();
		// DAOs created before this call still hold the old helper object.
		instance = null;
	}
}
