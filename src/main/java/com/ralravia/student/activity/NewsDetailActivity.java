/*
 * Shows one news item with native views: the title and time come from the launching intent, while
 * the body HTML and the attachment list are fetched from the server by id. The fetch callback
 * stores the first returned item's content and files in fields, and onFinished pushes them into
 * the text view and the attachment list. Tapping an attachment downloads it on a worker thread
 * into a fixed folder on external storage. The file is then handed to an external viewer chosen by
 * MIME type, and a dialog or toast reports failure on the UI thread.
 */
package com.ralravia.student.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.http.AppHttpUrl;
import com.ralravia.http.DownLoadManager;
import com.ralravia.student.R;
import com.ralravia.student.adapter.MyNewsFilesListAdapter;
import com.ralravia.student.domain.NewsInfomation;
import com.ralravia.student.domain.NewsInfomationFile;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.NoScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {
	private TextView title;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvContent;
	String contentHtml;
	
	private NoScrollListView fileslist;
	/**
	 * Filled only from the server response and shared with the adapter and the click listener;
	 * stays null until a response with at least one item arrives.
	 */
	ArrayList<NewsInfomationFile> files = null;
	MyNewsFilesListAdapter adapter;
	
	//新闻类型：1为教研之窗，2为通知，3为公告
	int type;
	/**
	 * -1 is the marker for "no id in the intent", in which case nothing is fetched.
	 */
	long n_id;
	String n_title;
	String n_time;
	String level;
	int n_level;//为1是省级，2为市级，3为区级，4为校级
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		title = (TextView)findViewById(R.id.title);
		tvContent = (TextView)findViewById(R.id.tv_context);
		tvTime = (TextView)findViewById(R.id.tv_time);
		fileslist = (NoScrollListView)findViewById(R.id.files_list);
		
		Intent intent=getIntent();
		// With the default 0 none of the switch cases match, so the heading keeps the text from
		// the layout.
		type =intent.getIntExtra("type", 0);
		n_level =intent.getIntExtra("n_level", 1);
		n_id = intent.getLongExtra("n_id", -1);
		n_title = intent.getStringExtra("n_title");
		n_time = intent.getStringExtra("n_time");
		
		switch (type) {
		case 1:
			title.setText("教研之窗");
			break;
		case 2:
			title.setText("通知");
			break;
		case 3:
			title.setText("公告");
			break;

		default:
			break;
		}
		
		switch (n_level) {
		case 1:
			level="【省】";
			break;
		case 2:
			level="【市】";
			break;
		case 3:
			level="【区】";
			break;
		case 4:
			level="【校】";
			break;

		default:
			break;
		}
		
		// The level tag follows the title, e.g. title "X" with n_level 2 shows "X【市】".
		tvTitle.setText(n_title+level);
		
		tvTime.setText("时间："+n_time);
		if(n_id!=-1){
			getNewsDetail(n_id);
		}
		
		fileslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Evaluated once when the listener is created; the same folder is used as the download
			// target and for the existence check afterwards.
			String dirpath = Environment.getExternalStorageDirectory().getPath() + "/ralravia/doc/";
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final NewsInfomationFile nfile=files.get(position);
				// Attachments without a URL are ignored silently.
				if(nfile.getFileurl()==null||nfile.getFileurl().equals("")){
					return;
				}
				// The download and the viewer launch run on a new thread; success is judged only
				// by whether the named file exists afterwards.
				Thread thready = new Thread(new Runnable() {
					@Override
					public void run() {
						DownLoadManager.getDocFromServer(nfile.getFileurl(), dirpath, nfile.getFilename());
						File file = new File(dirpath, nfile.getFilename());
						if (file.exists()) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Uri u = Uri.fromFile(file);
								// 按附件的扩展名取类型,认不出的仍按Word文档打开
								String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
										nfile.getFilename().substring(nfile.getFilename().lastIndexOf(".") + 1).toLowerCase());
								intent.setDataAndType(u, type != null ? type : "application/msword");
								// If no installed app handles the type, startActivity throws and
								// the catch below shows the failure dialog.
								startActivity(intent);
							} catch (Exception e) {
								// 对话框只能在主线程创建
								runOnUiThread(new Runnable() {
									public void run() {
										Dialog dialog = new AlertDialog.Builder(NewsDetailActivity.this).setTitle("操作失败")//设置对话框标题  
												.setMessage("无法打开此类文件，请下载相关程序！")// 设置显示的内容    	  
												.setPositiveButton("确定",new DialogInterface.OnClickListener() {// 添加确定按钮  
															public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件  
															}
														}).create();// 创建  
										dialog.show();
									}
								});
								e.printStackTrace();
							}
						} else {
							// The file is missing after the download call, so a toast is posted
							// back to the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(NewsDetailActivity.this, "文件预览失败", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				});
				thready.start();
			}
        });
	}
	
	public void getNewsDetail(long n_id){
		// The request uses the type from the intent as c, e.g. type 2 and id 15 give
		// "...appnewsdetail.ashx?c=2&id=15".
		String path=AppHttpUrl.APPHOSTURL+"/api/appnewsdetail.ashx"+"?c="+type+"&id="+n_id;
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json=new JSONObject(response);
					// The "ds" field is expected to hold a JSON array of news records; only the
					// first record is used.
					String newsString=json.optString("ds"); 
					List<NewsInfomation> news=JSON.parseArray(newsString, NewsInfomation.class);
					// An empty or null list leaves contentHtml and files as they were.
					if(news!=null&&news.size()>0){
						contentHtml = news.get(0).getN_content();
						files=news.get(0).getN_file();
					}
				} catch (Exception e) {
					// A parse failure is only logged; the fields stay unset and onFinished shows
					// nothing.
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(NewsDetailActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				if(contentHtml != null){
					// Html.fromHtml turns basic HTML tags into styled text; it does not render a
					// full page.
					tvContent.setText(Html.fromHtml(contentHtml));
				}
				if(files != null && files.size()>0){
					// The adapter is created only when there is at least one attachment, so items
					// without files keep an empty list.
					adapter=new MyNewsFilesListAdapter(NewsDetailActivity.this, files);
					fileslist.setAdapter(adapter);
				}
			}
		});
	}
	
	public void enterApp(View view) {

	}

	@Override
	public void back(View view) {
		finish();
	}
}
