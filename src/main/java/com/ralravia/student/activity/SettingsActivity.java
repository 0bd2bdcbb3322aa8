/*
 * Settings screen where each public method taking a View handles one entry: completing the
 * profile, favourites, blacklist, changing the avatar, checking for updates, about, and logout.
 * Changing the avatar picks an image, copies it to a local file and uploads it on a worker thread,
 * which reports back through uploadHandler; the handler then updates the stored user logo. The
 * update check compares a server version code with the installed one. If the server's is newer,
 * the package is downloaded on a background thread and handed to the system installer.
 */
package com.ralravia.student.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.ralravia.chat.activity.BlacklistActivity;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.HttpClient;
import com.ralravia.http.HttpTask;
import com.ralravia.http.ImageUpload;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.Config;
import com.ralravia.student.R;
import com.ralravia.student.cloud.FavoriteActivity;
import com.ralravia.utils.UserUtils;
import com.ralravia.widget.WaitProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 设置:个人资料、头像、我的收藏、黑名单、检查更新、关于、退出登录
 */
public class SettingsActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult checks to recognise the image picker's result.
	 */
	private static final int PICK_IMAGE = 1;
	private ImageView ivAvatar;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_settings);
		// Read once here; the upload handler later writes the new logo into this same object.
		user = ChatApplication.getInstance().getUser_2();
		ivAvatar = (ImageView) findViewById(R.id.touxiang);
		((TextView) findViewById(R.id.tvname)).setText(user.getName());
		((TextView) findViewById(R.id.tvItemRole)).setText(user.getRole_name());
		UserUtils.setUserAvatar(this, user.getLogo(), ivAvatar);
	}

	/**
	 * 完善个人资料
	 */
	public void completeInfo(View view) {
		Intent intent = new Intent(this, CompleteUserInfoActivity.class);
		intent.putExtra("userid", String.valueOf(user.getId()));
		intent.putExtra("usertype", String.valueOf(user.getUsertype()));
		intent.putExtra("role", 2);// 学生客户端只有学生能登录
		startActivity(intent);
	}

	/**
	 * 我的收藏
	 */
	public void myCollects(View view) {
		startActivity(new Intent(this, FavoriteActivity.class));
	}

	/**
	 * 黑名单
	 */
	public void blacklist(View view) {
		startActivity(new Intent(this, BlacklistActivity.class));
	}

	/**
	 * 更换头像:选一张图片后上传
	 */
	public void changeAvatar(View view) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled pick, and results that carry no data.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			File dir = new File(Config.IMAGE_FILE_FOLDER);
			dir.mkdirs();
			// The file is named after the user id, so each new avatar overwrites the earlier local
			// copy for that user.
			File file = new File(dir, user.getId() + ".jpg");
			// try-with-resources closes both streams even if the copy fails. The upload starts
			// only after they are closed, so the whole file is written by then.
			try (InputStream in = getContentResolver().openInputStream(data.getData()); FileOutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}
			// The upload runs on a new thread and receives uploadHandler. That handler was created
			// with the activity on the main thread, so its messages are handled there.
			new Thread(new ImageUpload(file, uploadHandler)).start();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dispatches on the message code. The uploading code shows the wait dialog; success hides it
	 * and reads msg.obj as the new logo string; error hides it and shows a failure toast. Any
	 * other code is ignored.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.UPLOAD_IMAGE_UPLOADING:
				WaitProgressDialog.show(SettingsActivity.this, true, true);
				break;
			case Config.UPLOAD_IMAGE_SUCCESS:
				WaitProgressDialog.hideDialog();
				String logo = (String) msg.obj;
				// The new logo is stored in the application, in this screen's user object and in
				// the avatar view, so all three agree.
				ChatApplication.getInstance().updateUserLogo(logo);
				user.setLogo(logo);
				UserUtils.setUserAvatar(SettingsActivity.this, logo, ivAvatar);
				Toast.makeText(SettingsActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
				break;
			case Config.UPLOAD_IMAGE_ERROR:
				WaitProgressDialog.hideDialog();
				Toast.makeText(SettingsActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 检查更新:服务器返回 {versionCode, url},比本地版本新时提示下载
	 */
	public void checkUpdate(View view) {
		new AsynHttp(new HttpTask(HttpClient.GET_SERVER_VERSION, null) {
			// These fields hold the parsed values for onFinished. If the response cannot be
			// parsed, versionCode stays 0 and url stays null; optInt also yields 0 when the key is
			// missing.
			int versionCode;
			String url;

			@Override
			public void onStart() {
				WaitProgressDialog.show(SettingsActivity.this, true, true);
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					versionCode = json.optInt("versionCode");
					url = json.optString("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// An update is offered only when the server's code is strictly greater. For
				// example, server 12 against installed 11 offers the update, while equal codes
				// show the current-version message.
				if (versionCode > Config.getVersionCode(SettingsActivity.this)) {
					new AlertDialog.Builder(SettingsActivity.this).setTitle(R.string.check_update)
							.setMessage(R.string.update_tip)
							.setPositiveButton(R.string.app_update, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									downloadApk(url);
								}
							}).setNegativeButton(R.string.app_exit_cancel, null).show();
				} else {
					Toast.makeText(SettingsActivity.this, R.string.Current_version, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(SettingsActivity.this, R.string.page_load_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 下载新版本并安装
	private void downloadApk(final String url) {
		// The horizontal style gives a progress bar; this same dialog is passed to the download
		// call on the worker thread.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.app_update));
		pd.show();
		new Thread() {
			@Override
			public void run() {
				File file = null;
				try {
					// A failed download leaves file null, and the main-thread step below reports
					// that as a failure.
					file = DownLoadManager.getFileFromServer(url, pd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pd.dismiss();
				final File apk = file;
				// The toast and the installer launch run on the main thread. The local apk copy
				// exists because the anonymous Runnable can capture only a final variable.
				runOnUiThread(new Runnable() {
					public void run() {
						if (apk == null) {
							Toast.makeText(SettingsActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The package-archive MIME type lets the system route the file to its
						// package installer.
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						startActivity(intent);
					}
				});
			}
		}.start();
	}

	/**
	 * 关于
	 */
	public void about(View view) {
		View about = View.inflate(this, R.layout.about, null);
		((TextView) about.findViewById(R.id.name)).setText(Config.getAppName(this));
		((TextView) about.findViewById(R.id.version)).setText(Config.getVersionName(this));
		new AlertDialog.Builder(this).setTitle(R.string.about).setView(about).setPositiveButton(R.string.app_exit_ok, null).show();
	}

	/**
	 * 退出登录,回到登录页
	 */
	public void logout(View view) {
		// On success, the login screen opens and this screen finishes, both on the main thread.
		// Errors and progress are not handled, so after a failed logout the user stays on this
		// screen.
		ChatApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
