/*
 * Lists the groups the SDK holds locally, by name, and opens ChatActivity in group mode for the
 * tapped group. The names list is built in the same order as the groups list, so a row position
 * indexes both.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.ralravia.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊列表,点击进入群聊
 */
public class GroupsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		// The group list is read once here and is not refreshed while the screen stays open.
		final List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		List<String> names = new ArrayList<String>();
		for (EMGroup group : groups) {
			names.add(group.getGroupName());
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_group, R.id.name, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// chatType 2 and "groupId" are the extras ChatActivity reads to enter group mode.
				startActivity(new Intent(GroupsActivity.this, ChatActivity.class).putExtra("chatType", 2)
						.putExtra("groupId", groups.get(position).getGroupId()));
			}
		});
	}
}
