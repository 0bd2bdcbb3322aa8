/*
 * Lists stored friend requests, newest first, and lets the user accept the pending ones. Opening
 * the screen resets the application's new-friends counter to zero. Accepting goes through the SDK
 * first, then marks the request agreed in the database and in the shown row, and redraws the row.
 * Last, it asks the server to record the friendship; on reply the returned contact is added under
 * "我的好友" and the whole local contact table is rewritten.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.InviteMessgeDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.LoginActivity;
import com.ralravia.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新的朋友:好友申请列表,可同意
 */
public class NewFriendsMsgActivity extends BaseActivity {
	private InviteMessgeDao dao;
	/**
	 * Used only to show display names; unknown usernames are shown raw.
	 */
	private Map<String, Contact> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		dao = new InviteMessgeDao(this);
		contacts = ChatApplication.getInstance().getContactNameMap();
		// The count drops to zero on opening, whether or not any request is answered.
		ChatApplication.getInstance().setNewFriendsCount(0);
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<ContentValues>(this, R.layout.row_invite_msg, dao.getMessagesList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_invite_msg, parent, false);
				}
				// The rows are ContentValues read from the database once, so later changes must be
				// put into these objects as well.
				final ContentValues msg = getItem(position);
				final String username = msg.getAsString("username");
				Contact contact = contacts.get(username);
				((TextView) convertView.findViewById(R.id.name)).setText(contact != null ? contact.getName() : username);
				((TextView) convertView.findViewById(R.id.message)).setText(msg.getAsString("reason"));
				Button agree = (Button) convertView.findViewById(R.id.user_state);
				// Only pending requests keep an enabled "agree" button; agreed rows show a
				// disabled button.
				boolean waiting = msg.getAsInteger("status") == InviteMessgeDao.STATUS_BEINVITED;
				agree.setText(waiting ? R.string.agree : R.string.Has_agreed_to);
				agree.setEnabled(waiting);
				// The listener is set on every bind, so a recycled row never keeps the previous
				// row's username.
				agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// If the SDK throws, none of the later steps run and the row stays
							// pending.
							EMChatManager.getInstance().acceptInvitation(username);
							dao.updateStatus(username, InviteMessgeDao.STATUS_AGREED);
							// The adapter's list is not reloaded from the database, so the
							// in-memory row is updated too before redrawing.
							msg.put("status", InviteMessgeDao.STATUS_AGREED);
							notifyDataSetChanged();
							// The server is only told after the SDK accept succeeded.
							addFriendOnRalravia(username);
						} catch (EaseMobException e) {
							Toast.makeText(NewFriendsMsgActivity.this, R.string.Agree_with_failure, Toast.LENGTH_SHORT).show();
						}
					}
				});
				return convertView;
			}
		});
	}

	/**
	 * 调用接口，添加朋友关系，并把新朋友加入"我的好友"
	 */
	private void addFriendOnRalravia(String friend_ease_id) {
		HashMap<String, String> param = new HashMap<String, String>();
		// The request pairs the current user's Easemob account with the new friend's.
		param.put("ease_id", ChatApplication.getInstance().getUser_2().getEase_account());
		param.put("friend_ease_id", friend_ease_id);
		new AsynHttp(new HttpTask(ChatHttpUrl.HOSTURL + ChatHttpUrl.ADD_FRIEND, param) {

			@Override
			public void onSuccess(String response) {
				try {
					// A malformed response is only logged, and nothing is added to the contacts.
					Contact contact = JSONUtil.parseContact(new JSONObject(response));
					LoginActivity.setUserHearder(contact);
					contact.setGroup("我的好友");
					ChatApplication.getInstance().addContact(contact);
					// saveContactList deletes and rewrites the entire contacts table from the
					// in-memory list, not just the new row.
					new ContactDao(NewFriendsMsgActivity.this).saveContactList(ChatApplication.getInstance().getContactList());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
