/*
 * Drives the student app's main screen, settings, app market and news screens under Robolectric
 * against StubServer, and checks what each screen shows and which intent each tap starts. Most
 * tests begin with main(), which logs in and waits for the recommended-apps grid to fill, so later
 * lookups see bound adapters. The helpers find grids by view id, read their APPDemo ids as a comma
 * list, and tap rows by position or app id. Each tap idles the main looper so posted work runs
 * before the next assertion. Tests that replace routes call StubServer.start() in finally, and
 * holding StubServer.log stalls replies while lifecycle steps run.
 */
package com.ralravia.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.ralravia.AppTestSupport;
import com.ralravia.stub.StubServer;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.domain.APPDemo;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.widget.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

	/** Logs in as the sample student and opens the main screen on its home tab. */
	private ActivityController<MainActivity> main() throws Exception {
		// setup() carries the activity through create, start and resume with the intent from
		// loginAsStudent(). Waiting for the recommend grid to have items keeps callers from
		// reading grids before the first reply is shown.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, loginAsStudent()).setup();
		await(() -> grid(main.get(), R.id.gv_recommend).getCount() > 0);
		return main;
	}

	private static AdapterView<?> grid(Activity activity, int id) {
		return (AdapterView<?>) activity.findViewById(id);
	}

	/**
	 * Joins each item's app id with commas, so apps 3, 42 and 100 give "3,42,100". A grid with no
	 * adapter yet gives the empty string, which the tests treat as not loaded.
	 */
	private static String ids(AdapterView<?> grid) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			ids.append(ids.length() == 0 ? "" : ",").append(((APPDemo) grid.getAdapter().getItem(i)).getAppID());
		}
		return ids.toString();
	}

	private static void tap(AdapterView<?> list, int position) {
		// performItemClick needs a row view, so one is built from the adapter at that position.
		// Idling the main looper afterwards runs whatever the click posted before the caller looks
		// for started intents.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Finds the app by id rather than position, so tests don't depend on grid order. An id that
	 * isn't in the grid fails the test with an AssertionError that names it.
	 */
	private static void tapApp(AdapterView<?> grid, int appId) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((APPDemo) grid.getAdapter().getItem(i)).getAppID() == appId) {
				tap(grid, i);
				return;
			}
		}
		throw new AssertionError("no app " + appId);
	}

	/** A tab button of the main screen (the work tab's page has a button with the same id). */
	private static View tab(Activity main, int id) {
		// Searching from btn_home's parent, the tab bar, keeps the lookup from landing on the work
		// page's button, which has the same id.
		return ((View) main.findViewById(R.id.btn_home).getParent()).findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** How many requests the server has had whose line starts with the given text. */
	private static long requests(String start) {
		// Counting under the log's lock matches how tests stall the server: while a test holds
		// this lock itself, the count is taken without waiting.
		synchronized (StubServer.log) {
			return StubServer.log.stream().filter(line -> line.startsWith(start)).count();
		}
	}

	/**
	 * Opens settings from the userinfo view. nextStarted gives the intent the main screen started,
	 * and launch builds that activity.
	 */
	private SettingsActivity settings(MainActivity main) throws Exception {
		main.findViewById(R.id.userinfo).performClick();
		return launch(SettingsActivity.class, nextStarted(main));
	}

	/**
	 * Before login, an extra 说课 resource with the newest addtime is added, so it must be the first
	 * row of the actions list.
	 */
	@Test
	public void homeTabShowsTheUserAppsAndActionsAndItsAppsOpenTheirModules() throws Exception {
		// the newest cloud resources are the latest actions
		StubServer.list("cloud_resources").add(new JSONObject().fluentPut("id", 901).fluentPut("res_type", "shuoke").fluentPut("apptype", 17)
				.fluentPut("title", "《春》网络说课").fluentPut("addtime", "2025-03-04 15:00:00").fluentPut("detail_url", "http://c.campus-cloud.example/shuoke/901"));
		MainActivity main = main().get();
		assertEquals("李明", text(main, R.id.tvname));
		assertEquals("学生", text(main, R.id.tvrole));
		assertEquals("学习园地", text(main, R.id.basicName));
		// gv_basic fills after its own request. The lambda returns null until the grid holds
		// items, so the awaited value is the joined id list.
		assertEquals("45,46,47,41", await(() -> ids(grid(main, R.id.gv_basic)).isEmpty() ? null : ids(grid(main, R.id.gv_basic))));
		// The exact request line for the basic apps, with a=1&n=5, must be in the server log.
		assertTrue(StubServer.log.contains("GET /api/apptel.ashx?a=1&n=5"));
		assertEquals("3,42,100", ids(grid(main, R.id.gv_recommend)));
		assertEquals(3, grid(main, R.id.kaohe_list).getAdapter().getCount());

		// the newest actions first; a 说课 opens in the browser
		AdapterView<?> actions = await(() -> grid(main, R.id.ketang_list).getAdapter() != null ? grid(main, R.id.ketang_list) : null);
		assertEquals("《春》网络说课", ((CloudResource) actions.getAdapter().getItem(0)).getTitle());
		// A 说课 row carries no screen of its own: tapping it starts ACTION_VIEW on the resource's
		// detail_url.
		tap(actions, 0);
		Intent browser = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://c.campus-cloud.example/shuoke/901", browser.getDataString());

		// 作业 and 问答 switch the main screen's tabs; 更多 opens the market
		tapApp(grid(main, R.id.gv_basic), 45);
		assertTrue(tab(main, R.id.btn_work).isSelected());
		// Apps 45 and 46 switch tabs in place. Selecting the question tab must also clear the work
		// tab's selection, so only one tab is selected at a time.
		tapApp(grid(main, R.id.gv_basic), 46);
		assertTrue(tab(main, R.id.btn_question).isSelected());
		assertFalse(tab(main, R.id.btn_work).isSelected());
		tapApp(grid(main, R.id.gv_recommend), 100);
		assertEquals(AppMarketActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void actionsAnsweredWithoutAListAreAskedForAgainOnResume() throws Exception {
		// An empty JSON object answers the actions request with no list. The adapter is still set,
		// as the await below shows.
		StubServer.route("/home/xs_list", r -> new JSONObject());
		try {
			ActivityController<MainActivity> main = main();
			await(() -> grid(main.get(), R.id.ketang_list).getAdapter() != null);
			// Requests so far are counted first. One pause/resume cycle must add exactly one
			// request, so resume asks again once.
			long asked = requests("GET /home/xs_list");
			main.pause().resume();
			await(() -> requests("GET /home/xs_list") == asked + 1);
		} finally {
			// start() brings back the default routes and data, so the replaced route doesn't reach
			// later tests.
			StubServer.start();
		}
	}

	@Test
	public void appsAndNewsThatFailAfterTheirScreenClosedShowNoError() throws Exception {
		// Routes returning null make both requests fail. No assertion follows the screens closing,
		// so the test fails only if handling the late failures throws.
		StubServer.route("/api/apptel.ashx", r -> null);
		StubServer.route("/api/appnews.ashx", r -> null);
		try {
			ActivityController<MainActivity> main = main();
			main.get().findViewById(R.id.more).performClick();
			Intent news = nextStarted(main.get());
			// Counts are taken before the lifecycle steps. The await below then expects exactly
			// one new apps request from resume and one news request from NewsActivity's setup.
			long apps = requests("GET /api/apptel.ashx");
			long pages = requests("GET /api/appnews.ashx");
			// the server answers nothing while the test holds its log: the home tab asks for its apps again, the news
			// screen for its first page, and both screens close
			synchronized (StubServer.log) {
				main.pause().resume();
				Robolectric.buildActivity(NewsActivity.class, news).setup().pause().stop().destroy();
				main.pause().stop().destroy();
			}
			await(() -> requests("GET /api/apptel.ashx") == apps + 1 && requests("GET /api/appnews.ashx") == pages + 1);
			// Gives the failing replies time to arrive after both screens are destroyed, then
			// idles the looper so their callbacks run.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void recreatedMainScreenShowsOneTabWhoseAppsStillSwitchTabs() throws Exception {
		ActivityController<MainActivity> main = main();
		// recreate destroys and rebuilds the activity as on a configuration change. Afterwards
		// exactly one child of fragment_container may be visible, so restored tab pages aren't
		// left showing together.
		main.recreate();
		ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.fragment_container);
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		// The rebuilt home tab loads its grid again, so the test waits for ids before tapping app
		// 45.
		await(() -> !ids(grid(main.get(), R.id.gv_basic)).isEmpty());
		tapApp(grid(main.get(), R.id.gv_basic), 45);
		assertTrue(tab(main.get(), R.id.btn_work).isSelected());
	}

	@Test
	public void marketOpensAppInfoWhoseEnterAppSwitchesTheMainScreen() throws Exception {
		ActivityController<MainActivity> main = main();
		tapApp(grid(main.get(), R.id.gv_recommend), 100);
		AppMarketActivity market = launch(AppMarketActivity.class, nextStarted(main.get()));
		// The market grid must list these thirteen app ids in exactly this order.
		assertEquals("45,46,47,41,3,42,9,36,6,21,17,22,23", await(() -> ids(grid(market, R.id.gv_apps)).isEmpty() ? null : ids(grid(market, R.id.gv_apps))));

		tapApp(grid(market, R.id.gv_apps), 45);
		Intent open = nextStarted(market);
		assertEquals(45, open.getIntExtra("appID", -1));
		AppInfoActivity info = launch(AppInfoActivity.class, open);
		// The app description arrives asynchronously, so the test waits for tv_context before
		// checking the title.
		await(() -> text(info, R.id.tv_context).startsWith("查看老师布置的作业"));
		assertEquals("作业", text(info, R.id.tv_title));
		click(info, "进入应用");
		Intent back = nextStarted(info);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// currentIndex 1 is the index that selects the work tab once newIntent hands the intent to
		// the existing main screen.
		assertEquals(1, back.getIntExtra("currentIndex", -1));
		main.newIntent(back);
		assertTrue(tab(main.get(), R.id.btn_work).isSelected());

		// an app the client has no screen for
		tapApp(grid(market, R.id.gv_apps), 36);
		AppInfoActivity other = launch(AppInfoActivity.class, nextStarted(market));
		await(() -> "专题比赛".equals(text(other, R.id.tv_title)));
		click(other, "进入应用");
		awaitToast("您暂时不能查看该产品");
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void settingsOpensProfileFavouritesBlacklistAboutAndLogsOut() throws Exception {
		MainActivity main = main().get();
		SettingsActivity settings = settings(main);
		assertEquals("李明", text(settings, R.id.tvname));
		assertEquals("学生", text(settings, R.id.tvItemRole));

		settings.findViewById(R.id.completeInfo).performClick();
		Intent profile = shadowOf(settings).getNextStartedActivity();
		// userid and usertype go as strings and role as an int. The three getters must match those
		// extra types, or they return null or the default.
		assertEquals("com.ralravia.student.activity.CompleteUserInfoActivity", profile.getComponent().getClassName());
		assertEquals("1001", profile.getStringExtra("userid"));
		assertEquals("2", profile.getStringExtra("usertype"));
		assertEquals(2, profile.getIntExtra("role", 0));
		settings.findViewById(R.id.shoucan).performClick();
		assertEquals("com.ralravia.student.cloud.FavoriteActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.ll_black_list).performClick();
		assertEquals("com.ralravia.chat.activity.BlacklistActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.about).performClick();
		// 关于 opens a dialog rather than an activity, so the latest dialog is read for the app name
		// and version.
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("校园云", ((TextView) about.findViewById(R.id.name)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

		// Logging out starts the login screen, finishes both screens, clears the chat and app
		// users, and removes the saved account from the RalraviaStudentLoginUser preferences.
		settings.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertNull(ChatApplication.getInstance().getUser_2());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("RalraviaStudentLoginUser", Context.MODE_PRIVATE).contains("account"));
	}

	@Test
	public void avatarUploadSavesTheNewLogoAndAnEmptyImageIsRefused() throws Exception {
		SettingsActivity settings = settings(main().get());
		// A three-byte temp file stands in as the picked image. Only its non-empty content matters
		// for the first upload.
		File image = File.createTempFile("head", ".jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });

		settings.findViewById(R.id.touxiang).performClick();
		// The pick request is recorded, not run. receiveResult feeds the file URI back as if a
		// gallery had returned it.
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		awaitToast("头像上传成功");
		// A successful upload stores the new logo path on the server's user 1001 and in the saved
		// login preferences.
		assertEquals("/upload/head/1001_1.jpg", StubServer.find("users", "id", 1001).getString("logo"));
		assertEquals("/upload/head/1001_1.jpg", RuntimeEnvironment.getApplication()
				.getSharedPreferences("RalraviaStudentLoginUser", Context.MODE_PRIVATE).getString("logo", null));

		// Emptying the same file makes the second upload fail, and the in-memory user keeps the
		// logo from the first upload.
		Files.write(image.toPath(), new byte[0]);
		settings.findViewById(R.id.touxiang).performClick();
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		awaitToast("头像上传失败");
		assertEquals("/upload/head/1001_1.jpg", ChatApplication.getInstance().getUser_2().getLogo());
	}

	@Test
	public void updateCheckOffersANewerVersionAndInstallsTheDownload() throws Exception {
		SettingsActivity settings = settings(main().get());
		JSONObject version = StubServer.data.getJSONObject("appVersion");
		// With the server's versionCode at 1, the check reports the current version. Raised to 2
		// below, it offers an update instead.
		version.put("versionCode", 1);
		settings.findViewById(R.id.checkupdate).performClick();
		awaitToast(text(R.string.Current_version));

		version.put("versionCode", 2);
		// External storage is mounted before the second check, where the download is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.findViewById(R.id.checkupdate).performClick();
		// The lambda returns null until the latest alert dialog carries the update_tip message, so
		// offer is that dialog.
		AlertDialog offer = await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && text(R.string.update_tip).equals(shadowOf(dialog).getMessage().toString()) ? dialog : null;
		});
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted(settings);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file, whose content must equal the server's
		// homeFiles entry for the apk path.
		assertEquals(StubServer.data.getJSONObject("homeFiles").getString("/download/RalraviaCloudSchool.apk"),
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
	}

	private NewsActivity news() throws Exception {
		MainActivity main = main().get();
		main.findViewById(R.id.more).performClick();
		return launch(NewsActivity.class, nextStarted(main));
	}

	@Test
	public void newsListOpensThePageOrTheDetailWithAttachments() throws Exception {
		// Attaches a spreadsheet to news item 2 and makes the server serve a body for its path, so
		// the detail shows two attachments.
		StubServer.find("homeNews", "n_id", 2).getJSONArray("n_file").add(new JSONObject()
				.fluentPut("fileurl", "http://edu.campus-cloud.example/upload/news/scores.xls").fluentPut("filename", "scores.xls"));
		StubServer.data.getJSONObject("homeFiles").put("/upload/news/scores.xls", "成绩表");
		NewsActivity news = news();
		CustomListView list = (CustomListView) news.findViewById(R.id.list_1);
		// The first tab's list is ready once its adapter holds 4 rows.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("区语文学科教研计划", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The row shows the news time only to the minute.
		assertEquals("2024-03-05 10:00", ((TextView) row.findViewById(R.id.time)).getText().toString());

		// Row 2 opens the web page screen; row 1 later opens the native detail with attachments.
		tap(list, 2);
		Intent page = nextStarted(news);
		assertEquals(NewsDetailWebViewActivity.class.getName(), page.getComponent().getClassName());
		NewsDetailWebViewActivity web = launch(NewsDetailWebViewActivity.class, page);
		assertEquals("教研之窗", text(web, R.id.title));
		assertEquals("http://edu.campus-cloud.example/api/appnewdetail.aspx?c=1&id=1",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// a spreadsheet linked from the page
		android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webview);
		// Calling the web view client directly simulates a link tap. An .xls link must start a
		// view intent with the Excel type rather than load in the page.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://edu.campus-cloud.example/upload/news/scores.xls");
		assertEquals("application/vnd.ms-excel", nextStarted(web).getType());

		tap(list, 1);
		NewsDetailActivity detail = launch(NewsDetailActivity.class, nextStarted(news));
		assertEquals("区语文学科教研计划【区】", text(detail, R.id.tv_title));
		AdapterView<?> files = await(() -> grid(detail, R.id.files_list).getAdapter() != null ? grid(detail, R.id.files_list) : null);
		assertEquals("本学期计划见附件。", text(detail, R.id.tv_context).trim());
		// Attachment 0 is the .doc: it is downloaded, and the started intent's file must hold the
		// server's homeFiles body. Attachment 1 is the added .xls.
		tap(files, 0);
		Intent open = nextStarted(detail);
		assertEquals("application/msword", open.getType());
		assertEquals(StubServer.data.getJSONObject("homeFiles").getString("/upload/news/plan.doc"),
				new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), StandardCharsets.UTF_8));
		tap(files, 1);
		assertEquals("application/vnd.ms-excel", nextStarted(detail).getType());

		// Switching to the second tab loads list_2 with 3 rows and hides the first tab's list.
		news.findViewById(R.id.news2).performClick();
		CustomListView notices = (CustomListView) news.findViewById(R.id.list_2);
		await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 3);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void newsPagesLoadMoreUntilAShortPageAndRefreshStartsOver() throws Exception {
		// Adds 24 notices with c=3. With one existing notice of that type, that makes 25, enough
		// for one full page of 20 and a short second page of 5.
		for (int i = 1; i <= 24; i++) {
			StubServer.list("homeNews").add(new JSONObject().fluentPut("n_id", 100 + i).fluentPut("c", 3).fluentPut("n_level", 4)
					.fluentPut("n_title", "公告" + i).fluentPut("n_time", String.format("2024-05-%02d 08:00:00", i)).fluentPut("n_file", new Object[0]));
		}
		MainActivity main = main().get();
		main.findViewById(R.id.more).performClick();
		NewsActivity news;
		// the third tab is opened before the first tab's page comes in (the server answers nothing while the test holds its log)
		synchronized (StubServer.log) {
			news = launch(NewsActivity.class, nextStarted(main));
			news.findViewById(R.id.news3).performClick();
		}
		CustomListView list = (CustomListView) news.findViewById(R.id.list_3);
		// 22 rows are 20 notices plus the two extra rows the list keeps, one of them the footer at
		// the end.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
		CustomListView first = (CustomListView) news.findViewById(R.id.list_1);
		await(() -> first.getAdapter() != null && first.getAdapter().getCount() == 4);
		loadMore(list);
		// Load more asks for index=2 and gets 5 notices, so 25 + 2 = 27 rows. A page shorter than
		// 20 ends paging, so the last row, 26, shows the end-of-list text.
		await(() -> list.getAdapter().getCount() == 27);
		assertTrue(StubServer.log.contains("GET /api/appnews.ashx?c=3&index=2&size=20"));
		View footer = list.getAdapter().getView(26, null, list);
		assertEquals(text(R.string.p2refresh_end_load_more), ((TextView) footer.findViewById(R.id.load_more)).getText().toString());

		// Refresh starts over from the first page. The touch at (10, 200) lands before the
		// refreshed page arrives, and the list must still settle back to 22 rows.
		pullToRefresh(list);
		// a tap on the list before the refreshed page comes in
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200, 0));
		await(() -> list.getAdapter().getCount() == 22);
	}
}
