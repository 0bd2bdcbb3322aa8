package com.ralravia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravia.student.R;
import com.ralravia.student.activity.LoginActivity;
import com.ralravia.stub.StubServer;
import com.ralravia.widget.CustomListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Runs each test class against a fresh stand-in server and drives the app as a user would. */
public abstract class AppTestSupport {

	/**
	 * One server per test class, started before its first test.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Runs the main looper until the condition holds (background HTTP threads post to it). */
	public static <T> T await(Callable<T> condition) throws Exception {
		// Waits up to 15 s, checking about every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs what background threads posted to the main thread before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			// null and Boolean.FALSE mean "not yet"; any other value is returned, including TRUE.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		// fail throws, so the return only satisfies the method signature.
		fail("timed out");
		return null;
	}

	/** The next activity that the given one starts, waiting for it. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started intent is seen
		// once.
		return await(() -> shadowOf(activity).getNextStartedActivity());
	}

	/** Starts the activity that the intent names, as the system would. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup takes the activity through create, start, postCreate, resume and visible.
		return controller.setup().get();
	}

	/** Logs in as the sample student on the login screen; returns the intent it starts. */
	public static Intent loginAsStudent() throws Exception {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.username, "student");
		type(login, R.id.password, "123456");
		click(login, "登录");
		return nextStarted(login);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the visible view whose text is the given one. */
	public static void click(Activity activity, String text) {
		// Depth-first from the decor view; the first exact text match wins.
		View view = findText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			fail("no view with text " + text);
		}
		view.performClick();
		// Lets work posted by the click run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a toast with the given text. */
	public static void awaitToast(final String text) throws Exception {
		await(() -> ShadowToast.showedToast(text));
	}

	/** Pulls the list down past its refresh distance and lets go. */
	public static void pullToRefresh(CustomListView list) {
		long now = SystemClock.uptimeMillis();
		// All three events share one timestamp. The drag is 290 px down, which is taken to be past
		// the refresh distance.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** Taps the list's "load more" footer. */
	public static void loadMore(CustomListView list) {
		// The footer is the adapter's last item. A freshly built view of it is clicked, so its
		// click handler must be set in getView.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}
}
