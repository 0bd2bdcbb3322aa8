/*
 * Shows one lecture resource in detail: it reads the resource id and type from the launching
 * intent and fetches the record over HTTP. When the request ends, it fills the text fields, builds
 * a grid of video entries from the record's file paths, and binds the comment list. Tapping a
 * video hands its path to any installed video viewer. Submitting a comment sends it to the server
 * and, on a "1" reply, puts a local copy at the top of the same list the adapter shows. The fields
 * res, videofiles and comments are written by the request callbacks and read by the click
 * handlers.
 */
package com.ralravia.student.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.CloudResourceUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.student.adapter.CloudResourceCommentsAdapter;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.student.domain.CloudResourceComment;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说课资源详情界面
 */
public class SkDetailActivity extends BaseActivity {
	private CloudResource res;
	private TextView titleText, authortext, unit, grade, subject, addtime,
			content, docview;
	private ListView commentlistview;
	private GridView videogridview;
	private EditText commentedit;
	private long id;
	private String restype;
	private String responseStr;
	private String url;

	private ArrayList<CloudResourceComment> comments;
	private CloudResourceCommentsAdapter commentsAdapter;
	private List<Map<String, Object>> videofiles;
	private SimpleAdapter videosAdapter;

	/**
	 * Read once from the application when the activity is constructed; submitComment uses its id,
	 * type and name.
	 */
	User user = ChatApplication.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuo_ke_detail);
		titleText = (TextView) findViewById(R.id.titletext);
		authortext = (TextView) findViewById(R.id.authortext);
		unit = (TextView) findViewById(R.id.unit);
		grade = (TextView) findViewById(R.id.grade);
		subject = (TextView) findViewById(R.id.subject);
		addtime = (TextView) findViewById(R.id.addtime);
		content = (TextView) findViewById(R.id.content);
		docview = (TextView) findViewById(R.id.doc);
		commentedit = (EditText) findViewById(R.id.commentedit);
		commentlistview = (ListView) findViewById(R.id.commentlistview);
		videogridview = (GridView) findViewById(R.id.videogridview);

		// Makes the title focusable and requests focus for it, so the title holds focus when the
		// screen opens.
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.requestFocus();
		titleText.requestFocusFromTouch();

		// The launching intent must carry a long "id" and a string "restype"; without extras,
		// getExtras() returns null and this line throws.
		id = getIntent().getExtras().getLong("id");
		restype = getIntent().getExtras().getString("restype");
		getData();
		videogridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// videofiles is filled by getFiles, and the grid has no adapter until
						// then, so position always indexes a map built there.
						url = videofiles.get(position).get("path").toString();
						try {//通过此方法可调用android内置的方式打开相应的程序窗口来显示视频
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.parse(url);
							intent.setDataAndType(uri, "video/*");//设置文件类型为video
							startActivity(intent);
						} catch (Exception e) {
							Dialog dialog = new AlertDialog.Builder(
									SkDetailActivity.this)
									.setTitle("操作失败")
									.setMessage("无法打开此类文件，请下载相关程序！")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).create();
							dialog.show();
						}

					}
				});

	}

	@Override
	public void back(View v) {
		finish();
	}

	private void getData() {
		// Both query values come from the intent extras read in onCreate.
		String path = ChatHttpUrl.HOSTURL + CloudResourceUrl.GETRESDETAIL
				+ "?res_type=" + restype + "&res_id=" + id;
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onStart() {
				WaitProgressDialog.show(SkDetailActivity.this, true, true);
			}

			@Override
			public void onSuccess(String result) {
				// Only stores the parsed record; the views are filled in onFinished, which reads
				// this field.
				res = JSON.parseObject(result, CloudResource.class);
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// If the request failed, res is null and the first call throws; the catch below
				// then leaves the screen in its layout defaults.
				try {
					if (res.getTitle() != null
							&& !TextUtils.isEmpty(res.getTitle()))
						titleText.setText(res.getTitle());
					if (res.getAuthor() != null
							&& !TextUtils.isEmpty(res.getAuthor()))
						authortext.setText(res.getAuthor());
					if (res.getUnit() != null
							&& !TextUtils.isEmpty(res.getUnit()))
						unit.setText(res.getUnit());
					if (res.getGrade() != null
							&& !TextUtils.isEmpty(res.getGrade()))
						grade.setText(res.getGrade());
					if (res.getSubject() != null
							&& !TextUtils.isEmpty(res.getSubject()))
						subject.setText(res.getSubject());
					if (res.getAddtime() != null
							&& !TextUtils.isEmpty(res.getAddtime()))
						addtime.setText(res.getAddtime());
					if (res.getContent() != null
							&& !TextUtils.isEmpty(res.getContent()))
						content.setText(Html.fromHtml(res.getContent()));
					// Must run before the adapter is built, because the adapter takes the
					// videofiles list that getFiles creates.
					getFiles(res.getFile());
					videosAdapter = new SimpleAdapter(SkDetailActivity.this,
							videofiles, R.layout.item_gridview,
							new String[] { "name" },
							new int[] { R.id.tvname });
					videogridview.setAdapter(videosAdapter);

					// The adapter shares this list; submitComment inserts into it and then
					// notifies the adapter.
					comments = res.getComments();
					commentsAdapter = new CloudResourceCommentsAdapter(
							comments, SkDetailActivity.this);
					commentlistview.setAdapter(commentsAdapter);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Keeps only paths whose extension is exactly ".tcw", numbering them among themselves: for
	 * ["a.doc", "b.tcw", "c.tcw"] the entries are named 录像1 and 录像2.
	 */
	private void getFiles(String[] files) {
		videofiles = new ArrayList<Map<String, Object>>();
		if (files != null && files.length > 0) {
			int count = 1;
			for (int i = 0; i < files.length; i++) {
				String url = files[i];
				// A path ending in "/" has no file name; for it the doc view gets the placeholder
				// text and no entry is added.
				if (url.lastIndexOf("/") == (url.length() - 1)) {
					docview.setText("暂无");
				} else {
					int index = url.lastIndexOf(".");
					String last = url.substring(index);
					if (".tcw".equals(last)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", "录像" + count);
						map.put("path", url);
						videofiles.add(map);
						count++;
					}
				}
			}
		}
	}

	/**
	 * Blank input only shows a toast and sends nothing.
	 */
	public void submitComment(View v) {
		final String content = commentedit.getText().toString();
		if (content == null || content.isEmpty()) {
			Toast.makeText(SkDetailActivity.this, "评论不能为空！",
					Toast.LENGTH_SHORT).show();
		} else {
			// The field is cleared before the reply arrives, so the text is not kept if the post
			// fails.
			commentedit.setText("");
			// Only the comment text is URL-encoded; the other parameters are ids and the type
			// strings.
			String path = ChatHttpUrl.HOSTURL + CloudResourceUrl.ADDCOMMENT
					+ "?res_type=" + restype + "&res_id=" + id + "&u_id="
					+ user.getId() + "&u_type=" + user.getUsertype()
					+ "&content=" + Uri.encode(content);
			new AsynHttp(new HttpTask(path, null) {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String result) {
					responseStr = result;
				}

				@Override
				public void onFinished() {
					// The server signals success with the body "1"; any other reply is treated as
					// failure.
					if ("1".equals(responseStr)) {
						Toast.makeText(SkDetailActivity.this, "提交成功", Toast.LENGTH_SHORT)
								.show();
						CloudResourceComment c = new CloudResourceComment();
						c.setAuthor(user.getName());
						c.setContent(content);
						// The time is the current millisecond count wrapped as "Date(...)".
						c.setAddtime("Date(" + new Date().getTime() + ")");
						// When the detail had no comments or its load failed, a new list and
						// adapter are created so the new comment can still be shown.
						if (comments == null) {
							comments = new ArrayList<CloudResourceComment>();
							commentlistview.setAdapter(commentsAdapter = new CloudResourceCommentsAdapter(comments, SkDetailActivity.this));
						}
						// Index 0 puts the newest comment at the top.
						comments.add(0, c);
						commentsAdapter.notifyDataSetChanged();
					} else {
						// Calls onError directly, so a rejected post shows the same toast as a
						// failed request.
						onError();
					}
				}

				@Override
				public void onError() {
					Toast.makeText(SkDetailActivity.this, "评论失败，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
