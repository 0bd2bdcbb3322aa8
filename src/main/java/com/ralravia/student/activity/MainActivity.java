package com.ralravia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralravia.chat.Constant;
import com.ralravia.chat.activity.ContactsConversationsFragment;
import com.ralravia.friends.activity.FriendCircleFragment;
import com.ralravia.question.activity.QuestionsFragment;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.NotificationUtil;
import com.ralravia.work.activity.WorksFragment;

import java.util.HashMap;

/**
 * 主页面:首页、作业、问答、班级圈、消息五个标签
 */
public class MainActivity extends BaseActivity {

	private Button[] mTabs;
	private Fragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first switchTab has nothing to hide.
	 */
	private int currentTabIndex = -1;
	private TextView unreadLabel;
	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;
	// 新消息:刷新未读数和会话列表
	private EMChatManager.MessageListener messageListener = new EMChatManager.MessageListener() {
		@Override
		public void onMessage(EMMessage message) {
			// Views are touched only inside runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					updateUnreadAddressLable();
					((ContactsConversationsFragment) fragments[4]).refreshMes();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 标签页每次都新建(不恢复旧的标签页,否则与新加的重叠,首页也没有切换标签的监听)
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		// The flags are still restored from the saved state, even though that state is not passed
		// to the superclass.
		if (savedInstanceState != null) {
			isConflict = savedInstanceState.getBoolean("isConflict", false);
			isCurrentAccountRemoved = savedInstanceState.getBoolean(Constant.ACCOUNT_REMOVED, false);
		}
		mTabs = new Button[] { (Button) findViewById(R.id.btn_home), (Button) findViewById(R.id.btn_work),
				(Button) findViewById(R.id.btn_question), (Button) findViewById(R.id.btn_wequan),
				(Button) findViewById(R.id.btn_contact) };
		unreadLabel = (TextView) findViewById(R.id.unread_news_number);

		// The order must match mTabs and the fixed indexes used in this class: 2 is
		// QuestionsFragment and 4 is ContactsConversationsFragment.
		fragments = new Fragment[] { homeFragment(), new WorksFragment(), new QuestionsFragment(), new FriendCircleFragment(), new ContactsConversationsFragment() };
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			// All fragments are added hidden in one transaction. switchTab then shows exactly one.
			trx.add(R.id.fragment_container, fragment).hide(fragment);
		}
		trx.commit();
		// Opens the tab given by the "currentIndex" extra, or the home tab at 0 by default.
		switchTab(getIntent().getIntExtra("currentIndex", 0));
		// Both listeners are removed in onDestroy.
		EMChatManager.getInstance().addMessageListener(messageListener);
		EMChatManager.getInstance().addMessageListener(answerListener);
	}

	/**
	 * 问答:有人回答了我的问题(透传消息)
	 */
	private EMChatManager.MessageListener answerListener = new EMChatManager.MessageListener() {
		@Override
		public void onMessage(EMMessage message) {
			// Only command messages with the new-answer action are handled here. Every other
			// message is ignored by this listener.
			if (message.getBody() instanceof CmdMessageBody
					&& NotificationUtil.QUESTION_NEW_ANSWER.equals(((CmdMessageBody) message.getBody()).action)) {
				// The message params are copied into a fastjson JSONObject for the notification.
				NotificationUtil.notifyNewAnswerMessage(MainActivity.this, new JSONObject(new HashMap<String, Object>(((CmdMessageBody) message.getBody()).params)));
				((QuestionsFragment) fragments[2]).updateUnreadAnswersLabel();
			}
		}
	};

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(messageListener);
		EMChatManager.getInstance().removeMessageListener(answerListener);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without a "currentIndex" extra the current tab stays, because switchTab ignores the same
		// index.
		switchTab(intent.getIntExtra("currentIndex", currentTabIndex));
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadAddressLable();
	}

	/**
	 * 首页;其中的作业、问答应用切换到作业、问答标签
	 */
	private HomeFragment homeFragment() {
		HomeFragment home = new HomeFragment();
		home.setMarketBtnClickListener(new HomeFragment.MarketBtnClickListener() {
			public void onWorkBtnClick() {
				switchTab(1);
			}

			public void onQuestionBtnClick() {
				switchTab(2);
			}
		});
		return home;
	}

	/**
	 * 标签按钮点击
	 */
	public void onTabClicked(View view) {
		for (int i = 0; i < mTabs.length; i++) {
			// The tab is found by view identity. Its index is also the index into fragments.
			if (mTabs[i] == view) {
				switchTab(i);
			}
		}
	}

	private void switchTab(int index) {
		// Also avoids hiding and then reshowing the same fragment.
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		if (currentTabIndex >= 0) {
			mTabs[currentTabIndex].setSelected(false);
			trx.hide(fragments[currentTabIndex]);
		}
		trx.show(fragments[index]);
		trx.commit();
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * 刷新消息标签上的未读数
	 */
	public void updateUnreadAddressLable() {
		// Unread chat messages and new friends are added into one count.
		int count = EMChatManager.getInstance().getUnreadMsgsCount() + ChatApplication.getInstance().getNewFriendsCount();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the tab layout unchanged when nothing is unread.
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here and passed to promptExitApp, so this activity is never
			// finished by the default back handling.
			ChatApplication.getInstance().promptExitApp(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both flags are read back in onCreate, even though the fragments are created fresh.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean(Constant.ACCOUNT_REMOVED, isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}
}
