package com.ralravia.friends;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.AppTestSupport;
import com.ralravia.friends.activity.PublishActivity;
import com.ralravia.student.R;
import com.ralravia.student.activity.MainActivity;
import com.ralravia.work.activity.ImageBucketActivity;
import com.ralravia.work.util.Bimp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Logs in, reads list rows and picks device photos, for the friends tests. */
public abstract class FriendsTestSupport extends AppTestSupport {

	/** Logs in as the sample student; returns the intent that opens the main screen. */
	public static Intent login() throws Exception {
		Intent main = loginAsStudent();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	/** A fresh view of the list's row (rows are made by the adapter, as the list makes them). */
	public static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so the row shows current data but
		// changes to it never reach the list.
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the photo picker that the activity started, picks the first count device photos and goes on. */
	public static PublishActivity pickPhotos(Activity from, int count) throws Exception {
		Bimp.clear();// a finished PublishActivity is not destroyed here, and statics outlive the test
		// "media" is the MediaStore authority, so the picker's image query reaches Photos.
		Robolectric.setupContentProvider(Photos.class, "media");
		Intent intent = nextStarted(from);
		assertEquals(ImageBucketActivity.class.getName(), intent.getComponent().getClassName());
		ImageBucketActivity picker = launch(ImageBucketActivity.class, intent);
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		for (int i = 0; i < count; i++) {
			// A null view is enough to toggle item i. count must not exceed the three photos
			// Photos gives.
			grid.performItemClick(null, i, i);
		}
		// bt confirms the picks and starts PublishActivity.
		picker.findViewById(R.id.bt).performClick();
		return launch(PublishActivity.class, nextStarted(picker));
	}

	/** The device's pictures: three small files. */
	public static class Photos extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// _id and _data are the MediaStore columns for a row's id and file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			// The files are written on each query, so every _data path exists. Their bytes are
			// text, not image data.
			for (int i = 1; i <= 3; i++) {
				File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(("picture " + i).getBytes());
				} catch (Exception e) {
					// query can't throw checked exceptions, so write failures are rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
				cursor.addRow(new Object[] { i, file.getPath() });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

