/*
 * Starts the app under Robolectric from its launcher, with the stand-in server running, and
 * prints the screen it reaches: the activity and its visible texts. With -Daccount and
 * -Dpassword it also logs in on the login screen. Run: see README.md.
 */
package com.ralravia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravia.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		StubServer.start();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.ralravia.student", "com.ralravia.student.activity.LogoActivity");
			Activity activity = follow(start(intent));
			String account = System.getProperty("account");
			if (account != null && activity.findViewById(R.id.username) != null) {
				((EditText) activity.findViewById(R.id.username)).setText(account);
				((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("password", ""));
				click(activity.getWindow().getDecorView(), "登录");
				activity = follow(activity);
			}
			System.out.println("Screen: " + activity.getClass().getName());
			print(activity.getWindow().getDecorView());
		} finally {
			StubServer.stop();
		}
	}

	private static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Follows the activities each screen starts by itself, waiting up to 5 s for each. */
	private static Activity follow(Activity activity) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = start(next);
				end = System.currentTimeMillis() + 5000;
			}
		}
		return activity;
	}

	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.length() > 0 || text.getHint() != null) {
				System.out.println("  " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
