/*
 * Turns a pushed new-answer JSON payload into a stored AnswerMessage and a system notification.
 * The payload is parsed, the message is saved through the DAO, and the count of stored messages
 * becomes the notification title. A tap opens the question detail when a user is set on the
 * application, otherwise the launch activity. Every call posts under the same ID, so a new answer
 * replaces the previous notification instead of stacking.
 */
package com.ralravia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ralravia.question.activity.QuestionDetailActivity;
import com.ralravia.question.db.AnswerMessage;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.LogoActivity;

public class NotificationUtil {
	private static final String TAG="NotificationUtil";
	public static final int QUESTION_NEW_ANSWER_ID = 1;
	public static final String QUESTION_NEW_ANSWER = "QUESTION_NEW_ANSWER";

	public static void notifyNewAnswerMessage(Context ctx,
			JSONObject json) {
		String title = json.getString("title");
		String content = json.getString("message");
		// A missing or non-numeric q_id, answerid or answeruser makes parseInt throw, so nothing
		// is saved or shown.
		int q_id = Integer.parseInt(json.getString("q_id"));
		int answerid= Integer.parseInt(json.getString("answerid"));
		int answeruser=Integer.parseInt(json.getString("answeruser"));
		AnswerMessage messageEntity = new AnswerMessage(answerid,answeruser,q_id);
		NewAnswerMessageDao dao=new NewAnswerMessageDao(ctx);		
		// Saving before the title is built makes the count include this message.
		dao.saveMessage(messageEntity);
		Log.v(TAG,"q_id : "+q_id);
		Intent targetIntent ;
		// Without a user, the tap goes through LogoActivity with an extra naming MainActivity as
		// the target.
		if (ChatApplication.getInstance().getUser_2() == null) {
				targetIntent = new Intent(ctx, LogoActivity.class);
				targetIntent.putExtra("intentClassName", "MainActivity");
			}else{
				targetIntent = new Intent(ctx, QuestionDetailActivity.class);
				targetIntent.putExtra("q_id", q_id);
			}

		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// For example, three stored messages give "3条新通知".
		CharSequence contentTitle = dao.getMessagesList().size()+"条新通知";
		CharSequence contentText = content;
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification.Builder(ctx).setContentTitle(contentTitle).setContentText(contentText).build();
		notification.icon = icon;
		notification.when = when;
		notification.defaults = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_SOUND;		
		notification.flags = Notification.FLAG_AUTO_CANCEL
		| Notification.FLAG_NO_CLEAR;
		notification.tickerText = title + "：" + content;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
		// extras, so a tap opens the newest q_id.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
			nm.notify(QUESTION_NEW_ANSWER_ID, notification);		

	}
}
