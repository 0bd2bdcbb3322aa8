/*
 * Builds and uploads a new question-bank entry: a chosen subject, text content and images picked
 * in another screen. Selected images live in Bimp's static state, which is cleared on create and
 * on destroy and reread in onRestart after the picker returns. upload collects form fields and
 * image files and runs MultiImageUpload on a new thread, which reports progress through the
 * Handler. Subclasses can change the layout, address, extra fields and success action through
 * layout(), url(), fill() and uploaded().
 */
package com.ralravia.work.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.http.WorkHttpURL;
import com.ralravia.question.domain.SubjectItem;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拍照加入题库:选科目,写题目内容,选图片,上传
 */
public class UploadQuestionBankActivity extends BaseActivity {
	/**
	 * Read when the activity object is created, before onCreate.
	 */
	private User user = ChatApplication.getInstance().getUser_2();
	/**
	 * Stays 0 until a subject is picked, and 0 is then sent as the subject_id.
	 */
	private long subject_id;
	protected EditText etContent;
	private TextView tvsubject;
	private LinearLayout llimages;
	private ArrayList<SubjectItem> subjects;

	/**
	 * Created while the activity is built on the main thread, so messages from the upload thread
	 * are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MultiImageUpload.UPLOAD_IMAGE_UPLOADING:
				WaitProgressDialog.show(UploadQuestionBankActivity.this, "正在上传...", true, false);
				break;
			case MultiImageUpload.UPLOAD_IMAGE_ERROR:
				WaitProgressDialog.hideDialog();
				Toast.makeText(UploadQuestionBankActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
				break;
			case MultiImageUpload.UPLOAD_IMAGE_SUCCESS:
				WaitProgressDialog.hideDialog();
				// uploaded() runs before finish() so the success action happens before the screen
				// closes.
				uploaded();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		// Clears leftover images from an earlier screen, since Bimp's state is static.
		Bimp.clear();
		tvsubject = (TextView) findViewById(R.id.tvsubject);
		etContent = (EditText) findViewById(R.id.etContent);
		llimages = (LinearLayout) findViewById(R.id.llimages);
		findViewById(R.id.llsubject).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSubjects();
			}
		});
		findViewById(R.id.addPhoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.act_bool = false;
				// The picker writes its choices into Bimp; they show up here in onRestart.
				startActivity(new Intent(UploadQuestionBankActivity.this, ImageBucketActivity.class));
			}
		});
		findViewById(R.id.btnpost).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 显示选图回来后新加的图片
		Bimp.load();
		llimages.removeAllViews();
		for (Bitmap bm : Bimp.bmp) {
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(bm);
			// Each image is added as a 120 by 120 pixel thumbnail in the row.
			llimages.addView(iv, 120, 120);
		}
	}

	@Override
	protected void onDestroy() {
		Bimp.clear();
		super.onDestroy();
	}

	/**
	 * Subclasses override layout, url, fill and uploaded to reuse this flow for other forms.
	 */
	protected int layout() {
		return R.layout.activity_upload_questionbank;
	}

	protected String url() {
		return WorkHttpURL.HOSTURL + WorkHttpURL.ADD_QUESTION_BANK;
	}

	/** 除科目和图片外要上传的内容 */
	protected void fill(HashMap<String, String> datas) {
		// type_id defaults to 1 when the starting Intent does not set it.
		datas.put("type_id", getIntent().getIntExtra("type_id", 1) + "");
		datas.put("content", etContent.getText().toString());
	}

	/** 上传成功 */
	protected void uploaded() {
		// Sets a static flag in Bimp to record that an upload succeeded.
		Bimp.uploadQuestionBank = true;
	}

	/**
	 * Fetches subjects on each tap and shows them in a picker dialog; if parsing fails nothing is
	 * shown.
	 */
	private void getSubjects() {
		new AsynHttp(new HttpTask(WorkHttpURL.HOSTURL + WorkHttpURL.GET_SUBJECTS, null) {
			@Override
			public void onSuccess(String response) {
				subjects = FastjsonUtil.json2list(response, SubjectItem.class);
			}

			@Override
			public void onFinished() {
				if (subjects == null) {
					return;
				}
				// names lines up with subjects by index, so the tapped position picks both the id
				// and the label.
				final String[] names = new String[subjects.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = subjects.get(i).getName();
				}
				new AlertDialog.Builder(UploadQuestionBankActivity.this).setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						subject_id = subjects.get(which).getId();
						tvsubject.setText(names[which]);
					}
				}).show();
			}
		});
	}

	private void upload() {
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();
		datas.put("user_id", user.getId() + "");
		datas.put("subject_id", subject_id + "");
		// fill runs after user_id and subject_id and before count, so a subclass can replace those
		// two keys but count always reflects the images.
		fill(datas);
		datas.put("count", Bimp.drr.size() + "");
		for (int i = 0; i < Bimp.drr.size(); i++) {
			// Keys start at 1: two images give attach1, attach2, content1, content2 and count=2.
			// Bimp.contents needs an entry for every image.
			files.put("attach" + (i + 1), Bimp.uploadFile(i));
			datas.put("content" + (i + 1), Bimp.contents.get(i));
		}
		// The upload runs off the main thread; its results come back only through the handler
		// messages.
		new Thread(new MultiImageUpload(files, url(), datas, handler)).start();
	}
}
