/*
 * Shows one cloud resource's details, its attached videos and lesson documents, and its comments,
 * and lets the user post a new comment. onCreate reads the resource id and type from the launching
 * intent and calls getData, which fetches the resource asynchronously; its onFinished fills the
 * text views, splits the file URLs through getFiles into video and document entries, and binds the
 * three adapters. Tapping a video hands its URL to an external player, while tapping a document
 * downloads it on a worker thread into a folder on external storage and opens the local copy with
 * an external viewer. submitComment sends the text and, when the server answers "1", puts a local
 * copy of the comment at the top of the shared comments list.
 */
package com.ralravia.student.cloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自主学习详情
 */
public class SelfStudyDetailActivity extends BaseActivity {
	private EditText commentedit;// 评论文本框
	private ListView commentlistview;// 评论
	private GridView videogridview;// 视频
	private ListView jiaoanlistview;// 教案

	private TextView titleText, authortext, unit, grade, subject, addtime,
			content, docview;// 基本信息文本框

	private CloudResourceCommentsAdapter commentsAdapter;// 评论长列表
	private SimpleAdapter videosAdapter, jiaoanAdapter;// 视频+教案

	/**
	 * url keeps the path of the last tapped video; responseStr keeps the raw body of the last
	 * comment submission and is read in that request's onFinished.
	 */
	private String url, restype, responseStr;
	private long id;

	/**
	 * Set by getData's onSuccess; while it is still null, the reads in onFinished throw and the
	 * catch there leaves every view unbound.
	 */
	private CloudResource res;

	private ArrayList<CloudResourceComment> comments;// 评论
	/**
	 * Each map holds "name" and "path"; document maps also hold "type" ("doc" or "ppt") and
	 * "image", a drawable id, which the SimpleAdapters read by key.
	 */
	private List<Map<String, Object>> jiaoanfiles, videofiles;
	/**
	 * Taken once when the activity is constructed; its id and user type are sent with every
	 * comment.
	 */
	User user = ChatApplication.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfstudy_detail);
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
		jiaoanlistview = (ListView) findViewById(R.id.jiaoanlistview);

		// Giving the title focus keeps the comment box from being the first focused view when the
		// screen opens.
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.requestFocus();
		titleText.requestFocusFromTouch();

		// 资源id
		id = getIntent().getExtras().getLong("id");
		// 资源类型
		restype = getIntent().getExtras().getString("restype");
		// The file lists and adapters exist only after this request finishes, so the item
		// listeners below can fire only once data is bound.
		getData();
		videogridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				// The grid's adapter wraps videofiles itself, so the clicked position indexes it
				// directly.
				url = videofiles.get(position).get("path").toString();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// Needed because the viewer may be started from a context outside an existing
					// task flow, and it is set on both open paths.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.parse(url);
					intent.setDataAndType(uri, "video/*");
					startActivity(intent);
				} catch (Exception e) {
					new AlertDialog.Builder(SelfStudyDetailActivity.this)
							.setTitle("操作失败").setMessage("无法打开此类文件，请下载相关程序！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
				}
			}
		});

		jiaoanlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Downloaded documents are saved here under their own file name, so a later tap on the
			// same document overwrites the same path.
			String dirpath = Environment.getExternalStorageDirectory()
					.getPath() + "/ralravia/doc/";

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				final String url = jiaoanfiles.get(position).get("path").toString();
				final String type = jiaoanfiles.get(position).get("type")
						.toString();
				final String name = jiaoanfiles.get(position).get("name")
						.toString();

				// Stops before starting a thread when the entry has an empty path.
				if (null == url || url.equals(""))
					return;
				// 下载文件后用外部程序打开
				new Thread(new Runnable() {

					@Override
					public void run() {
						// After this call returns, the presence of dirpath/name decides between
						// opening and the failure toast; a file left there earlier with the same
						// name also counts as present.
						DownLoadManager.getDocFromServer(url, dirpath, name);
						File file = new File(dirpath, name);
						if (file.exists()) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								Uri uri = Uri.fromFile(file);
								// Only "doc" entries get the Word MIME type; every other type,
								// which from getFiles can only be "ppt", is opened as PowerPoint.
								if ("doc".equals(type))
									intent.setDataAndType(uri,
											"application/msword");
								else
									intent.setDataAndType(uri,
											"application/vnd.ms-powerpoint");
								startActivity(intent);
							} catch (Exception e) {
								// This code runs on the worker thread, so the dialog and the toast
								// below are posted to the UI thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										new AlertDialog.Builder(
												SelfStudyDetailActivity.this)
												.setTitle("操作失败")
												.setMessage("无法打开此类文件，请下载相关程序！")
												.setPositiveButton("确定",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {

															}
														}).create().show();
									}
								});
								e.printStackTrace();
							}
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(SelfStudyDetailActivity.this,
											"文件预览失败", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();

			}
		});

	}

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The resource is looked up by the type and id received from the intent.
		String path = ChatHttpUrl.HOSTURL + CloudResourceUrl.GETRESDETAIL
				+ "?res_type=" + restype + "&res_id=" + id;
		HttpTask mytask = new HttpTask(path, null) {

			@Override
			public void onStart() {
				WaitProgressDialog.show(SelfStudyDetailActivity.this, true,
						true);
			}

			@Override
			public void onSuccess(String json) {
				// onFinished reads res, so binding relies on this parse having run before it.
				res = JSON.parseObject(json, CloudResource.class);

			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				try {
					// Each field replaces the layout's default text only when the server value is
					// non-empty.
					if (null != res.getTitle()
							&& !TextUtils.isEmpty(res.getTitle()))
						titleText.setText(res.getTitle());
					if (null != res.getAuthor()
							&& !TextUtils.isEmpty(res.getAuthor()))
						authortext.setText(res.getAuthor());
					if (null != res.getUnit()
							&& !TextUtils.isEmpty(res.getUnit()))
						unit.setText(res.getUnit());
					if (null != res.getGrade()
							&& !TextUtils.isEmpty(res.getGrade()))
						grade.setText(res.getGrade());
					if (null != res.getSubject()
							&& !TextUtils.isEmpty(res.getSubject()))
						subject.setText(res.getSubject());
					if (null != res.getAddtime()
							&& !TextUtils.isEmpty(res.getAddtime()))
						addtime.setText(res.getAddtime());
					if (null != res.getContent()
							&& !TextUtils.isEmpty(res.getContent()))
						content.setText(Html.fromHtml(res.getContent()));
					// Must run before the adapters are built, because it creates the two lists
					// they wrap.
					getFiles(res.getFile());
					videosAdapter = new SimpleAdapter(
							SelfStudyDetailActivity.this, videofiles,
							R.layout.item_gridview, new String[] { "name" },
							new int[] { R.id.tvname });
					videogridview.setAdapter(videosAdapter);

					jiaoanAdapter = new SimpleAdapter(
							SelfStudyDetailActivity.this, jiaoanfiles,
							R.layout.item_fileview, new String[] { "image",
									"name" }, new int[] { R.id.iv_image,
									R.id.tvname });
					jiaoanlistview.setAdapter(jiaoanAdapter);

					// This same list object is later mutated by submitComment, so a new comment
					// shows up through notifyDataSetChanged.
					comments = res.getComments();
					commentsAdapter = new CloudResourceCommentsAdapter(
							comments, SelfStudyDetailActivity.this);
					commentlistview.setAdapter(commentsAdapter);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		new AsynHttp(mytask);
	}

	/**
	 * Sorts URLs by the text after the last dot, with case-sensitive matches: ".tcw" becomes a
	 * video named "录像" plus a 1-based counter, ".doc"/".docx" and ".ppt"/".pptx" become documents
	 * named by their last path segment, and anything else is dropped. For example, ["a/x.tcw",
	 * "a/b.pptx", "a/c.tcw"] gives videos 录像1 and 录像2 and one document, b.pptx. A URL ending in
	 * "/" only sets the document label to "暂无".
	 */
	private void getFiles(String[] files) {
		// Both lists are recreated on each call, so a null or empty array still leaves the
		// adapters with empty, non-null lists.
		jiaoanfiles = new ArrayList<Map<String, Object>>();
		videofiles = new ArrayList<Map<String, Object>>();
		if (null != files && files.length > 0) {
			int lesson_i = 1;
			for (int i = 0; i < files.length; i++) {
				String url = files[i];
				// 只有目录，没有文件名
				if (url.lastIndexOf("/") == (url.length() - 1)) {
					docview.setText("暂无");
				} else {
					int index = url.lastIndexOf(".");
					// 判断文件类型
					String last = url.substring(index);
					if (".tcw".equals(last)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", "录像" + lesson_i);
						map.put("path", url);
						videofiles.add(map);
						// Counts videos only, so documents in between do not skip numbers.
						lesson_i++;
					} else if (".doc".equals(last) || ".docx".equals(last)) {
						// 文件名
						String name = url.substring(url.lastIndexOf("/") + 1);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", name);
						map.put("type", "doc");
						map.put("image", R.drawable.w);
						map.put("path", url);
						jiaoanfiles.add(map);
					} else if (".ppt".equals(last) || ".pptx".equals(last)) {
						// 文件名
						String name = url.substring(url.lastIndexOf("/") + 1);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", name);
						map.put("type", "ppt");
						map.put("image", R.drawable.p);
						map.put("path", url);
						jiaoanfiles.add(map);
					}
				}
			}
		}
	}

	/**
	 * 提交评论
	 * 
	 * @param v
	 */
	public void submitComment(View v) {
		// The text is kept in a final local so the success callback can echo it after the box has
		// been cleared.
		final String content = commentedit.getText().toString();
		if (null != content && !content.isEmpty()) {
			// Cleared as soon as the request is sent, before the server has answered.
			commentedit.setText("");
			// Uri.encode escapes the comment so spaces and symbols survive as one query parameter.
			String url = ChatHttpUrl.HOSTURL + CloudResourceUrl.ADDCOMMENT
					+ "?res_type=" + restype + "&res_id=" + id + "&u_id="
					+ user.getId() + "&u_type=" + user.getUsertype()
					+ "&content=" + Uri.encode(content);
			HttpTask mytask = new HttpTask(url, null) {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(String json) {
					responseStr = json;
				}

				@Override
				public void onFinished() {
					// Only a body of exactly "1" counts as accepted; any other body, or none, is
					// shown as a failure through onError.
					if ("1".equals(responseStr)) {

						Toast.makeText(SelfStudyDetailActivity.this,
								"提交成功，等待管理员审核！", Toast.LENGTH_SHORT).show();
						CloudResourceComment comment = new CloudResourceComment();
						comment.setAuthor(user.getName());
						comment.setContent(content);
						// Stores the current time in milliseconds wrapped as text, e.g. 12345 ms
						// becomes "Date(12345)".
						comment.setAddtime("Date(" + new Date().getTime() + ")");
						// comments is null when the resource loaded without comments or never
						// loaded, so a list and a matching adapter are created before inserting.
						if (null == comments) {
							comments = new ArrayList<CloudResourceComment>();
							commentlistview.setAdapter(commentsAdapter = new CloudResourceCommentsAdapter(comments, SelfStudyDetailActivity.this));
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
					Toast.makeText(SelfStudyDetailActivity.this, "评论失败，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
			};
			new AsynHttp(mytask);
		} else {
			Toast.makeText(this, "评论不能为空！", Toast.LENGTH_SHORT).show();
		}

	}

}
