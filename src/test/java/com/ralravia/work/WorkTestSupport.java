package com.ralravia.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ralravia.AppTestSupport;
import com.ralravia.student.R;
import com.ralravia.student.activity.MainActivity;
import com.ralravia.work.activity.ImageBucketActivity;
import com.ralravia.work.util.Bimp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/** Helpers for the homework and question tests: signing in, the device's photos, list rows, popups and dialogs. */
public abstract class WorkTestSupport extends AppTestSupport {
	/**
	 * Static so that Images, which Robolectric creates itself, can read the path; each test sets a
	 * new one in devicePhoto.
	 */
	protected static String photo;
	protected ActivityController<MainActivity> main;

	/** The device's images as MediaStore gives them to the picker: one small PNG. */
	public static class Images extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The row must match the projection: MatrixCursor.addRow throws when the value count
			// differs from the column count, so the picker must ask for exactly two columns, id
			// then path.
			cursor.addRow(new Object[] { 1, photo });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void devicePhoto() throws Exception {
		// nanoTime gives every test its own file, so a photo from an earlier test is never reused.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + System.nanoTime() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
		out.close();
		photo = file.getPath();
		// "media" is the MediaStore authority, so the picker's image queries reach Images.
		Robolectric.setupContentProvider(Images.class, "media");
		Bimp.clear();
	}

	@After
	public void closeMain() {
		if (main != null) {
			// Null when the test never called signIn.
			main.pause().stop().destroy();
		}
	}

	/** Signs in as the student and opens the main screen's tab with the given label. */
	protected MainActivity signIn(String tab) throws Exception {
		Intent intent = loginAsStudent();
		// The chat login finishes on a background thread, so the main screen is built only after a
		// user is set.
		await(() -> EMChatManager.getInstance().getCurrentUser());
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		click(main.get(), tab);
		return main.get();
	}

	/** Back on the main screen from the screens it opened. */
	protected void resumeMain() {
		main.pause().resume();
	}

	/** In the picker the caller opened: ticks the photo and presses 完成; returns what the picker opens next (or null). */
	protected static Intent pickPhoto(android.app.Activity caller) throws Exception {
		ImageBucketActivity picker = launch(ImageBucketActivity.class, nextStarted(caller));
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The label counts the ticked photos, so it matches only once exactly one is ticked.
		click(picker, "完成(1)");
		return shadowOf(picker).getNextStartedActivity();
	}

	/** The view of list row i (0 = first data row, after the list's header). */
	protected static View row(ListView list, int i) {
		int header = list.getHeaderViewsCount();
		// Adapter positions include headers. For example, with one header, row(list, 0) asks for
		// position 1.
		return list.getAdapter().getView(i + header, null, list);
	}

	/** The number of data rows (without the list's header and footer). */
	protected static int rows(ListView list) {
		// No adapter counts as 0 rows. For example, 5 items with 1 header and 1 footer give 3.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Clicks a view of the popup window shown last. */
	protected static void clickInPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Waits for the alert with the given message and presses its OK button. */
	protected static void okAlert(String message) throws Exception {
		// Earlier dialogs with another message are skipped until the latest one shows this
		// message.
		AlertDialog dialog = await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()) ? ShadowAlertDialog.getLatestAlertDialog() : null);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
