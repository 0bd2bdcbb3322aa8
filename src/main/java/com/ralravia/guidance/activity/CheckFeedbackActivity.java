/*
 * Shows feedback images in a grid, read from a folder under external storage that is first filled
 * from the server. With a "path" extra it downloads that one image on a new thread. Without one,
 * downloadFeedbacks asks the server for a '|'-separated list of names and downloads each. In both
 * cases the grid is first filled from files already on disk and filled again after the download
 * ends. Tapping a cell opens GrammarActivity with the folder and the tapped position.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralravia.guidance.adapter.ImageAdapter;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FileUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CheckFeedbackActivity extends BaseActivity {
	private ImageView iv_back;
	private GridView gv_feedback;
	private String path;
	private String savePath;
	/**
	 * 0 when the extra is absent; then images go to the shared feedback folder instead of a
	 * per-contact subfolder.
	 */
	private long contactID;
	List<String> paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_feedback);
		initWidget();

		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		contactID = intent.getLongExtra("contactID", 0);
		if (contactID != 0) {
			// Example: contactID 42 gives ".../campusChat/feedback/42" under the external storage
			// root.
			savePath = Environment.getExternalStorageDirectory().getPath()
					+ "/campusChat/feedback/" + contactID;
		} else {
			savePath = Environment.getExternalStorageDirectory().getPath()
					+ "/campusChat/feedback/";
		}
		File dirs = new File(savePath);
		if (!dirs.exists()) {
			// mkdirs also creates missing parent folders; its result is not checked.
			dirs.mkdirs();
		}

		if (path != null) {
			WaitProgressDialog.show(this, true, true);
			// Keeps the text after the last '/', e.g. ".../img/a.jpg" gives "a.jpg"; a path
			// without '/' is used whole.
			final String fileName = path.substring(path.lastIndexOf("/") + 1);

			new Thread(new Runnable() {

				@Override
				public void run() {
					// The download runs off the main thread, and the grid and dialog are updated
					// only inside runOnUiThread.
					final boolean loaded = DownLoadManager.getImageFromServer(path, savePath, fileName);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!loaded) {
								Toast.makeText(CheckFeedbackActivity.this, "一张图片加载过程中出错", Toast.LENGTH_LONG).show();
							}
							paths = FileUtil.GetImageFiles(savePath);
							gv_feedback.setAdapter(new ImageAdapter(CheckFeedbackActivity.this, paths));
							WaitProgressDialog.hideDialog();
						}
					});
				}
			}).start();
		} else {
			downloadFeedbacks();
		}

		// This runs before either download finishes, so the grid first shows what is already on
		// disk; each download branch replaces the adapter when it ends.
		paths = FileUtil.GetImageFiles(savePath);
		gv_feedback.setAdapter(new ImageAdapter(this, paths));
		gv_feedback.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpterView, View view,
					int position, long id) {
				Intent grammar_intent = new Intent(CheckFeedbackActivity.this,
						GrammarActivity.class);
				grammar_intent.putExtra("savePath", savePath);
				// position indexes the paths list the adapter was built from.
				grammar_intent.putExtra("currentItem", position);
				startActivity(grammar_intent);
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initWidget() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_feedback = (GridView) findViewById(R.id.gv_feedback);
	}

	/**
	 * Keeps the text after the last '/' and then after the last '\', e.g. "a/b\c.png" gives
	 * "c.png". It returns null for "", "." and "..", so a name cannot point at the folder itself
	 * or its parent.
	 */
	private static String localFileName(String name) {
		String fileName = name.substring(name.lastIndexOf("/") + 1);
		fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);
		if (fileName.length() == 0 || fileName.equals(".")
				|| fileName.equals("..")) {
			return null;
		}
		return fileName;
	}

	public void downloadFeedbacks() {
		String path = GuidanceHttpUrl.HOSTURL + "/defaultreturnimage.ashx";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fromID", contactID + "");
		params.put("toID", ChatApplication.getInstance().getUser_2().getId()
				+ "");

		new AsynHttp(new HttpTask(path, params) {

			@Override
			public void onStart() {
				WaitProgressDialog.show(CheckFeedbackActivity.this, true, true);
			}

			@Override
			public void onSuccess(String response) {
				// A blank response downloads nothing, but onFinished still refreshes the grid.
				if (response.trim().length() > 0) {
					String[] resurls = response.split("\\|");
					for (int k = 0; k < resurls.length; k++) {
						String fileName = localFileName(resurls[k]);
						if (fileName == null) {
							continue;
						}
						// The URL uses the full server entry, while the local copy gets the
						// stripped name. The download's result is ignored here, so failed images
						// are not reported.
						DownLoadManager
								.getImageFromServer(GuidanceHttpUrl.HOSTURL
										+ "/uploadfile/uploadshare/"
										+ resurls[k], savePath, fileName);
					}
				}
			}

			@Override
			public void onFinished() {
				// Rescans the folder so the grid includes the newly saved files, then closes the
				// dialog opened in onStart.
				paths = FileUtil.GetImageFiles(savePath);
				gv_feedback.setAdapter(new ImageAdapter(
						CheckFeedbackActivity.this, paths));
				WaitProgressDialog.hideDialog();

			}
		});
	}
}
