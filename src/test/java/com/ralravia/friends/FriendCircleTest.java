/*
 * Drives the class circle feed on the main screen and the student's own timeline under
 * Robolectric: reading posts, praising, commenting and replying, publishing with and without
 * photos, and opening image pagers. circle() logs in, switches to the 班级圈 tab and waits for posts.
 * index() finds a post's row by its text from row 1 on, because row 0 is the header, and
 * comments() joins the comments shown under a post. Rows are made fresh by the adapter, so a row
 * is read again after each change.
 */
package com.ralravia.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.friends.activity.ImagePagerActivity;
import com.ralravia.friends.activity.MyImagePagerActivity;
import com.ralravia.friends.activity.MyNewsActivity;
import com.ralravia.friends.activity.PublishActivity;
import com.ralravia.student.R;
import com.ralravia.student.activity.MainActivity;
import com.ralravia.stub.StubServer;
import com.ralravia.work.activity.ImageBucketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest extends FriendsTestSupport {

	/** The main screen after login, on its class circle tab. */
	private ActivityController<MainActivity> circle() throws Exception {
		// login() returns the intent that opens the main screen, and the activity is built from
		// it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login()).setup();
		click(main.get(), "班级圈");
		// More than one row means at least one post besides the header row.
		await(() -> feed(main).getAdapter().getCount() > 1);
		return main;
	}

	private static ListView feed(ActivityController<MainActivity> main) {
		return (ListView) main.get().findViewById(R.id.firend_circle);
	}

	/** The row that shows the post with this content. */
	private static int index(ListView list, int id, String content) {
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (content.equals(text(row(list, i), id))) {
				return i;
			}
		}
		return -1;
	}

	/** The comments shown under a post. */
	private static String comments(View post) {
		ListView list = (ListView) post.findViewById(R.id.comment_list);
		String text = "";
		// Appends each comment's content followed by "|"; a single comment 王红：厉害 gives "王红：厉害|".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text += text(list.getAdapter().getView(i, null, list), R.id.content) + "|";
		}
		return text;
	}

	@Test
	public void feedShowsPostsNewestFirstAndOpensTheirImages() throws Exception {
		ActivityController<MainActivity> main = circle();
		int ball = index(feed(main), R.id.content, "今天的篮球赛赢了");
		// Newest first: the 运动会的照片 post sits in the row right above the basketball post.
		assertEquals(ball - 1, index(feed(main), R.id.content, "运动会的照片"));
		View post = row(feed(main), ball);
		assertEquals("赵刚", text(post, R.id.name));
		assertEquals(" 王红 ", text(post, R.id.tv_praise_names));
		assertEquals("王红：厉害|", comments(post));
		((GridView) post.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		// Tapping the second image opens the pager at 2/2.
		ImagePagerActivity pager = launch(ImagePagerActivity.class, nextStarted(main.get()));
		assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.indicator));
	}

	@Test
	public void aFeedThatFailsAfterTheMainScreenClosedShowsNoMessage() throws Exception {
		// the feed fails only once the main screen is gone
		CountDownLatch closed = new CountDownLatch(1);
		// get_list blocks until the latch opens and then returns null, so the feed's request fails
		// only after the screen is destroyed.
		StubServer.route("/friend/get_list", r -> {
			closed.await();
			return null;
		});
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login()).setup();
		main.pause().stop().destroy();
		closed.countDown();
		// Gives the request thread time to finish, then runs what it posted to the main looper;
		// the test passes if handling the late failure throws nothing.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// Restarts the stub server after its get_list route was replaced.
		StubServer.start();
	}

	@Test
	public void praiseAndCommentsShowInTheFeed() throws Exception {
		ActivityController<MainActivity> main = circle();
		int ball = index(feed(main), R.id.content, "今天的篮球赛赢了");
		View post = row(feed(main), ball);
		// btnIgnore shows the post's buttons; praising adds the student, 李明, to the names.
		post.findViewById(R.id.btnIgnore).performClick();
		post.findViewById(R.id.btnPraise).performClick();
		await(() -> text(row(feed(main), ball), R.id.tv_praise_names).equals(" 王红 ,李明 "));
		// Read again, because the earlier view was made before the praise.
		post = row(feed(main), ball);
		post.findViewById(R.id.btnIgnore).performClick();
		// Once the post is praised, the button reads 取消, and tapping it removes the name.
		assertEquals("取消", text(post, R.id.btnPraise));
		post.findViewById(R.id.btnPraise).performClick();
		await(() -> text(row(feed(main), ball), R.id.tv_praise_names).equals(" 王红 "));

		// The sent text shows under the post as 李明：加油.
		row(feed(main), ball).findViewById(R.id.btnComment).performClick();
		type(main.get(), R.id.reply, "加油");
		main.get().findViewById(R.id.send_msg).performClick();
		await(() -> comments(row(feed(main), ball)).equals("王红：厉害|李明：加油|"));
		((ListView) row(feed(main), ball).findViewById(R.id.comment_list)).performItemClick(null, 0, 0);
		// Tapping 王红's comment makes the next message a reply, which shows as 李明 回复 王红：谢谢.
		assertEquals("回复王红：", ((TextView) main.get().findViewById(R.id.reply)).getHint().toString());
		type(main.get(), R.id.reply, "谢谢");
		main.get().findViewById(R.id.send_msg).performClick();
		await(() -> comments(row(feed(main), ball)).endsWith("|李明 回复 王红：谢谢|"));
	}

	@Test
	public void aNewPostWithPhotosShowsFirst() throws Exception {
		ActivityController<MainActivity> main = circle();
		main.get().findViewById(R.id.ib_right).performClick();
		PublishActivity publish = pickPhotos(main.get(), 2);
		type(publish, R.id.etContent, "新动态");
		click(publish, "发送");
		await(() -> publish.isFinishing());
		// Resuming after the publish screen reloads the feed, where the new post comes first with
		// its two photos.
		main.pause().resume();
		await(() -> text(row(feed(main), 1), R.id.content).equals("新动态"));
		assertEquals(2, ((GridView) row(feed(main), 1).findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void myNewsTimelineOpensThePostsImagesAndANewPost() throws Exception {
		ActivityController<MainActivity> main = circle();
		main.get().findViewById(R.id.ib_right).performClick();
		// No photos are picked, so the post carries text only.
		PublishActivity publish = pickPhotos(main.get(), 0);
		type(publish, R.id.etContent, "没有照片");
		click(publish, "发送");
		await(() -> publish.isFinishing());
		// Row 0 opens the student's own timeline.
		row(feed(main), 0).performClick();
		MyNewsActivity mine = launch(MyNewsActivity.class, nextStarted(main.get()));
		ListView list = (ListView) mine.findViewById(R.id.firend_circle);
		await(() -> list.getAdapter().getCount() > 1);
		// a post with no photo shows as a row too; a tap on it opens no pager
		int empty = index(list, R.id.tv_content, "没有照片");
		assertEquals("共0张", text(row(list, empty), R.id.tv_count));
		list.performItemClick(row(list, empty), empty, empty);
		assertNull(shadowOf(mine).getNextStartedActivity());
		int position = index(list, R.id.tv_content, "运动会的照片");
		View post = row(list, position);
		// Day and month come from the post's date, with the month written as a word such as 五月.
		assertEquals("03", text(post, R.id.tv_day));
		assertEquals("五月", text(post, R.id.tv_month));
		assertEquals("共1张", text(post, R.id.tv_count));
		list.performItemClick(post, position, position);
		Intent images = nextStarted(mine);
		// The post's id goes to the pager as a string extra.
		assertEquals("2", images.getStringExtra(MyImagePagerActivity.EXTRA_NEWS_ID));
		MyImagePagerActivity pager = launch(MyImagePagerActivity.class, images);
		assertEquals("05-03 10:00", text(pager.getWindow().getDecorView(), R.id.tvtime));
		assertEquals("1/1", text(pager.getWindow().getDecorView(), R.id.indicator));
		assertEquals("点赞", text(pager.getWindow().getDecorView(), R.id.tvpraise));

		// llimages on row 0 starts the photo picker for a new post.
		row(list, 0).findViewById(R.id.llimages).performClick();
		assertEquals(ImageBucketActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
	}
}
