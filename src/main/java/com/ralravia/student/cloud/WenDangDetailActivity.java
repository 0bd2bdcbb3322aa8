/*
 * Shows the details of one cloud resource. onCreate reads the resource id and type from the intent
 * extras, and getData fetches the detail JSON in the background and parses it into a
 * CloudResource. Its onFinished fills the text views, picks the Word document link and binds the
 * comment list. Tapping the document name downloads that file on a worker thread into a folder on
 * external storage and hands it to another app as application/msword. submitComment sends a
 * URL-encoded comment and, on a "1" reply, puts a local copy at the top of the list the adapter
 * shows; res, url, comments and commentsAdapter are written by getData and read by these later
 * handlers.
 */
package com.ralravia.student.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.CloudResourceUrl;
import com.ralravia.http.DownLoadManager;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.student.adapter.CloudResourceCommentsAdapter;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.student.domain.CloudResourceComment;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * 文档详情
 * 
 */
public class WenDangDetailActivity extends BaseActivity {

	/**
	 * Detail views; docview also acts as the download button, and its text is the file name used
	 * both to save and to reopen the document.
	 */
	private TextView titleText, authortext, unit, grade, subject, addtime,
			content, docview;
	private EditText commentedit;
	/**
	 * Parsed detail response; if it is still null when onFinished runs, the first access throws
	 * into that method's catch and every view keeps its layout text.
	 */
	private CloudResource res;
	/**
	 * Path of the Word file found in the resource's file list; while it is null or empty, tapping
	 * docview does nothing.
	 */
	private String url;
	private CloudResourceCommentsAdapter commentsAdapter;
	private ListView commentlistview;
	private long id;
	private String restype;
	/**
	 * The same list object the adapter displays, so adding to it and notifying the adapter updates
	 * the screen.
	 */
	private ArrayList<CloudResourceComment> comments;
	/**
	 * Raw reply of a comment submission, compared with "1" in onFinished to decide success.
	 */
	private String responseStr;
	/**
	 * Read once when the activity object is built; supplies the id, user type and name used for
	 * comment submissions.
	 */
	User user = ChatApplication.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wendang_detail);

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

		// Focus goes to the title on start, so it does not land on the comment box.
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.requestFocus();
		titleText.requestFocusFromTouch();

		// getExtras() must be non-null; the caller passes "id" as a long, and a missing id reads
		// as 0.
		id = getIntent().getExtras().getLong("id");
		restype = getIntent().getExtras().getString("restype");

		this.getData();

		docview.setOnClickListener(new View.OnClickListener() {
			// Target folder ralravia/doc/ under the external storage root, computed once when the
			// listener is created.
			String dirpath = android.os.Environment
					.getExternalStorageDirectory().getPath()
					+ "/ralravia/doc/";

			@Override
			public void onClick(View view) {
				if (url != null && !url.equals("")) {
					// The download runs off the UI thread; anything touching views from here goes
					// through runOnUiThread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							DownLoadManager.getDocFromServer(url, dirpath,docview.getText().toString());

							// Success is judged only by whether the file exists under the
							// displayed name, so a copy saved by an earlier tap is opened even if
							// this download fails.
							File file = new File(dirpath, docview.getText()
									.toString());

							if (file.exists()) {

								try {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									Uri u = Uri.fromFile(file);
									intent.setDataAndType(u,
											"application/msword");

									// If no installed app handles application/msword,
									// startActivity throws, and the catch shows the "cannot open"
									// dialog instead.
									startActivity(intent);
								} catch (Exception e) {
									// dialogs must be built on the UI thread
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Dialog dialog = new AlertDialog.Builder(
													WenDangDetailActivity.this)
													.setTitle("操作失败")
													.setMessage("无法打开此类文件，请下载相关程序！")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																}
															}).create();
											dialog.show();
										}
									});
									e.printStackTrace();
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												WenDangDetailActivity.this,
												"文件预览失败", Toast.LENGTH_LONG)
												.show();
									}
								});
							}
						}
					}).start();

				}
			}
		});
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 加载详情数据
	 */
	private void getData() {
		// For example, restype "doc" and id 42 give ...?res_type=doc&res_id=42; restype is
		// appended without encoding.
		String httpUrl = ChatHttpUrl.HOSTURL + CloudResourceUrl.GETRESDETAIL
				+ "?res_type=" + restype + "&res_id=" + id;
		new AsynHttp(new HttpTask(httpUrl, null) {

			@Override
			public void onStart() {
				// The progress dialog stays up until onFinished hides it.
				WaitProgressDialog.show(WenDangDetailActivity.this, true, true);

			}

			@Override
			public void onSuccess(String response) {
				res = JSON.parseObject(response, CloudResource.class);
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				try {
					// Each field replaces its view's text only when non-empty, so missing fields
					// leave the layout defaults.
					if (res.getTitle() != null
							&& !TextUtils.isEmpty(res.getTitle())) {
						titleText.setText(res.getTitle());
					}
					if (res.getAuthor() != null
							&& !TextUtils.isEmpty(res.getAuthor())) {
						authortext.setText(res.getAuthor());
					}
					if (res.getUnit() != null
							&& !TextUtils.isEmpty(res.getUnit())) {
						unit.setText(res.getUnit());
					}
					if (res.getGrade() != null
							&& !TextUtils.isEmpty(res.getGrade())) {
						grade.setText(res.getGrade());
					}
					if (res.getSubject() != null
							&& !TextUtils.isEmpty(res.getSubject())) {
						subject.setText(res.getSubject());
					}
					if (res.getAddtime() != null
							&& !TextUtils.isEmpty(res.getAddtime())) {
						addtime.setText(res.getAddtime());
					}
					if (res.getContent() != null
							&& !TextUtils.isEmpty(res.getContent())) {
						content.setText(Html.fromHtml(res.getContent()));
					}

					// Each path's suffix from its last "." is compared case-sensitively:
					// "/up/a/report.docx" gives ".docx", so url becomes the full path and docview
					// shows "report.docx". A path with no "." makes substring(-1) throw, and the
					// outer catch then skips the comment binding too.
					String[] files = res.getFile();
					if (files != null && files.length > 0) {
						// With several Word files, each one overwrites url and docview, so the
						// last one wins.
						for (int i = 0; i < files.length; i++) {
							String path = files[i];
							String doclast = path.substring(path.lastIndexOf("."));

							if (".doc".equals(doclast)
									|| ".docx".equals(doclast)) {
								url = path;
								int s = path.lastIndexOf("/");
								path = path.substring(s + 1);
								docview.setText(path);
							}
						}
					}

					// comments may be null here; submitComment then creates a list and a new
					// adapter.
					comments = res.getComments();
					commentsAdapter = new CloudResourceCommentsAdapter(
							comments, WenDangDetailActivity.this);
					commentlistview.setAdapter(commentsAdapter);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 评论提交
	 * 
	 * @param view
	 */
	public void submitComment(View view) {
		// Empty text only shows a toast; nothing is sent.
		final String content = commentedit.getText().toString();
		if (content == null || content.isEmpty()) {
			Toast.makeText(this, "评论不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The box is cleared before the request, so the text survives only in the final local
		// content, which the callback reuses.
		commentedit.setText("");
		String encodedContent;
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback is not expected
			// to run; "a b&c" is sent as a+b%26c.
			encodedContent = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedContent = content;
		}
		String httpUrl = ChatHttpUrl.HOSTURL + CloudResourceUrl.ADDCOMMENT
				+ "?res_type=" + restype + "&res_id=" + id + "&u_id="
				+ user.getId() + "&u_type=" + user.getUsertype() + "&content="
				+ encodedContent;
		new AsynHttp(new HttpTask(httpUrl, null) {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {
				responseStr = response;
			}

			@Override
			public void onFinished() {
				// Only a body of exactly "1" counts as success; any other value goes to the same
				// error toast as onError.
				if ("1".equals(responseStr)) {
					Toast.makeText(WenDangDetailActivity.this, "提交成功",
							Toast.LENGTH_SHORT).show();

					CloudResourceComment comment = new CloudResourceComment();
					comment.setAuthor(user.getName());
					comment.setContent(content);

					// Local time stamp in the form Date(<milliseconds since the epoch>), taken
					// from the device clock.
					comment.setAddtime("Date(" + new Date().getTime() + ")");

					// With no list from getData, a new list and adapter are bound here, so the
					// notify call below reaches the adapter that shows this list.
					if (comments == null) {
						comments = new ArrayList<CloudResourceComment>();
						commentlistview.setAdapter(commentsAdapter = new CloudResourceCommentsAdapter(comments, WenDangDetailActivity.this));
					}
					// Index 0 puts the new comment at the top of the list.
					comments.add(0, comment);
					commentsAdapter.notifyDataSetChanged();
				} else {
					onError();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(WenDangDetailActivity.this, "评论失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

}
