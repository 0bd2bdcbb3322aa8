/*
 * Publishes the photos in Bimp.drr either as a growth album or as a class-circle post, chosen from
 * Bimp.POSTACTIVITY when the activity object is built. onCreate lists the paths in a single-choice
 * list or grid with the first row checked. post collects form fields plus one photoN entry per
 * path and uploads them on a new thread through MultiImageUpload. The handler reacts to the
 * upload's success or error message. onDestroy clears Bimp, so the selection lasts only as long as
 * this screen.
 */
package com.ralravia.friends.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.http.AutographBookHttpURL;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.work.util.Bimp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选完图片(Bimp.drr)后的发布页面:Bimp.POSTACTIVITY为POST_ALBUM时发布成长路相册(选封面,可先预览),
 * 否则发表班级圈动态
 */
public class PublishActivity extends BaseActivity {
	/**
	 * Evaluated at construction, so Bimp.POSTACTIVITY must be set before the activity starts;
	 * later changes do not affect this instance.
	 */
	private boolean album = Bimp.POSTACTIVITY == Bimp.POST_ALBUM;
	/**
	 * Set by post before the upload starts and read by the handler on success, so the last button
	 * pressed decides whether the preview opens.
	 */
	private boolean preview;
	private AbsListView photos;
	private User user = ChatApplication.getInstance().getUser_2();

	/**
	 * Created on the main thread during construction, so messages sent from the upload thread are
	 * handled there and may start activities and show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MultiImageUpload.UPLOAD_IMAGE_SUCCESS) {
				if (album) {
					// 相册列表回到前台时把它显示在最前面
					Bimp.postBookData = FastjsonUtil.json2object((String) msg.obj, AutographBookData.class);
					// In preview mode the saved album is opened with previewState 0 before this
					// screen closes.
					if (preview) {
						Intent intent = new Intent(PublishActivity.this, PhotoDetailWebViewActivity.class);
						intent.putExtra("data", Bimp.postBookData);
						intent.putExtra("previewState", 0);
						startActivity(intent);
					}
				}
				// Success closes this screen in both modes. An error only shows msg.obj as a toast
				// and leaves the screen open for another try.
				finish();
			} else if (msg.what == MultiImageUpload.UPLOAD_IMAGE_ERROR) {
				Toast.makeText(PublishActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(album ? R.layout.activity_publish : R.layout.activity_selectimg);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String path : Bimp.drr) {
			// Each row maps the key photo to a path, which SimpleAdapter binds to the ivphoto
			// view.
			rows.add(Collections.singletonMap("photo", path));
		}
		photos = (AbsListView) findViewById(album ? R.id.lvphotos : R.id.noScrollgridview);
		photos.setAdapter(new SimpleAdapter(this, rows, R.layout.item_publish_list, new String[] { "photo" },
				new int[] { R.id.ivphoto }));
		// 相册点选的那张是封面,默认第一张
		photos.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		photos.setItemChecked(0, true);
	}

	/** 发布、预览(相册)或发送(动态) */
	public void post(View v) {
		// Only the preview button counts as a preview; any other view that calls this publishes.
		preview = v.getId() == R.id.preview;
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("uid", user.getId() + "");
		datas.put("utype", user.getUsertype() + "");
		if (album) {
			datas.put("title", text(R.id.etTitle));
			datas.put("enddesc", text(R.id.etEndDesc));
			// The cover is sent as the checked row index, for example "2" for the third photo.
			// getCheckedItemPosition gives -1 when nothing is checked.
			datas.put("cover", photos.getCheckedItemPosition() + "");
			datas.put("commentable", ((CheckBox) findViewById(R.id.cbcomment)).isChecked() ? "1" : "0");
			datas.put("shareable", ((CheckBox) findViewById(R.id.cbshare)).isChecked() ? "1" : "0");
			// A preview is also sent to the server, with status 0 instead of 1.
			datas.put("status", preview ? "0" : "1");
		} else {
			datas.put("content", text(R.id.etContent));
		}
		HashMap<String, String> files = new HashMap<String, String>();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			// Keys photo0, photo1 and so on follow Bimp.drr order, the same order as the rows, so
			// cover index i names file photo{i}.
			files.put("photo" + i, Bimp.drr.get(i));
		}
		String url = AutographBookHttpURL.HOSTURL + (album ? AutographBookHttpURL.POSTURL : AutographBookHttpURL.ADD_NEWS);
		// The upload runs off the main thread, and its results come back only through handler.
		new Thread(new MultiImageUpload(files, url, datas, handler)).start();
	}

	/**
	 * The id must name an EditText in the layout that is currently shown.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared selection whether or not an upload has finished.
		Bimp.clear();
		super.onDestroy();
	}
}
