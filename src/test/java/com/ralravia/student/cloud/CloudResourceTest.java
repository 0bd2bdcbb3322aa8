/*
 * Tests the cloud resource screens under Robolectric: the per-app lists, paging and refresh,
 * favourites, the detail screens with comments and files, and the web resource screen. Each test
 * starts from fresh server data with the student logged in. Lists keep two rows besides the
 * resources: row 0, and a footer at the end. Resource rows therefore start at position 1, and
 * counts read "n + 2". target turns any started intent into one comparable string, so tables of
 * expected targets cover native detail screens and browser pages alike.
 */
package com.ralravia.student.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralravia.AppTestSupport;
import com.ralravia.stub.StubServer;
import com.ralravia.student.R;
import com.ralravia.student.activity.AppInfoActivity;
import com.ralravia.widget.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudResourceTest extends AppTestSupport {

	/** Fresh stand-in data for each test, then the student logs in. */
	@Before
	public void login() throws Exception {
		StubServer.start();
		loginAsStudent();
	}

	/** Opens a detail as the lists do, with the extras id and restype. */
	private static <T extends Activity> T start(Class<T> type, long id, String restype) {
		// id is a long parameter, so the extra is stored as a long and target's getLongExtra reads
		// it back. Int table values widen on the call.
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id).putExtra("restype", restype));
	}

	/** The screen's resource list once it has loaded. */
	private static CustomListView loaded(Activity activity) throws Exception {
		CustomListView list = (CustomListView) activity.findViewById(R.id.reslist);
		// More than 2 rows means at least one resource besides the two extra rows, so the list has
		// loaded.
		return await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 ? list : null);
	}

	private static View row(CustomListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Where an intent leads: the activity with its id and restype extras, or the page it views. */
	private static String target(Intent intent) {
		// An intent with no component views a page, so its URL is returned. Otherwise it gives,
		// for example, ".cloud.BkDetailActivity 2 bk".
		return intent.getComponent() == null ? intent.getDataString()
				: intent.getComponent().getShortClassName() + " " + intent.getLongExtra("id", 0) + " " + intent.getStringExtra("restype");
	}

	private static View awaitText(Activity activity, String text) throws Exception {
		// findText returns null until the text appears anywhere in the window, so the result is
		// the view holding it.
		return await(() -> findText(activity.getWindow().getDecorView(), text));
	}

	@Test
	public void eachListShowsItsResourcesNewestFirstAndOpensThem() throws Exception {
		// Columns: market app id, list screen, title of the first resource row, and the target
		// that row opens.
		Object[][] lists = {
				{ 21, BkActivity.class, "一元一次方程备课", ".cloud.BkDetailActivity 2 bk" },
				{ 6, GkkActivity.class, "光的反射", "http://c.campus-cloud.example/gkk/3" },
				{ 17, SkActivity.class, "《背影》说课", "http://c.campus-cloud.example/shuoke/4" },
				{ 23, TbktActivity.class, "有理数的加法", ".cloud.TbktDetailActivity 5 tongbu" },
				{ 22, TkygActivity.class, "《桃花源记》同课异构", ".cloud.TbktDetailActivity 6 tongke" },
				{ 3, SelfStudyActivity.class, "英语单词自习", ".cloud.SelfStudyDetailActivity 7 zixi" },
				{ 9, JzxxActivity.class, "如何陪孩子写作业", "http://c.campus-cloud.example/jzxx/9" },
				{ 42, JpkcActivity.class, "初中几何精品课", ".cloud.JpkcDetailActivity 8 jpkc" } };
		for (Object[] each : lists) {// each market app's info page, then 进入应用 (HomeTest checks that the market lists them)
			AppInfoActivity info = launch(AppInfoActivity.class, new Intent().putExtra("appID", (Integer) each[0]));
			click(info, "进入应用");
			Intent open = nextStarted(info);
			assertEquals(((Class<?>) each[1]).getName(), open.getComponent().getClassName());
			Activity screen = launch((Class<? extends Activity>) each[1], open);
			CustomListView list = loaded(screen);
			assertEquals(each[2], text(row(list, 1), R.id.title));
			// Position 1 is the first resource; no row view is needed for the click.
			list.performItemClick(null, 1, 0);
			assertEquals(each[3], target(nextStarted(screen)));
		}
	}

	@Test
	public void loadMoreFetchesThePageBelowMinIdAndRefreshStartsOver() throws Exception {
		// Adds 25 public lessons, ids 101 to 125. With the existing lesson id 3 that makes 26.
		for (int id = 101; id <= 125; id++) {
			StubServer.list("cloud_resources").add(new JSONObject().fluentPut("id", id).fluentPut("res_type", "gkk").fluentPut("apptype", 6).fluentPut("title", "公开课" + id));
		}
		CustomListView list = loaded(launch(GkkActivity.class, null));
		assertEquals(20 + 2, list.getAdapter().getCount());
		loadMore(list);
		await(() -> list.getAdapter().getCount() == 26 + 2);
		// The first page shows ids 125 down to 106. Load more asks below the smallest shown,
		// id=106, and gets 105 to 101 plus id 3: 26 + 2 rows, with 光的反射 last at row 26 and the
		// footer at 27.
		assertTrue(StubServer.log.contains("GET /home/gkk/?u_id=1001&u_type=2&size=20&id=106"));
		assertEquals("光的反射", text(row(list, 26), R.id.title));
		assertEquals("没有更多了", text(row(list, 27), R.id.load_more));
		pullToRefresh(list);
		await(() -> list.getAdapter().getCount() == 20 + 2);
		assertEquals("公开课125", text(row(list, 1), R.id.title));
	}

	@Test
	public void favouriteAddedInAListShowsInFavouritesAndIsRemovedThere() throws Exception {
		CustomListView bk = loaded(launch(BkActivity.class, null));
		// The star row reads 收藏 until the resource is favourited, then 取消收藏.
		assertEquals("收藏", text(row(bk, 1), R.id.tvcollection));
		row(bk, 1).findViewById(R.id.collection).performClick();
		awaitToast("收藏成功");
		assertEquals("取消收藏", text(row(bk, 1), R.id.tvcollection));
		CustomListView tkyg = loaded(launch(TkygActivity.class, null));
		View star = row(tkyg, 1).findViewById(R.id.collection);
		// Toasts are reset so only the two taps on this star are counted.
		ShadowToast.reset();
		star.performClick();
		star.performClick();// a double tap favourites it twice
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("取消收藏", text(row(tkyg, 1), R.id.tvcollection));

		Activity favorites = launch(FavoriteActivity.class, null);
		CustomListView list = loaded(favorites);
		// Favourites open in this order: the two just added, newest first, then the existing
		// document resource.
		String[] expected = { ".cloud.TbktDetailActivity 6 tongke", ".cloud.BkDetailActivity 2 bk", ".cloud.WenDangDetailActivity 10 gwzj" };
		for (int i = 0; i < expected.length; i++) {
			list.performItemClick(null, i + 1, 0);
			assertEquals(expected[i], target(nextStarted(favorites)));
		}
		assertEquals("一元一次方程备课", text(row(list, 2), R.id.title));
		// The second row's star is taken before the first is removed, so the tap below acts on the
		// view that was showing.
		View second = row(list, 2).findViewById(R.id.collection);
		ShadowToast.reset();
		row(list, 1).findViewById(R.id.collection).performClick();
		// Polls for up to 15 seconds until the main looper has queued work, meaning the first
		// removal's reply has arrived but not yet been handled.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);// the first answer waits on the main looper while the second row is tapped
		}
		second.performClick();
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// One favourite is left, plus the two extra rows.
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("关于春季运动会的通知", text(row(list, 1), R.id.title));
		// Removing the favourite there also shows in a freshly opened lesson-plan list.
		assertEquals("收藏", text(row(loaded(launch(BkActivity.class, null)), 1), R.id.tvcollection));
	}

	/**
	 * Columns: detail screen, resource id, restype, title, and a comment the resource already has.
	 */
	private static final Object[][] DETAILS = {
			{ BkDetailActivity.class, 1, "bk", "《春》集体备课", "很有帮助" },
			{ SkDetailActivity.class, 4, "shuoke", "《背影》说课", "思路清楚" },
			{ TbktDetailActivity.class, 5, "tongbu", "有理数的加法", "例题很好" },
			{ SelfStudyDetailActivity.class, 7, "zixi", "英语单词自习", "跟读有用" },
			{ WenDangDetailActivity.class, 10, "gwzj", "关于春季运动会的通知", "收到" },
			{ JpkcDetailActivity.class, 8, "jpkc", "初中几何精品课", "讲得清楚" } };

	@Test
	public void eachDetailShowsItsResourceAndCommentsAndKeepsANewComment() throws Exception {
		for (Object[] each : DETAILS) {
			Class<? extends Activity> type = (Class<? extends Activity>) each[0];
			Activity detail = start(type, (Integer) each[1], (String) each[2]);
			awaitText(detail, (String) each[4]);
			assertEquals(each[3], text(detail.getWindow().getDecorView(), R.id.titletext));
			// The comment holds a space and an ampersand, which must survive the trip to the
			// server.
			type(detail, R.id.commentedit, "讲得好 谢谢&再见");
			click(detail, "提交");
			awaitText(detail, "讲得好 谢谢&再见");
			// Reopening the detail shows the comment was kept on the server, not only added to the
			// open screen.
			awaitText(start(type, (Integer) each[1], (String) each[2]), "讲得好 谢谢&再见");
		}
	}

	@Test
	public void aFirstCommentShowsAndAnEmptyOneIsRefused() throws Exception {
		for (Object[] each : DETAILS) {
			// Removing the comments leaves the detail with none, so the test waits on the title
			// instead.
			StubServer.find("cloud_resources", "id", each[1]).remove("comments");
			Activity detail = start((Class<? extends Activity>) each[0], (Integer) each[1], (String) each[2]);
			awaitText(detail, (String) each[3]);
			// Cleared so the empty-comment toast is the one awaited.
			ShadowToast.reset();
			click(detail, "提交");
			awaitToast("评论不能为空！");
			type(detail, R.id.commentedit, "第一条");
			click(detail, "提交");
			awaitText(detail, "第一条");
		}
	}

	@Test
	public void detailsOpenTheirDocVideoPptAndCourseFiles() throws Exception {
		Activity bk = start(BkDetailActivity.class, 1, "bk");
		awaitText(bk, "chun.doc").performClick();
		Intent doc = nextStarted(bk);
		assertEquals("application/msword", doc.getType());
		// The document is downloaded under ralravia/doc before it is opened.
		assertTrue(doc.getData().getPath().endsWith("/ralravia/doc/chun.doc"));

		Activity tbkt = start(TbktDetailActivity.class, 5, "tongbu");
		awaitText(tbkt, "录像1");
		AdapterView<?> videos = (AdapterView<?>) tbkt.findViewById(R.id.videogridview);
		videos.performItemClick(null, 0, 0);
		Intent video = nextStarted(tbkt);
		assertEquals("video/* http://c.campus-cloud.example/files/jiafa.tcw", video.getType() + " " + video.getDataString());
		AdapterView<?> plans = (AdapterView<?>) tbkt.findViewById(R.id.jiaoanlistview);
		assertEquals(2, plans.getCount());
		plans.performItemClick(null, 1, 0);
		assertEquals("application/vnd.ms-powerpoint", nextStarted(tbkt).getType());

		Activity zixi = start(SelfStudyDetailActivity.class, 7, "zixi");
		AdapterView<?> slides = (AdapterView<?>) zixi.findViewById(R.id.jiaoanlistview);
		await(() -> slides.getCount() == 1);
		slides.performItemClick(null, 0, 0);
		assertEquals("application/vnd.ms-powerpoint", nextStarted(zixi).getType());

		Activity jpkc = start(JpkcDetailActivity.class, 8, "jpkc");
		ExpandableListView files = (ExpandableListView) jpkc.findViewById(R.id.files_listview);
		await(() -> files.getCount() == 1);
		// The course's group header counts its files.
		assertEquals("[共1个素材]", text(files.getExpandableListAdapter().getGroupView(0, false, null, files), R.id.filescount));
		files.getExpandableListAdapter().getChildView(0, 0, true, null, files).findViewById(R.id.btnsee).performClick();
		assertEquals("http://c.campus-cloud.example/files/quandeng.ppt", target(nextStarted(jpkc)));
	}

	@Test
	public void webResourceShowsItsTitleAndPageOrSaysItIsMissing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudResourceWebViewActivity.class);
		Activity web = launch(CloudResourceWebViewActivity.class, new Intent(intent).putExtra("title", "光的反射").putExtra("detail_url", "http://c.campus-cloud.example/gkk/3"));
		assertEquals("光的反射", text(web.getWindow().getDecorView(), R.id.title));
		android.webkit.WebView page = (android.webkit.WebView) web.findViewById(R.id.webview);
		assertEquals("http://c.campus-cloud.example/gkk/3", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://c.campus-cloud.example/files/quandeng.pptx");
		assertEquals("application/vnd.ms-powerpoint", nextStarted(web).getType());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://c.campus-cloud.example/files/chengji.xls");
		assertEquals("application/vnd.ms-excel", nextStarted(web).getType());
		// Without a detail_url, the screen shows the page_unexist text.
		Activity missing = launch(CloudResourceWebViewActivity.class, intent);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.page_unexist), text(missing.getWindow().getDecorView(), R.id.errorMes));
	}
}
