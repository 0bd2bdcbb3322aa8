/*
 * Sends a friend request with a verification message to the chat account passed in
 * "friend_username". The message starts prefilled with the current user's name. send calls the
 * chat SDK's addContact and closes on success; on failure it stays open and shows the error text.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;

public class AddContactCheckActivity extends BaseActivity {
	
	private EditText et_reason;
	private String friendUsername;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact_check);
		et_reason = (EditText) findViewById(R.id.edit_note);
		et_reason.setText("我是"+ ChatApplication.getInstance().getUser_2().getName());
		friendUsername = getIntent().getStringExtra("friend_username"); //好友的username
	}
	
	/**
	 * 取消
	 * 
	 * @param v
	 */
   public void cancel(View v) {
        finish();
    }
    
	/**
	 * 发送验证消息
	 * 
	 * @param v 
	 */
	public void send(View v) {
		String reason = et_reason.getText().toString();
		try {
			// The screen finishes only when this call returns without an EaseMobException, so a
			// failed request can be sent again.
			EMContactManager.getInstance().addContact(friendUsername, reason);
			Toast.makeText(this, "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
			finish();
		} catch (EaseMobException e) {
			Toast.makeText(this, "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
