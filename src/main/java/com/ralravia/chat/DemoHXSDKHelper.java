/*
 * Wraps the Easemob chat SDK so the rest of the app has one place to set up chat, check whether a
 * user is logged in, and log out. onInit starts EMChat with the app key from resources and
 * registers a contact listener. That listener saves each incoming friend request as pending and
 * each accepted request as agreed. getInstance returns the most recently constructed helper, or
 * null if none has been created yet.
 */
package com.ralravia.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;

/**
 * 环信SDK的初始化、登录状态和退出
 */
public class DemoHXSDKHelper {
	private static DemoHXSDKHelper instance;

	public DemoHXSDKHelper() {
		// Each construction overwrites the static instance, so getInstance always reflects the
		// last helper built.
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	public void onInit(final Context context) {
		EMChat.getInstance().init(context);
		EMChat.getInstance().setAppkey(context.getString(R.string.ease_appkey));
		// 好友申请存入"新的朋友"
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				// saveMessage replaces any earlier row for this username, so repeated invites
				// leave one row; the new-friends counter still goes up by one for each invite.
				new InviteMessgeDao(context).saveMessage(username, reason, InviteMessgeDao.STATUS_BEINVITED);
				ChatApplication.getInstance().setNewFriendsCount(ChatApplication.getInstance().getNewFriendsCount() + 1);
			}

			@Override
			public void onContactAgreed(String username) {
				// An acceptance is stored with a fixed localized text as its reason and the agreed
				// status, and does not change the new-friends counter.
				new InviteMessgeDao(context).saveMessage(username, context.getString(R.string.Has_agreed_to_your_friend_request),
						InviteMessgeDao.STATUS_AGREED);
			}
		});
	}

	/**
	 * 是否已经登录过环信
	 */
	public boolean isLogined() {
		// The check only asks whether the SDK reports a current user; nothing else is verified.
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// A null callback is allowed; otherwise onSuccess is called on the calling thread right
		// after logout returns, and onError is never called here.
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
