/*
 * Shows the detail page of one cloud resource, identified by the "id" and "restype" intent extras.
 * getData fetches the resource as JSON and fills the text views in onFinished. getFiles splits the
 * resource's file paths into video entries for the grid and document entries for the list. Tapping
 * a video hands its URL to an external video viewer; tapping a document downloads it on a
 * background thread into a folder on external storage and opens it with a Word or PowerPoint MIME
 * type. submitComment posts a comment and, on the reply "1", puts a local copy at the top of the
 * comment list.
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

public class TbktDetailActivity extends BaseActivity {

	private ListView commentlistview, jiaoanlistview;
	private GridView videogridview;
	private TextView titleText;

	private CloudResource res;
	private String responseStr;
	private EditText commentedit;
	/**
	 * Resource id from the "id" extra; it is sent as res_id by both getData and submitComment.
	 */
	private long id;
	private TextView authortext, unit, grade, subject, addtime, content,
			docview;
	private String url, restype;
	/**
	 * Rebuilt by getFiles on each load; every map has "name" and "path", and document maps also
	 * carry "type" ("doc" or "ppt") and "image", which the adapters and click handlers read.
	 */
	private List<Map<String, Object>> jiaoanfiles, videofiles;

	private ArrayList<CloudResourceComment> comments;
	private CloudResourceCommentsAdapter commentsAdapter;
	private SimpleAdapter videosAdapter, jiaoanAdapter;

	/**
	 * Read when the activity object is constructed; submitComment uses its id, user type and name.
	 */
	User user = ChatApplication.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tbkt_detail);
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
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.requestFocus();
		titleText.requestFocusFromTouch();
		// getExtras() must be non-null, and the starting intent must carry a long "id" and a
		// "restype" string, as TkygActivity supplies.
		id = getIntent().getExtras().getLong("id");
		restype = getIntent().getExtras().getString("restype");
		// The request is asynchronous, so the lists and adapters exist only after its onFinished
		// runs; until then the grid and list have no items to click.
		getData();

		videogridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes videofiles directly, because the grid adapter was built
				// from that same list in the same order.
				url = videofiles.get(position).get("path").toString();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.parse(url);
					intent.setDataAndType(uri, "video/*");
					startActivity(intent);
				} catch (Exception e) {
					Dialog dialog = new AlertDialog.Builder(
							TbktDetailActivity.this)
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

		jiaoanlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Downloaded documents are kept under this folder on external storage, named by the
			// file name taken from the path.
			String dirpath = Environment.getExternalStorageDirectory()
					.getPath() + "/ralravia/doc/";

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String url = jiaoanfiles.get(position).get("path")
						.toString();
				final String type = jiaoanfiles.get(position).get("type")
						.toString();
				final String name = jiaoanfiles.get(position).get("name")
						.toString();
				// An empty path gives nothing to download, so the click is ignored.
				if (url == null || url.equals("")) {
					return;
				}
				// The download is network I/O, so it runs on a new thread rather than the UI
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						DownLoadManager.getDocFromServer(url, dirpath, name);
						// Success is judged only by the file existing afterwards, so a file of the
						// same name left by an earlier download also counts as found.
						final File file = new File(dirpath, name);
						if (file.exists()) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Uri uri = Uri.fromFile(file);
								// getFiles sets "type" only to "doc" or "ppt"; .docx and .pptx
								// files get the same older MIME types as .doc and .ppt.
								if ("doc".equals(type)) {
									intent.setDataAndType(uri,
											"application/msword");
								} else {
									intent.setDataAndType(uri,
											"application/vnd.ms-powerpoint");
								}
								startActivity(intent);
							} catch (Exception e) {
								// dialogs must be built on the UI thread
								TbktDetailActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Dialog dialog = new AlertDialog.Builder(
												TbktDetailActivity.this)
												.setTitle("操作失败")
												.setMessage("无法打开此类文件，请下载相关程序！")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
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
							// Toasts have to be shown from the UI thread, so the failure message
							// is posted there.
							TbktDetailActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(TbktDetailActivity.this,
											"文件预览失败", Toast.LENGTH_LONG)
											.show();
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

	private void getData() {
		// For example, restype "k" and id 12 give HOSTURL + GETRESDETAIL +
		// "?res_type=k&res_id=12".
		String path = ChatHttpUrl.HOSTURL + CloudResourceUrl.GETRESDETAIL
				+ "?res_type=" + restype + "&res_id=" + id;
		HttpTask task = new HttpTask(path, null) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(TbktDetailActivity.this, true, true);
			}

			@Override
			public void onSuccess(String response) {
				// Only stores the parsed object; all view work waits for onFinished.
				res = JSON.parseObject(response, CloudResource.class);
			}

			@Override
			public void onFinished() {
				// The wait dialog is hidden before the views are filled, so it closes even if
				// filling throws.
				WaitProgressDialog.hideDialog();
				// If no response was parsed, res is still null; the resulting exception is printed
				// and the remaining views, lists and adapters are left unset.
				try {
					// Each field is written only when non-empty, so the layout's default text
					// stays for missing values.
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
					// Must run before the two adapters are built, because it creates the
					// videofiles and jiaoanfiles lists they wrap.
					getFiles(res.getFile());
					videosAdapter = new SimpleAdapter(TbktDetailActivity.this,
							videofiles, R.layout.item_gridview,
							new String[] { "name" }, new int[] { R.id.tvname });
					videogridview.setAdapter(videosAdapter);

					jiaoanAdapter = new SimpleAdapter(TbktDetailActivity.this,
							jiaoanfiles, R.layout.item_fileview, new String[] {
									"image", "name" }, new int[] {
									R.id.iv_image, R.id.tvname });
					jiaoanlistview.setAdapter(jiaoanAdapter);

					// This may be null when the server sends no comments; submitComment creates
					// the list and adapter in that case.
					comments = res.getComments();
					commentsAdapter = new CloudResourceCommentsAdapter(comments,
							TbktDetailActivity.this);
					commentlistview.setAdapter(commentsAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		new AsynHttp(task);

	}

	/**
	 *  分开教案、课件
	 * 
	 * @param files
	 */
	private void getFiles(String[] files) {
		// Fresh lists on every call, so a reload never keeps entries from an earlier response.
		jiaoanfiles = new ArrayList<Map<String, Object>>();
		videofiles = new ArrayList<Map<String, Object>>();
		if (files != null && files.length > 0) {
			// Videos are labelled with a running number starting at 1, in the order their paths
			// appear.
			int count = 1;
			for (int i = 0; i < files.length; i++) {
				String path = files[i];
				// A path ending in "/" has no file name: for "/res/" the last slash is at index 4,
				// which equals length - 1, so only the placeholder text is shown.
				int lastIndex = path.lastIndexOf("/");
				if (lastIndex == path.length() - 1) {
					docview.setText("暂无");
				} else {
					// The suffix includes the dot: "a/b/c.docx" gives ".docx". The comparisons are
					// case-sensitive, and paths with other suffixes are skipped.
					int index = path.lastIndexOf(".");
					String fileSuffix = path.substring(index);
					if (".tcw".equals(fileSuffix)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", "录像" + count);
						map.put("path", path);
						videofiles.add(map);
						count++;
					} else if (".doc".equals(fileSuffix)
							|| ".docx".equals(fileSuffix)) {
						// For "a/b/c.docx", lastIndex is 3 and the name is "c.docx"; it is both
						// the displayed label and the downloaded file's name.
						String name = path.substring(lastIndex + 1);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", name);
						map.put("type", "doc");
						// The drawable id fills iv_image through the adapter's "image" key.
						map.put("image", R.drawable.w);
						map.put("path", path);
						jiaoanfiles.add(map);
					} else if (".ppt".equals(fileSuffix)
							|| ".pptx".equals(fileSuffix)) {
						String name = path.substring(lastIndex + 1);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", name);
						map.put("type", "ppt");
						map.put("image", R.drawable.p);
						map.put("path", path);
						jiaoanfiles.add(map);
					}

				}
			}

		}
	}

	public void submitComment(View v) {
		final String content = commentedit.getText().toString();
		// Only an empty string is rejected; text made of spaces alone is still sent.
		if (content == null || content.isEmpty()) {
			Toast.makeText(this, "评论不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The field is cleared before the request, and the text survives in the final local
		// content for onFinished.
		commentedit.setText("");
		String path = ChatHttpUrl.HOSTURL + CloudResourceUrl.ADDCOMMENT
				+ "?res_type=" + restype + "&res_id=" + id + "&u_id="
				+ user.getId() + "&u_type=" + user.getUsertype() + "&content="
				+ Uri.encode(content);
		HttpTask task = new HttpTask(path, null) {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {
				// The reply is kept in a field because onFinished, not onSuccess, decides what
				// happens.
				responseStr = response;
			}

			@Override
			public void onFinished() {
				// The server answers "1" when it accepts the comment.
				if ("1".equals(responseStr)) {
					Toast.makeText(TbktDetailActivity.this, "提交成功，等待管理员审核！",
							Toast.LENGTH_SHORT).show();
					CloudResourceComment comment = new CloudResourceComment();
					comment.setAuthor(user.getName());
					comment.setContent(content);
					// Stores the current time in milliseconds wrapped as Date(...) text.
					comment.setAddtime("Date(" + new Date().getTime() + ")");
					// Comments are null when the server sent none or getData has not finished; a
					// new list and adapter are created and attached first.
					if (comments == null) {
						comments = new ArrayList<CloudResourceComment>();
						commentlistview.setAdapter(commentsAdapter = new CloudResourceCommentsAdapter(comments, TbktDetailActivity.this));
					}
					// Index 0 puts the newest comment at the top.
					comments.add(0, comment);
					commentsAdapter.notifyDataSetChanged();
				} else {
					// Any other reply shows the same failure toast as a request error.
					onError();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(TbktDetailActivity.this, "评论失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}

		};
		new AsynHttp(task);
	}
}
