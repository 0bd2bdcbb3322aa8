/*
 * Lets a teacher draw over a student's essay answer image, then submit the marked image as the
 * grading result or send it to a chosen contact. onCreate reads the ids from the intent, builds
 * the local image path and loads the answer image into the drawing view on a worker thread. Save
 * writes the drawing to that path and uploads it on another worker thread. The handler turns
 * worker results into a finish with a result or a toast.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.http.DownLoadManager;
import com.ralravia.http.FeedbackImageUpload;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.http.MultipartHttpRequest;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;

import java.util.HashMap;

/**
 * 老师批阅简答题:在学生的答案图片上画,保存到
 * /campusChat/tuya/paper{试卷}/title{题目}/student{学生}.jpg 并上传(defaultsetquestioncorrect.ashx),
 * 返回1、position和图片路径;分享按钮把批阅的图片发给选中的联系人(FeedbackImageUpload)
 */
public class TeacherTuyaActivity extends BaseActivity {
	private static final int REQUEST_SHARE = 1;
	private StudentTuyaActivity.TuyaView tuyaView;
	/**
	 * path is both where a downloaded answer image lands and where the marked image is saved, so
	 * saving overwrites that copy.
	 */
	private String paperID, titleID, stuID, path;

	/**
	 * Runs on the main thread and receives worker results by code. Codes 4 and 5 are not sent from
	 * this class, but the handler is passed to FeedbackImageUpload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 批阅上传成功
				Intent data = new Intent();
				data.putExtra("position", getIntent().getIntExtra("position", 0));
				data.putExtra("path", path);
				// Result code 1 carries the row position (0 if the caller gave none) and the saved
				// path, so the caller can update that entry.
				setResult(1, data);
				finish();
				break;
			case 2:
				Toast.makeText(TeacherTuyaActivity.this, "批阅上传失败", Toast.LENGTH_LONG).show();
				break;
			case 3:// 学生的答案图片下载好了
				tuyaView.setBackgroundImage((Bitmap) msg.obj);
				break;
			case 4:
				Toast.makeText(TeacherTuyaActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(TeacherTuyaActivity.this, "分享失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuya_layout);
		final Bundle extras = getIntent().getExtras();
		paperID = extras.getString("paperID");
		titleID = extras.getString("titleID");
		// String.valueOf accepts a boxed Long or Integer alike; a missing extra becomes the text
		// "null".
		stuID = String.valueOf(extras.get("stuID"));// 调用者有的放long有的放int
		final String dir = Environment.getExternalStorageDirectory().getPath() + "/campusChat/tuya/paper" + paperID + "/title" + titleID;
		path = dir + "/student" + stuID + ".jpg";
		tuyaView = (StudentTuyaActivity.TuyaView) findViewById(R.id.tuyaView);
		((TextView) findViewById(R.id.timu)).setText(extras.getString("questionTitle"));
		String text = extras.getString("stuTextAnswer");
		((TextView) findViewById(R.id.timuleixing)).setText(text == null ? "" : text);
		final String image = extras.getString("stuImageAnswerPath");
		if (image != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String local = image;
					if (image.startsWith("http://")) {
						DownLoadManager.getImageFromServer(image, dir, "student" + stuID + ".jpg");
						local = path;
					}
					Bitmap bmp = BitmapFactory.decodeFile(local);
					if (bmp != null) {
						handler.obtainMessage(3, bmp).sendToTarget();
					}
				}
			}).start();
		}
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upload reads the file at path, so the save must succeed first.
				if (!tuyaView.save(path)) {
					handler.sendEmptyMessage(2);
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> datas = new HashMap<String, String>();
						datas.put("userID", stuID);
						datas.put("pagerID", paperID);
						datas.put("titleID", titleID);
						HashMap<String, String> files = new HashMap<String, String>();
						files.put("u_photo", path);
						String result = null;
						try {
							result = new MultipartHttpRequest().post(GuidanceHttpUrl.HOSTURL + GuidanceHttpUrl.UPLOAD_IMAGE_ANSWER, datas, files);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only a body of exactly "1" counts as success; an exception (null) and
						// "error" both map to code 2.
						handler.sendEmptyMessage("1".equals(result) ? 1 : 2);
					}
				}).start();
			}
		});
		findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		findViewById(R.id.btn_fenxiang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(TeacherTuyaActivity.this, FenxiangContactActivity.class), REQUEST_SHARE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker must return result code 1 and the save must succeed, so the shared file holds
		// the current drawing.
		if (requestCode == REQUEST_SHARE && resultCode == 1 && tuyaView.save(path)) {
			new Thread(new FeedbackImageUpload(path, handler, ChatApplication.getInstance().getUser_2().getId() + "",
					data.getStringExtra("toID"))).start();
		}
	}
}
