/*
 * Shows a menu of message categories for one chat group. Tapping a category opens
 * TypeMessageActivity with the group id taken from the launching intent and the matching
 * message-type constant.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.ralravia.student.R;

public class ChatTypesActivity extends BaseActivity implements View.OnClickListener {
	EMGroup group;
	int deletePosition;
	String groupid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_types);
		// Group id from the launching intent, forwarded unchanged to every category screen.
		groupid = getIntent().getStringExtra("groupid");
		group = EMGroupManager.getInstance().getGroup(groupid);
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Each of the six category row ids opens TypeMessageActivity with the same groupid extra and
	 * its own MESSAGE_TYPE constant as "messageType". Any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
	   switch (v.getId()) {
		case R.id.rltxt:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType", TypeMessageActivity.MESSAGE_TYPE_TXT));
			break;
		case R.id.rlimage:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType", TypeMessageActivity.MESSAGE_TYPE_IMAGE));
			break;
		case R.id.rlvoice:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType", TypeMessageActivity.MESSAGE_TYPE_VOICE));
			break;
		case R.id.rllocation:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType", TypeMessageActivity.MESSAGE_TYPE_LOCATION));
			break;
		case R.id.rlvideo:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType", TypeMessageActivity.MESSAGE_TYPE_VIDEO));
			break;
		case R.id.rlfile:
			startActivity(new Intent(this, TypeMessageActivity.class)
					.putExtra("groupid", groupid).putExtra("messageType", TypeMessageActivity.MESSAGE_TYPE_FILE));
			break;
		default:
			break;
		}
	}
}
