/*
 * Drives the growth album screens end to end under Robolectric: the paged album list, an album's
 * web detail page, its praises and comments page, and publishing or previewing a new album. Tests
 * seed or edit the stub server's fp_albums records first. Then albums() logs in and waits for the
 * first page, position() finds a row by its title, and open() taps that row and launches the
 * detail page from the intent the tap recorded. A tap only records the next activity, so each
 * screen is launched by hand from the previous one's intent, in order. Some tests stop the stub
 * server to make loads fail and start it again afterwards.
 */
package com.ralravia.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralravia.friends.activity.PhotoDetailWebViewActivity;
import com.ralravia.friends.activity.PhotosActivity;
import com.ralravia.friends.activity.PraisesCommentsActivity;
import com.ralravia.friends.activity.PublishActivity;
import com.ralravia.student.R;
import com.ralravia.stub.StubServer;
import com.ralravia.widget.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest extends FriendsTestSupport {

	/** The growth albums list, as the home screen's app 47 opens it after login. */
	private ActivityController<PhotosActivity> albums() throws Exception {
		// Runs before the activity is built, so the list's first page request is made after login.
		login();
		ActivityController<PhotosActivity> controller = Robolectric
				.buildActivity(PhotosActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhotosActivity.class)).setup();
		CustomListView list = list(controller.get());
		// The first page loads asynchronously, so this waits until the adapter is set and callers
		// get a list that already holds rows.
		await(() -> list.getAdapter() != null);
		return controller;
	}

	private static CustomListView list(PhotosActivity photos) {
		return (CustomListView) photos.findViewById(R.id.list);
	}

	/** The row (after the list's header) that shows the album with this title. */
	private static int position(ListView list, String title) {
		// Starts at 1 and stops before the last entry, which skips the header and footer rows;
		// with a first page of 12 entries it checks positions 1 to 10.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (title.equals(text(row(list, i), R.id.tvtitle))) {
				return i;
			}
		}
		// Not found; tests compare against -1 to show that an album is absent from a list.
		return -1;
	}

	/** Taps the album in the list and opens the detail page it starts. */
	private static PhotoDetailWebViewActivity open(PhotosActivity photos, String title) throws Exception {
		ListView list = list(photos);
		int position = position(list, title);
		// The click gets a freshly made row view and id 0; under Robolectric it only records the
		// detail activity's intent.
		list.performItemClick(row(list, position), position, 0);
		// launch builds the detail activity from the intent the tap recorded.
		return launch(PhotoDetailWebViewActivity.class, nextStarted(photos));
	}

	@Test
	public void albumListPagesByTenRefreshesAndFailsWithAMessage() throws Exception {
		// Puts 11 copies of the first album at the front of the stored list, with ids 100 to 110
		// and titles 相册0 to 相册10, so the albums span more than one page of ten. Each copy is made
		// by serializing and reparsing, so fluentPut never changes the original record.
		for (int i = 0; i < 11; i++) {
			JSONObject album = JSON.parseObject(StubServer.list("fp_albums").getJSONObject(0).toJSONString());
			StubServer.list("fp_albums").add(0, album.fluentPut("id", 100 + i).fluentPut("title", "相册" + i));
		}
		// Total stored albums after seeding; a fully loaded list has this many rows plus the
		// header and footer.
		int count = StubServer.list("fp_albums").size();
		CustomListView list = list(albums().get());
		// The first page holds ten albums plus the header and footer.
		assertEquals(10 + 2, list.getAdapter().getCount());
		// The list shows albums in reverse of stored order, so row 1 is the last stored album, 春游,
		// and not one of the copies put at the front.
		assertEquals("春游", text(row(list, 1), R.id.tvtitle));
		assertEquals("1", text(row(list, 1), R.id.tvparse));
		assertEquals("王红", text(row(list, 1), R.id.tvusername));
		loadMore(list);
		await(() -> list.getAdapter().getCount() == count + 2);
		// With reverse order, 相册10, the copy put at index 0 last, fills the final album row:
		// albums occupy positions 1 to count, so it sits at count and the footer at count + 1.
		assertEquals("相册10", text(row(list, count), R.id.tvtitle));
		// Every album is loaded by now, so another load-more adds nothing; the sleep gives any
		// request it starts time to come back before the count is checked.
		loadMore(list);
		Thread.sleep(300);
		assertEquals(count + 2, list.getAdapter().getCount());
		// Refreshing drops back to the first page: 10 albums plus the header and footer.
		pullToRefresh(list);
		await(() -> list.getAdapter().getCount() == 12);

		// With the server stopped, a newly built list's first load fails and shows the
		// page_load_error toast.
		StubServer.stop();
		ActivityController<PhotosActivity> failed = Robolectric.buildActivity(PhotosActivity.class).setup();
		awaitToast(RuntimeEnvironment.getApplication().getString(R.string.page_load_error));
		StubServer.start();
		// an album published from the list that failed shows once the list loads
		failed.get().findViewById(R.id.ib_right).performClick();
		PublishActivity publish = pickPhotos(failed.get(), 1);
		type(publish, R.id.etTitle, "运动会");
		click(publish, "发布");
		// The publish screen finishes once publishing completes.
		await(() -> publish.isFinishing());
		// Pausing and resuming brings the failed list back to the foreground after the publish
		// screen, as returning to it would.
		failed.pause().resume();
		pullToRefresh(list(failed.get()));
		// Waits for the refreshed list to have an adapter before reading row 1, where the newest
		// album shows.
		await(() -> list(failed.get()).getAdapter() != null);
		assertEquals("运动会", text(row(list(failed.get()), 1), R.id.tvtitle));
	}

	@Test
	public void albumDetailPraisesCollectsSharesAndStepsBackThroughTheWebHistory() throws Exception {
		PhotoDetailWebViewActivity detail = open(albums().get(), "春游");
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The detail page loads album 1's page address, which the share text below also ends with.
		String page = "http://c.campus-cloud.example/fp/page/1";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("春游", text(detail.getWindow().getDecorView(), R.id.title));
		// post stays hidden for an album that is already published; on a preview, post is the way
		// to publish.
		assertEquals(View.GONE, detail.findViewById(R.id.post).getVisibility());

		// Reads the praise count first so the toggle can be checked against it: from n, one tap
		// shows n + 1 and a second tap shows n again.
		String praises = text(detail.getWindow().getDecorView(), R.id.tvparse);
		detail.findViewById(R.id.llpraise).performClick();
		await(() -> detail.findViewById(R.id.ivparse).isSelected());
		assertEquals(Integer.parseInt(praises) + 1 + "", text(detail.getWindow().getDecorView(), R.id.tvparse));
		detail.findViewById(R.id.llpraise).performClick();
		await(() -> !detail.findViewById(R.id.ivparse).isSelected());
		assertEquals(praises, text(detail.getWindow().getDecorView(), R.id.tvparse));
		// Collecting selects the icon, shows a count of 1 and adds id 1001 to the stored album's
		// favorites.
		detail.findViewById(R.id.llcollect).performClick();
		await(() -> detail.findViewById(R.id.ivcollect).isSelected());
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tvcollect));
		assertEquals("[1001]", StubServer.find("fp_albums", "id", 1).getString("favorites"));

		// Sharing starts a chooser; the intent wrapped in EXTRA_INTENT carries the text, here the
		// title in <b> tags followed by the page address.
		detail.findViewById(R.id.llfenxiang).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("<b>春游</b>" + page, share.getStringExtra(Intent.EXTRA_TEXT));

		// Two history entries let the web view go back, so the back key calls goBack once, returns
		// true and leaves the activity open.
		shadowOf(web).pushEntryToHistory(page);
		shadowOf(web).pushEntryToHistory("http://c.campus-cloud.example/fp/attach/spring.jpg");
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void anAlbumWithoutPhotosIsSharedWithoutAPicture() throws Exception {
		JSONObject album = JSON.parseObject(StubServer.list("fp_albums").getJSONObject(0).toJSONString());
		// An album with an empty photos array: its share text is the bare title followed by its
		// page address, with no <b> tags.
		StubServer.list("fp_albums").add(0, album.fluentPut("id", 50).fluentPut("title", "空相册").fluentPut("photos", new JSONArray()));
		PhotoDetailWebViewActivity detail = open(albums().get(), "空相册");
		detail.findViewById(R.id.llfenxiang).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("空相册http://c.campus-cloud.example/fp/page/50", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void praisesAndCommentsShowOnTheAlbum() throws Exception {
		// Adds ten comments to album 1 so they no longer fit on the first page of the comments
		// screen.
		for (int i = 0; i < 10; i++) {
			StubServer.find("fp_albums", "id", 1).getJSONArray("comments").add(JSON.parseObject("{replyId:1002,comment:'第" + i + "条',isReplyId:0}"));
		}
		ActivityController<PhotosActivity> albums = albums();
		PhotoDetailWebViewActivity detail = open(albums.get(), "春游");
		// The detail page's comment total, which includes the ten added above.
		int comments = Integer.parseInt(text(detail.getWindow().getDecorView(), R.id.tvcomment));
		// Praises the album here, before its comments page opens.
		detail.findViewById(R.id.llpraise).performClick();
		await(() -> detail.findViewById(R.id.ivparse).isSelected());
		detail.findViewById(R.id.llcomment).performClick();
		PraisesCommentsActivity page = launch(PraisesCommentsActivity.class, nextStarted(detail));
		// the icon starts from the album's praise, so the first tap takes it back
		assertTrue(page.findViewById(R.id.praise).isSelected());
		CustomListView list = (CustomListView) page.findViewById(R.id.list);
		// The first page shows ten comments plus three other rows: rows 0 and 1, where row 1 holds
		// the praisers' avatars, and one row at the end.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 3);
		loadMore(list);
		await(() -> list.getAdapter().getCount() == comments + 3);
		GridView avatars = (GridView) row(list, 1).findViewById(R.id.gv_avatars);
		// The praiser count, with the student included, read before the praise is taken back.
		int praisers = avatars.getAdapter().getCount();
		page.findViewById(R.id.praise).performClick();
		await(() -> !page.findViewById(R.id.praise).isSelected());
		// Taking the praise back shows one fewer, followed by 人.
		assertEquals(praisers - 1 + "人", text(row(list, 1), R.id.tvpraisecount));

		// Tapping the first comment, written by 赵刚, makes the next message a reply to him.
		list.performItemClick(row(list, 2), 2, 0);
		assertEquals("回复赵刚：", ((TextView) page.findViewById(R.id.reply)).getHint().toString());
		type(page, R.id.reply, "谢谢");
		page.findViewById(R.id.send_msg).performClick();
		await(() -> list.getAdapter().getCount() == comments + 4);
		// Comments fill rows 2 to comments + 1, so the new one sits at comments + 2.
		View mine = row(list, comments + 2);
		assertEquals("李明 赵刚 谢谢", text(mine, R.id.send_name) + " " + text(mine, R.id.reply_name) + " " + text(mine, R.id.content));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.reply_temp).getVisibility());
		// After a reply is sent, the reply target is cleared, so this message goes out as a plain
		// comment without reply_temp.
		type(page, R.id.reply, "大家好");
		page.findViewById(R.id.send_msg).performClick();
		await(() -> list.getAdapter().getCount() == comments + 5);
		assertEquals(View.GONE, row(list, comments + 3).findViewById(R.id.reply_temp).getVisibility());

		// Refreshing the album list shows the new totals: two more comments, and the praise count
		// left after taking the praise back.
		pullToRefresh(list(albums.get()));
		await(() -> (comments + 2 + "").equals(text(row(list(albums.get()), position(list(albums.get()), "春游")), R.id.tvcomment)));
		assertEquals(praisers - 1 + "", text(row(list(albums.get()), position(list(albums.get()), "春游")), R.id.tvparse));
		// The stored reply follows the existing comments at index comments, with replyId 1001 and
		// isReplyId 1003; the plain comment after it has isReplyId 0.
		JSONArray saved = StubServer.find("fp_albums", "id", 1).getJSONArray("comments");
		assertEquals("谢谢 1001 1003", saved.getJSONObject(comments).getString("comment") + " " + saved.getJSONObject(comments).get("replyId")
				+ " " + saved.getJSONObject(comments).get("isReplyId"));
		assertEquals(0, saved.getJSONObject(comments + 1).getIntValue("isReplyId"));
	}

	@Test
	public void anAlbumIsPraisedAndCommentedWhenItsPraisesAndCommentsFailedToLoad() throws Exception {
		PhotoDetailWebViewActivity detail = open(albums().get(), "春游");
		// Stopped before the comments page opens, so that page's load fails.
		StubServer.stop();
		detail.findViewById(R.id.llcomment).performClick();
		PraisesCommentsActivity page = launch(PraisesCommentsActivity.class, nextStarted(detail));
		awaitToast(RuntimeEnvironment.getApplication().getString(R.string.page_load_error));
		// Restarting reloads the data files, so album 1 is back as stored and the new comment
		// lands at index 1.
		StubServer.start();
		page.findViewById(R.id.praise).performClick();
		// Praising and sending still work on a page whose load failed; the reply box clears once
		// the comment is sent.
		await(() -> page.findViewById(R.id.praise).isSelected());
		type(page, R.id.reply, "真好");
		page.findViewById(R.id.send_msg).performClick();
		await(() -> ((TextView) page.findViewById(R.id.reply)).getText().length() == 0);
		assertEquals("真好", StubServer.find("fp_albums", "id", 1).getJSONArray("comments").getJSONObject(1).getString("comment"));
		StubServer.start();// the other tests find album 1 as the data has it
	}

	@Test
	public void aPublishedAlbumShowsFirstAndAPreviewIsPublishedFromItsPage() throws Exception {
		ActivityController<PhotosActivity> albums = albums();
		albums.get().findViewById(R.id.ib_right).performClick();
		PublishActivity publish = pickPhotos(albums.get(), 2);
		type(publish, R.id.etTitle, "运动会");
		((CheckBox) publish.findViewById(R.id.cbcomment)).setChecked(false);
		// Tapping the second photo row makes it the cover, and the stored album records cover 1.
		ListView photos = (ListView) publish.findViewById(R.id.lvphotos);
		photos.performItemClick(row(photos, 1), 1, 1);
		click(publish, "发布");
		await(() -> publish.isFinishing());
		// Brings the list back after the publish screen; the new album shows first without a
		// refresh.
		albums.pause().resume();
		CustomListView list = list(albums.get());
		assertEquals("运动会", text(row(list, 1), R.id.tvtitle));
		// A published album is appended to the end of the stored list.
		JSONObject saved = StubServer.list("fp_albums").getJSONObject(StubServer.list("fp_albums").size() - 1);
		assertEquals(2, saved.getJSONArray("photos").size());
		assertEquals(1, saved.getIntValue("cover"));
		PhotoDetailWebViewActivity detail = open(albums.get(), "运动会");
		// Comments were turned off through cbcomment, so llcomment is hidden while sharing stays
		// visible.
		assertEquals(View.GONE, detail.findViewById(R.id.llcomment).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llfenxiang).getVisibility());

		albums.get().findViewById(R.id.ib_right).performClick();
		PublishActivity second = pickPhotos(albums.get(), 1);
		type(second, R.id.etTitle, "草稿");
		// 预览 opens the detail page as a preview, with its btns bar hidden.
		click(second, "预览");
		PhotoDetailWebViewActivity preview = launch(PhotoDetailWebViewActivity.class, nextStarted(second));
		assertEquals(View.GONE, preview.findViewById(R.id.btns).getVisibility());
		// The resumed list shows the draft first, yet a list built fresh from the server does not
		// contain it.
		albums.pause().resume();
		assertEquals("草稿", text(row(list, 1), R.id.tvtitle));
		CustomListView fresh = list(Robolectric.buildActivity(PhotosActivity.class).setup().get());
		await(() -> fresh.getAdapter() != null);
		assertEquals(-1, position(fresh, "草稿"));
		// post publishes the preview: its stored status turns to 1, and a fresh list then shows it
		// first.
		preview.findViewById(R.id.post).performClick();
		await(() -> StubServer.find("fp_albums", "title", "草稿").getIntValue("status") == 1);
		CustomListView published = list(Robolectric.buildActivity(PhotosActivity.class).setup().get());
		await(() -> published.getAdapter() != null);
		assertEquals(1, position(published, "草稿"));
	}
}
