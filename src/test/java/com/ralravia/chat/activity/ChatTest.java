/*
 * Robolectric tests that drive the chat screens as a user would. Each test logs in as the sample
 * student and opens the chat tab, then steps through contacts, conversations, group labels,
 * message history and blacklists. It checks the lists shown, the chat SDK's managers and the stub
 * server's stored data. Each next screen is built from the intent its opener started, and results
 * of sub-screens are handed back by hand with receiveResult. The private helpers find rows by
 * their text, fake long-press menu items by position, and seed a 60-message group history for the
 * paging checks.
 */
package com.ralravia.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralravia.AppTestSupport;
import com.ralravia.chat.ContactImageDownloader;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.MainActivity;
import com.ralravia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

	/** Logs in as the student and opens the main screen's chat tab. */
	private ActivityController<MainActivity> loginToChatTab() throws Exception {
		Intent next = loginAsStudent();
		// The main screen is built only after the chat SDK reports s1001 as its current user.
		await(() -> "s1001".equals(EMChatManager.getInstance().getCurrentUser()));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		main.get().findViewById(R.id.btn_contact).performClick();
		// An always-true condition makes await idle the main looper once, running whatever the tab
		// click posted.
		await(() -> true);
		return main;
	}

	/** Taps the row of the list that shows the text. */
	private static void clickRow(AdapterView<?> list, String text) throws Exception {
		// The row may appear only after a background load, so the click waits until some row
		// contains the text.
		await(() -> shadowOf(list).findIndexOfItemContainingText(text) >= 0);
		shadowOf(list).clickFirstItemContainingText(text);
		await(() -> true);
	}

	private static boolean shows(AdapterView<?> list, String text) {
		return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = nextStarted(from);
		// Compares class names, so a wrong target fails here with both names shown before launch
		// builds it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** The classmate's profile, opened from the class group of the contact list. */
	private UserDetailsActivity openClassmate(MainActivity main, String name) throws Exception {
		click(main, "联系人");
		ExpandableListView contacts = (ExpandableListView) main.findViewById(R.id.contact_listview);
		// Rows of a collapsed group are not in the list, so group 2 is expanded before the name is
		// searched.
		contacts.expandGroup(2);
		clickRow(contacts, name);
		return next(main, UserDetailsActivity.class);
	}

	private ChatActivity openClassGroupChat(MainActivity main) throws Exception {
		click(main, "联系人");
		clickRow((AdapterView<?>) main.findViewById(R.id.contact_listview), "群聊");
		GroupsActivity groups = next(main, GroupsActivity.class);
		clickRow((AdapterView<?>) groups.findViewById(R.id.list), "七年级1班学生");
		return next(groups, ChatActivity.class);
	}

	/** The item of a long-press menu, chosen on the row at position. */
	private static RoboMenuItem contextItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// Stands in for the info a long-press on that row would attach; the view is null
				// and the id 0, so only the position carries over.
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
	}

	/** Long-presses the contact row that shows the name, chooses the menu's item and hands its result back. */
	private static void chooseOnContact(MainActivity main, ExpandableListView contacts, String name, String item) throws Exception {
		// The long-click listener is called directly with the row index of the name, as a
		// long-press would call it.
		contacts.getOnItemLongClickListener().onItemLongClick(contacts, null, shadowOf(contacts).findIndexOfItemContainingText(name), 0);
		Intent intent = nextStarted(main);
		ContextContactMenu menu = launch(ContextContactMenu.class, intent);
		click(menu, item);
		// Delivers the menu's result code and intent to main as the answer to the intent main
		// started.
		shadowOf(main).receiveResult(intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
	}

	private static void send(ChatActivity chat, String text) {
		type(chat, R.id.et_sendmessage, text);
		click(chat, "发送");
	}

	@Test
	public void sentMessageShowsInTheChatAndTheConversationListNewestFirst() throws Exception {
		ActivityController<MainActivity> main = loginToChatTab();
		UserDetailsActivity details = openClassmate(main.get(), "赵刚");
		click(details, "发消息");
		ChatActivity chat = next(details, ChatActivity.class);
		send(chat, "明天见");
		assertTrue(shows((ListView) chat.findViewById(R.id.list), "明天见"));
		// Runs main through pause and resume, as coming back from the chat would, before the
		// conversations are checked.
		main.pause().resume();
		click(main.get(), "消息");
		ListView conversations = (ListView) main.get().findViewById(R.id.list);
		assertTrue(shows(conversations, "明天见"));

		// a message comes in: unread badge, newest conversation first, search, long-press delete
		EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		incoming.setFrom("s1002");
		incoming.addBody(new TextMessageBody("作业写完了吗"));
		EMChatManager.getInstance().receiveMessage(incoming);
		// Index 0 means the conversation with the new message from s1002 is now listed first.
		await(() -> shadowOf(conversations).findIndexOfItemContainingText("王红") == 0);
		TextView badge = (TextView) main.get().findViewById(R.id.unread_news_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(EMChatManager.getInstance().getUnreadMsgsCount()), badge.getText().toString());
		type(main.get(), R.id.mesquery, "赵");
		// Filtering by 赵 must leave exactly one row.
		await(() -> conversations.getAdapter().getCount() == 1 && shows(conversations, "赵刚"));
		type(main.get(), R.id.mesquery, "");
		await(() -> shows(conversations, "王红"));
		// Chooses the delete item for row 0, which after the incoming message is 王红's
		// conversation.
		main.get().onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(R.id.delete_message, 0));
		assertFalse(shows(conversations, "王红"));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("s1002"));
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void userMovedIntoTheBlacklistLeavesTheContactsAndShowsInTheBlacklist() throws Exception {
		ActivityController<MainActivity> main = loginToChatTab();
		UserDetailsActivity details = openClassmate(main.get(), "赵刚");
		// Waits for the profile to finish loading before the contact search starts.
		await(() -> findText(details.getWindow().getDecorView(), "七年级1班学生") != null);
		type(main.get(), R.id.contactsquery, "赵");
		ListView found = (ListView) main.get().findViewById(R.id.filterlist);
		await(() -> shows(found, "赵刚"));
		details.findViewById(R.id.detail_more).performClick();
		UserDetailsMoreActivity more = next(details, UserDetailsMoreActivity.class);
		more.findViewById(R.id.rl_switch_black).performClick();
		awaitToast("移入黑名单成功");
		main.pause().resume();
		// After the move, the search that showed him finds nothing.
		await(() -> found.getAdapter().getCount() == 0);
		type(main.get(), R.id.contactsquery, "");
		ExpandableListView contacts = (ExpandableListView) main.get().findViewById(R.id.contact_listview);
		contacts.expandGroup(3);
		assertFalse(shows(contacts, "赵刚"));
		assertTrue(shows(contacts, "王红"));

		// one the school's server does not know also opens
		EMContactManager.getInstance().addUserToBlackList("s9999", false);
		BlacklistActivity blacklist = launch(BlacklistActivity.class, new Intent());
		ListView list = (ListView) blacklist.findViewById(R.id.list);
		clickRow(list, "赵刚");
		// The row of 赵刚 opens with usertype 2.
		assertEquals(2, nextStarted(blacklist).getIntExtra("usertype", 0));
		shadowOf(list).performItemClick(1);
		assertEquals("s9999", nextStarted(blacklist).getStringExtra("ease_userid"));
		// Removed again so the later checks see only s1003's state.
		EMContactManager.getInstance().deleteUserFromBlackList("s9999");

		// the switch moves him out again (it reads the live blacklist); deleting the friend ends it on the server
		more.findViewById(R.id.rl_switch_black).performClick();
		awaitToast("移出黑名单成功");
		assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains("s1003"));
		click(more, "删除好友");
		await(() -> more.isFinishing());
		assertFalse(StubServer.contains(StubServer.find("users", "id", 1001).getJSONArray("friends"), 1003));
		// he leaves 我的好友 and stays in his class group, in memory and in the database
		for (List<Contact> rows : Arrays.asList(ChatApplication.getInstance().getContactList(), new ContactDao(main.get()).getContactList())) {
			// Exactly one row for s1003 must remain, in his class group, both in the app's list
			// and in the database.
			assertEquals(Arrays.asList("七年级1班学生"), rows.stream().filter(c -> "s1003".equals(c.getEase_userid()))
					.map(Contact::getGroup).collect(Collectors.toList()));
		}
	}

	@Test
	public void labelAddedShowsInTheLabelsAndItsChatKeepsItsMessages() throws Exception {
		ActivityController<MainActivity> main = loginToChatTab();
		ChatActivity chat = openClassGroupChat(main.get());
		click(chat, "标签设置");
		ChatLabelsSetActivity set = next(chat, ChatLabelsSetActivity.class);
		ListView setList = (ListView) set.findViewById(R.id.list);
		await(() -> shows(setList, "作业"));
		// only the creator or the group owner may delete a label
		assertEquals(View.GONE, shadowOf(setList).findItemContainingText("作业").findViewById(R.id.btndelete).getVisibility());
		shadowOf(setList).findItemContainingText("添加标签").performClick();
		Intent addIntent = nextStarted(set);
		AddChatLabelActivity add = launch(AddChatLabelActivity.class, addIntent);
		type(add, R.id.edittext, "周末活动");
		click(add, "保存");
		// The add screen's result is handed to the label screen as RESULT_OK, as finishing it
		// would.
		shadowOf(set).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		await(() -> shows(setList, "周末活动"));

		click(chat, "按标签");
		ChatLabelsActivity labels = next(chat, ChatLabelsActivity.class);
		ListView labelList = (ListView) labels.findViewById(R.id.list);
		await(() -> shows(labelList, "作业") && shows(labelList, "周末活动"));
		clickRow(labelList, "周末活动");
		LabelMessageActivity topic = next(labels, LabelMessageActivity.class);
		send(topic, "周六去公园");
		// One message goes to the label's chat and one to the main chat, so the asserts can tell
		// where each shows.
		send(chat, "大家好");
		assertTrue(shows((ListView) chat.findViewById(R.id.list), "周六去公园"));
		ListView topicList = (ListView) topic.findViewById(R.id.list);
		assertTrue(shows(topicList, "周六去公园"));
		assertFalse(shows(topicList, "大家好"));

		// my own label can be deleted
		shadowOf(setList).findItemContainingText("周末活动").findViewById(R.id.btndelete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
		await(() -> !shows(setList, "周末活动"));
		// Only the preset label remains in the stub server's group_topics.
		assertEquals(1, StubServer.list("group_topics").size());
	}

	@Test
	public void labelAddedShowsAlsoWhenTheGroupsLabelsCameBackEmpty() throws Exception {
		loginToChatTab();
		// The label request now answers with an empty body.
		StubServer.route("/kapi/get_group_topic", r -> "");
		ChatLabelsSetActivity set = launch(ChatLabelsSetActivity.class, new Intent().putExtra("groupid", "g301"));
		ListView setList = (ListView) set.findViewById(R.id.list);
		await(() -> shows(setList, "添加标签"));
		// Adds the label through the screen's own method, without the add screen.
		set.addLabel("周末活动");
		await(() -> shows(setList, "周末活动"));
		// Starts the stub server again after the route was replaced for this test.
		StubServer.start();
	}

	@Test
	public void groupHistoryByMemberDateAndTypeAndTheGroupBlacklist() throws Exception {
		ActivityController<MainActivity> main = loginToChatTab();
		ChatActivity chat = openClassGroupChat(main.get());
		send(chat, "今天的作业是什么");
		// Tapping one's own message row starts the member history screen.
		clickRow((ListView) chat.findViewById(R.id.list), "今天的作业是什么");
		Intent memberIntent = nextStarted(chat);
		assertEquals(GroupContactMessagesActivity.class.getName(), memberIntent.getComponent().getClassName());
		ActivityController<GroupContactMessagesActivity> member = Robolectric.buildActivity(GroupContactMessagesActivity.class, memberIntent).setup();
		await(() -> findText(member.get().getWindow().getDecorView(), "今天的作业是什么") != null);
		// turned, the screen comes back with the member's messages and details
		member.recreate();
		await(() -> shows((ListView) member.get().findViewById(R.id.list), "今天的作业是什么"));
		assertTrue(findText(member.get().getWindow().getDecorView(), "七年级1班学生") != null);

		// the day ChatActivity's date picker gives
		DateMessageActivity byDate = launch(DateMessageActivity.class, new Intent().putExtra("groupid", "g301")
				.putExtra("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
		assertTrue(shows((ListView) byDate.findViewById(R.id.list), "今天的作业是什么"));

		click(chat, "按类型");
		ChatTypesActivity types = next(chat, ChatTypesActivity.class);
		click(types, "文本");
		TypeMessageActivity texts = next(types, TypeMessageActivity.class);
		assertTrue(shows((ListView) texts.findViewById(R.id.list), "今天的作业是什么"));
		click(types, "图片");
		TypeMessageActivity images = next(types, TypeMessageActivity.class);
		// No image was sent, so the image type list is empty.
		assertEquals(0, ((ListView) images.findViewById(R.id.list)).getAdapter().getCount());

		// Blocks s1002 in g301 through the SDK so the group blacklist has a row.
		EMGroupManager.getInstance().blockUser("g301", "s1002");
		click(chat, "群黑名单");
		GroupBlacklistActivity blocked = next(chat, GroupBlacklistActivity.class);
		ListView list = (ListView) blocked.findViewById(R.id.list);
		await(() -> list.getAdapter() != null && shows(list, "王红"));
		blocked.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(R.id.remove, 0));
		await(() -> list.getAdapter().getCount() == 0);
		// Removing row 0 must also empty the SDK's blocked list for the group.
		assertTrue(EMGroupManager.getInstance().getBlockedUsers("g301").isEmpty());
	}

	@Test
	public void aMembersScreenRestoredByTheSystemStartsTheChatWithHim() throws Exception {
		loginToChatTab();
		ActivityController<GroupContactMessagesActivity> member = Robolectric.buildActivity(GroupContactMessagesActivity.class,
				new Intent().putExtra("groupid", "g301").putExtra("ease_userid", "s1002").putExtra("usertype", 1)).setup();
		// The detail fragment appears only after loading, so the test waits for it before and
		// after recreating.
		await(() -> member.get().userDetailFragment != null);
		member.recreate();
		await(() -> member.get().userDetailFragment != null);
		click(member.get(), "发消息");
		assertEquals("s1002", nextStarted(member.get()).getStringExtra("ease_userid"));
	}

	/** The class group's history: 40 pictures of 赵刚 of yesterday, then 20 texts of 王红; the chat shows the last 20. */
	private static void groupHistory() {
		// Deleting first lets each call start from the same 60 messages.
		EMChatManager.getInstance().deleteConversation("g301", true);
		for (int i = 0; i < 60; i++) {
			// For i 0 to 39 this is an image from s1003 dated one day back (24 × 3600 × 1000 ms).
			// For i 40 to 59 it is a text from s1002 reading 消息40 to 消息59 at the current time.
			EMMessage message = EMMessage.createReceiveMessage(i < 40 ? EMMessage.Type.IMAGE : EMMessage.Type.TXT);
			message.setChatType(EMMessage.ChatType.GroupChat);
			message.setReceipt("g301");
			message.setFrom(i < 40 ? "s1003" : "s1002");
			message.addBody(i < 40 ? null : new TextMessageBody("消息" + i));
			message.setMsgTime(message.getMsgTime() - (i < 40 ? 24 * 3600 * 1000L : 0));
			EMChatManager.getInstance().receiveMessage(message);
		}
		EMChatManager.getInstance().loadAllConversations();
	}

	/** Scrolls the list to its top, where older messages load; false if that load had not ended after 10 s. */
	private static boolean loadsOlderAtTheTop(ListView list) throws Exception {
		list.setSelection(0);
		// The scroll-idle event is sent with the list at its top, the state in which older
		// messages load.
		await(() -> list.getFirstVisiblePosition() == 0);
		CountDownLatch ended = new CountDownLatch(1);
		AtomicBoolean hung = new AtomicBoolean();
		Thread watchdog = new Thread(() -> {
			try {
				// a load that never ends is let go by emptying the history it pages through
				if (!ended.await(10, TimeUnit.SECONDS) && hung.compareAndSet(false, true)) {
					EMChatManager.getInstance().deleteConversation("g301", true);
				}
			} catch (InterruptedException e) {
			}
		});
		watchdog.start();
		// Runs on the test thread, so countDown below is reached only once this call returns.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ended.countDown();
		watchdog.join();
		return !hung.get();
	}

	@Test
	public void olderMessagesOfTheGroupLoadAtTheTopAndTheLoadEnds() throws Exception {
		loginToChatTab();
		// History is rebuilt before each screen because a hung load's watchdog may have emptied
		// it.
		groupHistory();
		TypeMessageActivity texts = launch(TypeMessageActivity.class, new Intent().putExtra("groupid", "g301")
				.putExtra("messageType", TypeMessageActivity.MESSAGE_TYPE_TXT));
		assertTrue(loadsOlderAtTheTop((ListView) texts.findViewById(R.id.list)));
		groupHistory();
		DateMessageActivity today = launch(DateMessageActivity.class, new Intent().putExtra("groupid", "g301")
				.putExtra("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
		assertTrue(loadsOlderAtTheTop((ListView) today.findViewById(R.id.list)));
		groupHistory();
		GroupContactMessagesActivity hers = launch(GroupContactMessagesActivity.class, new Intent().putExtra("groupid", "g301")
				.putExtra("ease_userid", "s1002").putExtra("usertype", 1));
		// The list is awaited because it may not exist right after launch.
		assertTrue(loadsOlderAtTheTop(await(() -> (ListView) hers.findViewById(R.id.list))));
	}

	@Test
	public void newFriendRequestIsAgreedThenDeletedByLongPressAndAFoundUserIsAsked() throws Exception {
		ActivityController<MainActivity> main = loginToChatTab();
		// An invitation from s1002 with the reason 我是王红 arrives through the SDK.
		EMContactManager.getInstance().receiveInvitation("s1002", "我是王红");
		click(main.get(), "联系人");
		clickRow((AdapterView<?>) main.get().findViewById(R.id.contact_listview), "新的朋友");
		NewFriendsMsgActivity friends = next(main.get(), NewFriendsMsgActivity.class);
		ListView requests = (ListView) friends.findViewById(R.id.list);
		await(() -> shows(requests, "王红") && shows(requests, "我是王红"));
		// The state button of her row agrees to the request.
		shadowOf(requests).findItemContainingText("王红").findViewById(R.id.user_state).performClick();
		assertTrue(shows(requests, "已同意"));
		// she is a friend on the server and under 我的好友
		await(() -> StubServer.contains(StubServer.find("users", "id", 1001).getJSONArray("friends"), 1002));
		Predicate<Contact> friend = c -> "s1002".equals(c.getEase_userid()) && "我的好友".equals(c.getGroup());
		await(() -> ChatApplication.getInstance().getContactList().stream().anyMatch(friend));
		// and in the database that a start with the saved login reads
		await(() -> new ContactDao(friends).getContactList().stream().anyMatch(friend));
		main.pause().resume();
		ExpandableListView contacts = (ExpandableListView) main.get().findViewById(R.id.contact_listview);
		contacts.expandGroup(3);
		assertTrue(shows(contacts, "王红"));
		// the contact's long-press menu deletes her again
		chooseOnContact(main.get(), contacts, "王红", "删除联系人");
		await(() -> !shows(contacts, "王红"));
		assertFalse(StubServer.contains(StubServer.find("users", "id", 1001).getJSONArray("friends"), 1002));

		main.get().findViewById(R.id.iv_new_contact).performClick();
		AddContactActivity add = next(main.get(), AddContactActivity.class);
		type(add, R.id.edit_note, "nobody");
		click(add, "查找");
		// A search with no match starts a screen carrying the not-found text.
		assertEquals("没有找到匹配的用户！", nextStarted(add).getStringExtra("msg"));
		type(add, R.id.edit_note, "zhaogang");
		click(add, "查找");
		await(() -> add.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
		click(add, "添加到通讯录");
		// zhaogang is already a friend, so adding only shows this toast.
		awaitToast("已经是你的好友");
		type(add, R.id.edit_note, "parent");
		click(add, "查找");
		await(() -> "李爸爸".equals(((TextView) add.findViewById(R.id.name)).getText().toString()));
		click(add, "添加到通讯录");
		AddContactCheckActivity check = next(add, AddContactCheckActivity.class);
		click(check, "发送");
		// The invitation to p3001 must carry the reason 我是李明.
		assertEquals("我是李明", EMContactManager.getInstance().getSentInvitations().get("p3001"));
	}

	@Test
	public void contactMovedIntoTheBlacklistFromTheLongPressMenuAndContactAvatarsAreStored() throws Exception {
		ActivityController<MainActivity> main = loginToChatTab();
		click(main.get(), "联系人");
		ExpandableListView contacts = (ExpandableListView) main.get().findViewById(R.id.contact_listview);
		contacts.expandGroup(2);
		// Group 2 holds 张老师; the long-press menu moves him into the blacklist.
		chooseOnContact(main.get(), contacts, "张老师", "移入黑名单");
		awaitToast("移入黑名单成功");
		await(() -> !shows(contacts, "张老师"));
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains("t2001"));
		// Removed again so the SDK's blacklist is as before.
		EMContactManager.getInstance().deleteUserFromBlackList("t2001");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Contact contact = new Contact();
		contact.setUserid(1003);
		contact.setLogo("/upload/head/1003.png");
		// run() is called directly, so the download finishes on the test thread before the file is
		// checked.
		new ContactImageDownloader(Arrays.asList(contact)).run();
		// The avatar must be written, non-empty, to ralraviaChat/head/1003/1003.png under external
		// storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ralraviaChat/head/1003/1003.png").length() > 0);
	}
}
