/*
 * Exercises the login flow from LogoActivity to LoginActivity under Robolectric. A correct student
 * login opens the main screen, stores the user, signs into chat, and fills the local group and
 * contact tables. Wrong passwords, replies that aren't JSON, a failed chat sign-in, empty fields,
 * and teacher or parent accounts each leave the login screen with a toast. loginScreen checks that
 * the logo screen forwards to login; login types both fields, taps 登录 and returns the screen so
 * each test can check what it started. A saved login in the RalraviaStudentLoginUser preferences
 * lets later launches skip to the main screen until its saved time is old enough.
 */
package com.ralravia.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.ralravia.AppTestSupport;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.GroupDao;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	private LoginActivity loginScreen() throws Exception {
		LogoActivity logo = launch(LogoActivity.class, null);
		assertTrue(logo.findViewById(R.id.welcome_logo) != null);
		Intent next = nextStarted(logo);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return launch(LoginActivity.class, next);
	}

	private LoginActivity login(String account, String password) throws Exception {
		LoginActivity login = loginScreen();
		type(login, R.id.username, account);
		type(login, R.id.password, password);
		click(login, "登录");
		return login;
	}

	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void studentLogsInAndReachesTheMainScreen() throws Exception {
		// a device without a mobile radio, on Wi-Fi
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		// No mobile network entry and a connected Wi-Fi one: login must still go through.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		LoginActivity login = login("student", "123456");
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("李明", ChatApplication.getInstance().getUser_2().getName());
		// The chat user signs in asynchronously, and its id is s1001, not the account name.
		assertEquals("s1001", await(() -> EMChatManager.getInstance().getCurrentUser()));
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("七年级1班学生", new GroupDao(context).getContactGroupList().get(0).getName());
		// The contacts are written asynchronously. The lambda returns null until all 4 are stored.
		assertEquals(4, await(() -> new ContactDao(context).getContactList().size() == 4 ? 4 : null).intValue());
		assertFalse(ChatApplication.getInstance().hasExpired());
	}

	@Test
	public void savedLoginGoesStraightToTheMainScreenUntilItExpires() throws Exception {
		nextStarted(login("student", "123456"));
		await(() -> EMChatManager.getInstance().getCurrentUser());
		// With a saved login, both the logo and the login screens go straight to the main screen.
		assertEquals(MainActivity.class.getName(), nextStarted(launch(LogoActivity.class, null)).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), nextStarted(launch(LoginActivity.class, null)).getComponent().getClassName());

		// 31 days in milliseconds is 2,678,400,000, which exceeds the int limit of 2,147,483,647,
		// so the L suffix keeps the product from overflowing.
		RuntimeEnvironment.getApplication().getSharedPreferences("RalraviaStudentLoginUser", Context.MODE_PRIVATE).edit()
				.putLong("time", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
		assertTrue(ChatApplication.getInstance().hasExpired());
		assertEquals(LoginActivity.class.getName(), nextStarted(launch(LogoActivity.class, null)).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedEvenWithAnExpiredSavedLogin() throws Exception {
		nextStarted(login("student", "123456"));
		// A saved time of 1 is long expired, and clearing the in-memory user means nothing from
		// the earlier login can let the wrong password through.
		RuntimeEnvironment.getApplication().getSharedPreferences("RalraviaStudentLoginUser", Context.MODE_PRIVATE).edit()
				.putLong("time", 1).commit();
		ChatApplication.getInstance().setUser(null);
		LoginActivity login = login("student", "wrong");
		awaitToast(text(R.string.loginerror));
		// Waits briefly so any late activity start would be recorded before the test checks that
		// none happened.
		Thread.sleep(300);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void studentWhoseChatSignInFailsStaysOnTheLoginScreen() throws Exception {
		// This user exists on the server but has no chat account, so chat sign-in fails with the
		// error shown in the toast.
		StubServer.list("users").add(new JSONObject().fluentPut("id", 1099).fluentPut("account", "nochat").fluentPut("pwd", "123456")
				.fluentPut("usertype", 2).fluentPut("name", "王五").fluentPut("role_name", "学生"));
		LoginActivity login = login("nochat", "123456");
		awaitToast("登录失败: invalid username");
		Thread.sleep(300);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginReplyThatIsNoJsonShowsTheLoginError() throws Exception {
		// A plain-text reply to the login request must give the login error toast and dismiss the
		// progress dialog.
		StubServer.route("/kapi/login", r -> "服务器维护中");
		try {
			LoginActivity login = login("student", "123456");
			awaitToast(text(R.string.loginerror));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void emptyFieldsAndTeacherOrParentAccountsAreRefused() throws Exception {
		// An empty password is refused before any request. Teacher and parent accounts get their
		// own errors, and no user is stored.
		LoginActivity login = login("student", "");
		awaitToast(text(R.string.loginnullerror));
		login("teacher", "123456");
		awaitToast(text(R.string.teacher_loginerrror));
		login("parent", "123456");
		awaitToast(text(R.string.parents_loginerrror));
		assertNull(ChatApplication.getInstance().getUser_2());
	}
}
