/*
 * Settings screen for one contact, opened with an ease_userid extra, offering a blacklist switch
 * and a delete-contact button. onCreate reads the SDK blacklist once and sets the switch icons
 * from it. It shows the delete button only if the id is in the app's "我的好友" contact group. Clicks
 * route through onClick to deleteFromBlacklist, moveToBlacklist or deleteContact; each shows a
 * non-cancellable progress dialog, calls the chat SDK on a new thread, then returns to the UI
 * thread to dismiss the dialog and report. deleteContact also clears local stores and then tells
 * the server through deleteFriendOnRalravia, whose completion runs the caller's callback.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;

import java.util.HashMap;
import java.util.List;

public class UserDetailsMoreActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_switch_open_black;
	private ImageView iv_switch_close_black;
	private RelativeLayout rl_switch_black;
	private Button btnDeleteContact;
	/**
	 * Blacklist snapshot read once in onCreate; the switch handler picks its direction from it.
	 */
	List<String> blacklist;
	String easeUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_settings);
		// initView runs before the extra is read; it only binds views and listeners, which need no
		// id.
		initView();
		easeUserId = getIntent().getStringExtra("ease_userid");
		blacklist = EMContactManager.getInstance().getBlackListUsernames();

		// 如果是已在黑名单的，勾选此项
		if (blacklist != null && blacklist.contains(easeUserId)) {
			iv_switch_open_black.setVisibility(View.VISIBLE);
			iv_switch_close_black.setVisibility(View.GONE);
		} else {
			iv_switch_open_black.setVisibility(View.GONE);
			iv_switch_close_black.setVisibility(View.VISIBLE);
		}

		// 不是好友时去除掉删除按钮
		boolean deleteable = false;
		// Only contacts in the group keyed 我的好友 count; a null or empty group leaves the delete
		// button hidden.
		List<Contact> contacts = ChatApplication.getInstance().getContactMap().get("我的好友");
		if (contacts != null && contacts.size() > 0) {
			for (int i = 0; i < contacts.size(); i++) {
				if (easeUserId.equals(contacts.get(i).getEase_userid())) {
					deleteable = true;
					break;
				}
			}
		}

		if (deleteable) {
			btnDeleteContact.setVisibility(View.VISIBLE);
		} else {
			btnDeleteContact.setVisibility(View.GONE);
		}
	}

	public void initView() {
		iv_switch_open_black = (ImageView) findViewById(R.id.iv_switch_open_black);
		iv_switch_close_black = (ImageView) findViewById(R.id.iv_switch_close_black);
		rl_switch_black = (RelativeLayout) findViewById(R.id.rl_switch_black);
		btnDeleteContact = (Button) findViewById(R.id.btn_delete);
		rl_switch_black.setOnClickListener(this);
		btnDeleteContact.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_switch_black: // 黑名单开关事件
			// The icons are flipped here, before the background call reports success or failure.
			if (blacklist != null && blacklist.contains(easeUserId)) {
				// 从黑名单中移出
				iv_switch_open_black.setVisibility(View.GONE);
				iv_switch_close_black.setVisibility(View.VISIBLE);
				deleteFromBlacklist(easeUserId);
			} else {
				// 移到黑名单中
				iv_switch_open_black.setVisibility(View.VISIBLE);
				iv_switch_close_black.setVisibility(View.GONE);
				moveToBlacklist(this, easeUserId, null);
			}
			break;

		case R.id.btn_delete: // 删除联系人
			// finish() is passed as the callback, so the screen closes only once the server
			// removal request ends; a failed local delete leaves it open.
			deleteContact(this, easeUserId, new Runnable() {
				public void run() {
					finish();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 删除联系人
	 * @param username
	 * @param finished 删除朋友关系后执行
	 */
	public static void deleteContact(final Activity activity, final String username, final Runnable finished) {
		// Both messages are read before the thread starts, so the worker only uses them for the
		// dialog and the failure toast.
		final String st1 = activity.getResources().getString(R.string.deleting);
		final String st2 = activity.getResources().getString(R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				// Local removals run in order: SDK contact, invitation message, contact table,
				// in-memory group and name map; any exception stops the rest and skips both the
				// server call and the finished callback.
				try {
					// delete contact
					EMContactManager.getInstance().deleteContact(username);
					// remove invitation message
					new InviteMessgeDao(activity).deleteMessage(username);
					new ContactDao(activity).deleteContact(username, "我的好友");
					ChatApplication.getInstance().removeContact(username, "我的好友");

					// 并且把用户名/ease_userid对照list里的对应 ease_userid 也去除掉
					ChatApplication.getInstance().getContactNameMap().remove(username);

					// The server request starts from the UI thread only after every local step
					// succeeded, with the signed-in account's ease id as the owner.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// 调用接口，删除朋友关系
							deleteFriendOnRalravia(ChatApplication.getInstance().getUser_2().getEase_account(), username, finished);
							pd.dismiss();
						}
					});

				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity, st2, Toast.LENGTH_LONG).show();
						}
					});

				}

			}
		}).start();
	}

	/**
	 * Sends ease_id and friend_ease_id to the remove-friend endpoint; finished is run in
	 * onFinished without a null check, so callers must pass one.
	 */
	public static void deleteFriendOnRalravia(String ease_id, String friend_ease_id, final Runnable finished) {
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.REMOVE_FRIEND;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ease_id", ease_id);
		param.put("friend_ease_id", friend_ease_id);
		new AsynHttp(new HttpTask(path, param) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
			}

			@Override
			public void onFinished() {
				finished.run();
			}

		});
	}

	/**
	 * 把contact加入到黑名单
	 * @param username
	 * @param moved 加入后执行,可为null
	 */
	static void moveToBlacklist(final Activity activity, final String username, final Runnable moved) {
		// Same dialog and worker-thread pattern as deleteContact; moved may be null and runs only
		// after the SDK call succeeds.
		final ProgressDialog pd = new ProgressDialog(activity);
		final String st1 = activity.getResources().getString(R.string.Is_moved_into_blacklist);
		final String st2 = activity.getResources().getString(R.string.Move_into_blacklist_success);
		final String st3 = activity.getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// 加入到黑名单
					EMContactManager.getInstance().addUserToBlackList(username, false);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity, st2, Toast.LENGTH_SHORT).show();
							if (moved != null) {
								moved.run();
							}
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity, st3, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 把contact移出黑名单
	 * @param username
	 */
	private void deleteFromBlacklist(final String username) {
		// Instance form of the same pattern that uses this activity as context; it reports only by
		// toast and takes no callback.
		final ProgressDialog pd = new ProgressDialog(this);
		final String st1 = getResources().getString(R.string.Is_moved_out_blacklist);
		final String st2 = getResources().getString(R.string.Move_out_blacklist_success);
		final String st3 = getResources().getString(R.string.Move_out_blacklist_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// 移出黑名单
					EMContactManager.getInstance().deleteUserFromBlackList(username);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(UserDetailsMoreActivity.this, st2, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(UserDetailsMoreActivity.this, st3, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

}
