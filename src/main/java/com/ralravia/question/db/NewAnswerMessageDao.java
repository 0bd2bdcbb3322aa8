/*
 * Stores and reads new-answer notices in one SQLite table through the shared DbOpenHelper
 * singleton. saveMessage inserts one AnswerMessage and reads back its row id, getMessagesList
 * returns only rows with readflag 0, newest first, and updateMessage and deleteMessage act on
 * every row of one question id. Each method first checks that the database is open and otherwise
 * does nothing, returning -1 or an empty list where a result is expected.
 */
package com.ralravia.question.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralravia.chat.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * 新答案消息 dao类
 */
public class NewAnswerMessageDao {
	
	public static final String TABLE_NAME = "new_answers_msgs";

	/**
	 * These names must match the table's columns; the raw SQL in getMessagesList also writes "id"
	 * and "readflag" literally.
	 */
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_ANSWER_ID = "answerid";
	public static final String COLUMN_NAME_ANSWER_USER = "answeruser";
	public static final String COLUMN_NAME_QUESTION_ID = "questionid";
	public static final String COLUMN_NAME_ANSWER_READ = "readflag";
          
	private DbOpenHelper dbHelper;
	public NewAnswerMessageDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存消息
	 * @param message
	 * @return  返回这条消息的id(在db中)
	 */
	public synchronized Integer saveMessage(AnswerMessage message) {
		// Synchronized so the insert and the last_insert_rowid read that follows stay paired for
		// calls through this DAO instance.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int id = -1;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_QUESTION_ID, message.getQuestionid());
			values.put(COLUMN_NAME_ANSWER_ID, message.getAnswerid());
			values.put(COLUMN_NAME_ANSWER_USER, message.getAnsweruser());
			values.put(COLUMN_NAME_ANSWER_READ, message.getReadflag());
			db.insert(TABLE_NAME, null, values);
			// The query yields one row per table row, each holding the same last inserted id, so
			// only the first row is read.
			Cursor cursor = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME,null);
			if(cursor.moveToFirst()){
				id = cursor.getInt(0);
			}
			cursor.close();
		} 
		// -1 when the database is not open or the cursor returns no row.
		return id;

	}
	/**
	 * 更新一条问题下面所有的新答案的信息
	 * @param questionid
	 * @param values
	 */
	public void updateMessage(int questionid, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Every row of the question gets the same values, for example a readflag change for
			// all its answers.
			db.update(TABLE_NAME, values, "questionid = ?", new String[]{String.valueOf(questionid)});
		}
	}
	/**
	 * 获取新答案消息
	 * @return
	 */
	public List<AnswerMessage> getMessagesList(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AnswerMessage> msgs = new ArrayList<AnswerMessage>();
		if (db.isOpen()) {
			// Only unread rows, highest id (latest insert) first.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME+" where readflag=0 order by id desc",null);
			while (cursor.moveToNext()) {
				int questionid = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTION_ID));
		        int answerid =cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ANSWER_ID));
		        int answeruser =cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ANSWER_USER));
		        
		        // The constructor sets readflag to 0 and leaves id at 0.
		        AnswerMessage msg = new AnswerMessage(answerid,answeruser,questionid);
		        msgs.add(msg);
				Log.v("select answermessage",questionid+"");
			}
			cursor.close();
	    	return msgs;
		}else{
			// Empty list, never null, when the database is not open.
			return msgs;
		}
	}
	/**
	 * 删除信息
	 * @param questionid
	 */
	public void deleteMessage(int questionid){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Removes all notices of the question, read or not.
			db.delete(TABLE_NAME,"questionid = ?", new String[]{String.valueOf(questionid)});
		}
	}

}
