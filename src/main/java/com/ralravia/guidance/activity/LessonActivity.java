/*
 * Shows one lesson's resources, fetched from defaulthandlerlist.ashx with the id passed in the
 * launching intent, and opens each according to its type. onCreate reads the intent extras, fills
 * the header and calls getData, which rebuilds grammars and starts a background download for each
 * non-video resource into a per-lesson folder on external storage. For users with the role name
 * "教师" the adapter appends one extra row; tapping it picks a video through ImageGridActivity, and
 * onActivityResult uploads that file with UploadProgressTask. The task reports back through
 * handler, which shows a toast and reloads the list on success.
 */
package com.ralravia.guidance.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.guidance.damain.Grammar;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.http.UploadProgressTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程
 */
public class LessonActivity extends BaseActivity {
	// 接收上传了视频 返回视频路径
	public static final int REQUEST_CODE_SELECT_VIDEO = 1;
	private TextView title;
	private TextView xueke;
	private TextView author;
	private ListView jiaoanList;
	private String gid;
	private String text;
	private String subject;
	private String teacher;
	private List<Grammar> grammars = new ArrayList<Grammar>();
	private MyGrammarListAdapter jiaoanListAdapter;
	private UploadProgressTask post;
	/**
	 * Receives UploadProgressTask results: what 1 shows a success toast and reloads the list, what
	 * 2 shows a failure toast, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(LessonActivity.this, "上传视频成功，刷新页面", Toast.LENGTH_LONG).show();
				getData();
				break;
			case 2:
				Toast.makeText(LessonActivity.this, "上传视频失败，请稍后重试", Toast.LENGTH_LONG).show();
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson);
		initWidget();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be present; id becomes gid, which is used in the request URL, the upload
		// parameters and the storage folder names.
		gid = bundle.getString("id");
		text = bundle.getString("text");
		subject = bundle.getString("subject");
		teacher = bundle.getString("teacher");
		title.setText(text);
		xueke.setText(subject);
		author.setText(teacher);
		getData();
		jiaoanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A position past the end of grammars can only be the extra upload row, which the
				// adapter adds only for that role.
				if (position < grammars.size()) {
					Grammar grammar = grammars.get(position);
					switch (grammar.getType()) {
					case 1:
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String path = grammar.getPath();
							Uri uri = Uri.parse(path);
							intent.setDataAndType(uri, "video/*");
							startActivity(intent);
						} catch (Exception e) {
							Dialog dialog = new AlertDialog.Builder(LessonActivity.this).setTitle("操作失败")
									.setMessage("无法打开此类文件，请下载相关程序！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface di, int position) {
										}
									}).create();
							dialog.show();
						}
						break;
					case 2:
						// Types 2 to 4 open GrammarActivity with the remote path and the local
						// folder that the download thread in getData writes into.
						Intent ppt_intent = new Intent(LessonActivity.this, GrammarActivity.class);
						ppt_intent.putExtra("path", grammar.getPath());
						ppt_intent.putExtra("savePath", grammar.getSavePath());
						ppt_intent.putExtra("title", grammar.getTitle());
						startActivity(ppt_intent);
						break;
					case 3:
						Intent word_intent = new Intent(LessonActivity.this, GrammarActivity.class);
						word_intent.putExtra("path", grammar.getPath());
						word_intent.putExtra("savePath", grammar.getSavePath());
						word_intent.putExtra("title", grammar.getTitle());
						startActivity(word_intent);
						break;
					case 4:
						Intent pic_intent = new Intent(LessonActivity.this, GrammarActivity.class);
						pic_intent.putExtra("path", grammar.getPath());
						pic_intent.putExtra("savePath", grammar.getSavePath());
						pic_intent.putExtra("title", grammar.getTitle());
						pic_intent.putExtra("type", "pic");
						// Keeps the last path segment as the file name: for a/b/c.jpg the last
						// slash comes before c.jpg, so name is c.jpg; with no slash the whole path
						// is kept.
						String name = grammar.getPath();
						int index = name.lastIndexOf("/");
						name = name.substring(index == -1 ? 0 : index + 1);
						pic_intent.putExtra("name", name);
						startActivity(pic_intent);
						break;
					}
				} else {// 弹出界面 点击+ 跳转到相册界面 查看有没有视频
					Intent intent = new Intent(LessonActivity.this, ImageGridActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // 视频
				data.getIntExtra("dur", 0);// 获取视频时间
				String videoPath = data.getStringExtra("path"); // 获取选择的视频在sd卡中的路径
				File file = new File(videoPath);
				if (file.exists()) {
					// The lesson id and the user id go in the params map and the chosen file under
					// the key video, both passed to UploadProgressTask for
					// defaultmobileupload.ashx.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("caseID", gid);
					params.put("userID", ChatApplication.getInstance().getUser_2().getId() + "");
					HashMap<String, String> videopaths = new HashMap<String, String>();
					videopaths.put("video", videoPath);
					post = new UploadProgressTask(LessonActivity.this, videopaths, GuidanceHttpUrl.HOSTURL
							+ "/defaultmobileupload.ashx", params, handler);
					post.execute();
				} else {
					Toast.makeText(this, "file not exists", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initWidget() {
		title = (TextView) findViewById(R.id.daoxuean_title);
		xueke = (TextView) findViewById(R.id.daoxuean_xueke);
		author = (TextView) findViewById(R.id.daoxuean_author);
		jiaoanList = (ListView) findViewById(R.id.jiaoanlist);
	}

	private void getData() {
		// The progress dialog is shown in onStart and hidden in onFinished.
		String path = GuidanceHttpUrl.HOSTURL + "/defaulthandlerlist.ashx" + "?id=" + gid;
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(LessonActivity.this, true, true);
			}

			@Override
			public void onSuccess(String response) {
				try {
					// Cleared and refilled in place because the adapter keeps a reference to this
					// same list.
					grammars.clear();
					// The response is a top-level JSON array; l_id and l_sourcetype are required,
					// while missing optString fields become empty strings. A JSONException stops
					// the loop but keeps the items already added.
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						int l_id = jsonObject.getInt("l_id");
						int l_sourcetype = jsonObject.getInt("l_sourcetype");
						String l_sourcename = jsonObject.optString("l_sourcename");
						final Grammar grammar = new Grammar(l_id, l_sourcetype, l_sourcename);
						final String path = jsonObject.optString("l_sourceurl");
						grammar.setPath(path);
						// 如果不是视频则存储到本地
						if (l_sourcetype > 1) {
							// Example: lesson gid 7 with a type 2 resource whose l_id is 3 gives
							// the folder <external storage>/campusChat/lesson7/ppt3; types 3 and 4
							// use doc and pic instead of ppt.
							String dirpath = null;
							switch (l_sourcetype) {
							case 2:
								dirpath = Environment.getExternalStorageDirectory().getPath() + "/campusChat/lesson"
										+ gid + "/ppt" + l_id;
								break;
							case 3:
								dirpath = Environment.getExternalStorageDirectory().getPath() + "/campusChat/lesson"
										+ gid + "/doc" + l_id;
								break;
							case 4:
								dirpath = Environment.getExternalStorageDirectory().getPath() + "/campusChat/lesson"
										+ gid + "/pic" + l_id;
								break;
							default:
								break;
							}
							File folder = new File(dirpath);
							if (!folder.exists()) {
								folder.mkdirs();
							}
							grammar.setSavePath(dirpath);
							final String dpath = dirpath;
							// Starts one thread per resource; each piece of the URL field, split
							// on |, is fetched from HOSTURL plus that piece and saved under its
							// last path segment. The list is shown without waiting for these
							// downloads.
							new Thread(new Runnable() {
								@Override
								public void run() {
									String[] resurls1 = path.split("\\|");
									for (int k = 0; k < resurls1.length; k++) {
										String fileName = resurls1[k].substring(resurls1[k].lastIndexOf("/") + 1);
										DownLoadManager.getImageFromServer(GuidanceHttpUrl.HOSTURL + resurls1[k],
												dpath, fileName);
									}
								}
							}).start();
						}
						// Video resources are added with only a path and no save folder.
						grammars.add(grammar);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// The adapter is created on the first finish and only notified after that, since
				// it shares grammars.
				if (jiaoanListAdapter != null) {
					jiaoanListAdapter.notifyDataSetChanged();
				} else {
					jiaoanListAdapter = new MyGrammarListAdapter(LessonActivity.this, grammars);
					jiaoanList.setAdapter(jiaoanListAdapter);
				}
				WaitProgressDialog.hideDialog();
			}
		});
	}

	/**
	 * Static so it holds no reference to the activity other than the context passed in; it reads
	 * the caller's list directly.
	 */
	public static class MyGrammarListAdapter extends BaseAdapter {
		private Context context;
		private List<Grammar> grammars;

		public MyGrammarListAdapter(Context context, List<Grammar> grammars) {
			this.context = context;
			this.grammars = grammars;
		}

		@Override
		public int getCount() {
			// Adds one row beyond the resources for the role name "教师"; for example, 3 resources
			// give a count of 4, and the last row is the upload row.
			return "教师".equals(ChatApplication.getInstance().getUser_2().getRole_name()) ? grammars.size() + 1 : grammars
					.size();
		}

		@Override
		public Object getItem(int position) {
			// The extra upload row has no backing item, so it returns null for it.
			return position < grammars.size() ? grammars.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private static class ViewHolder {
			ImageView image;
			TextView text;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored as their tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.grammarlist, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.homelistimage);
				holder.text = (TextView) convertView.findViewById(R.id.homelisttext);
				convertView.setTag(holder);
			}
			if (position < grammars.size()) {
				switch (grammars.get(position).getType()) {
				case 1:
					holder.image.setImageResource(R.drawable.v);
					break;
				case 2:
					holder.image.setImageResource(R.drawable.p);
					break;
				case 3:
					holder.image.setImageResource(R.drawable.w);
					break;
				case 4:
					holder.image.setImageResource(R.drawable.i);
					break;
				}
				holder.text.setText(grammars.get(position).getTitle());

			} else {// 最后添加一个表示添加按钮
				holder.image.setImageResource(R.drawable.account_item_add);
				holder.text.setText("上传录像视频");
			}
			return convertView;
		}
	}
}
