/*
 * Shows one resource's details and lets the user open its Word attachment and post a comment.
 * onCreate reads the id and restype extras, then getData fetches the detail record. Its onFinished
 * fills the text views, keeps the last .doc or .docx attachment in url, shows that file's name in
 * docview and binds the comment list. Tapping docview downloads the file on a worker thread into a
 * fixed folder on external storage and opens it with a VIEW intent. submitComment sends the text
 * to the server and, when the reply is "1", puts a local copy at the top of the comment list and
 * updates the count.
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
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.WaitProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class BkDetailActivity extends BaseActivity {
    private TextView titleText;
    private TextView authortext;
    private TextView unit;
    private TextView grade;
    private TextView subject;
    private TextView addtime;
    private TextView content;
    private TextView docview;
    private TextView commentstab;
    private EditText commentedit;
    private NoScrollListView commentlistview;
    private CloudResourceCommentsAdapter commentsAdapter;
    private String restype ;
    private long id;
    private CloudResource res;
    private String responseStr;
    /**
     * Address of the Word attachment chosen in getData; while it is null or empty, tapping docview
     * does nothing.
     */
    private String url;
    /**
     * Comment list shared by the adapter and submitComment; it is null when the detail record had
     * no comments.
     */
    private ArrayList<CloudResourceComment> comments;
    User user = ChatApplication.getInstance().getUser_2();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bk_detail);
		titleText = (TextView) findViewById(R.id.titletext);
		authortext = (TextView) findViewById(R.id.authortext);
		unit = (TextView) findViewById(R.id.unit);
		grade = (TextView) findViewById(R.id.grade);
		subject = (TextView) findViewById(R.id.subject);
		addtime = (TextView) findViewById(R.id.addtime);
		content = (TextView) findViewById(R.id.content);
		docview = (TextView) findViewById(R.id.doc);
		commentstab = (TextView) findViewById(R.id.commentstab);
		commentedit = (EditText) findViewById(R.id.commentedit);
		commentlistview = (NoScrollListView) findViewById(R.id.commentlistview);
		// Makes the title the focused view when the screen opens.
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.requestFocus();
		titleText.requestFocusFromTouch();
		// Both extras must be present, as BkActivity puts them. getExtras returns null when the
		// intent carries none, and this call then throws.
		id = this.getIntent().getExtras().getLong("id");
		restype = this.getIntent().getExtras().getString("restype");
		getData();
		docview.setOnClickListener(new View.OnClickListener() {
			
			String dirpath = Environment.getExternalStorageDirectory().getPath() +"/ralravia/doc/";
			@Override
			public void onClick(View v) {
						// The download and the file checks run off the UI thread; every UI change
						// goes back through runOnUiThread.
						if(url != null && !url.equals("")){
							new Thread(new Runnable() {
								public void run() {
									// The file name is the text that getData set on docview, and
									// the same name is used to find the file after the download.
									DownLoadManager.getDocFromServer(url, dirpath, docview.getText().toString());
									final File file = new File(dirpath,docview.getText().toString());
									// Any existing file with that name counts as success,
									// including one left by an earlier download.
									if(file.exists()){
										try {
											Intent intent = new Intent("android.intent.action.VIEW");
											intent.addCategory("android.intent.category.DEFAULT");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri.fromFile(file);
											 intent.setDataAndType(uri, "application/msword");
											 BkDetailActivity.this.startActivity(intent);
										} catch (Exception e) {
											runOnUiThread(new Runnable(){
												@Override
												public void run() {
													Dialog dialog = new AlertDialog.Builder(BkDetailActivity.this)
									                .setTitle("操作失败")
									                .setMessage("无法打开此类文件，请下载相关程序！")
									                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
														@Override
														public void onClick(DialogInterface dialog, int which) {
															return;
														}
				
													})
									                .create();
													dialog.show();
												}
											});
							                e.printStackTrace(); 
										}
										 
									}else{
										runOnUiThread(new Runnable(){  
										    @Override  
										            public void run() {  
										            	  Toast.makeText(BkDetailActivity.this, "文件预览失败", Toast.LENGTH_LONG).show();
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
	public void back(View v){
		this.finish();
	}
	private void getData(){
		String url = ChatHttpUrl.HOSTURL+CloudResourceUrl.GETRESDETAIL+"?res_type="+restype+"&res_id="+this.id;
		HttpTask cTask = new HttpTask(url,null) {
			
			@Override
			public void onStart() {
				WaitProgressDialog.show(BkDetailActivity.this, true,true);
			}

			@Override
			public void onSuccess(String content) {
				res = JSON.parseObject(content, CloudResource.class);
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// If onSuccess did not run, res is null and the exception lands in the catch
				// below, so the layout text stays as it was.
				try{
					// Each field is written only when it is non-empty, so missing values keep the
					// layout's default text.
					if(res.getTitle()!= null && !TextUtils.isEmpty(res.getTitle())){
						titleText.setText(res.getTitle());
					}
					if(res.getAuthor()!= null && !TextUtils.isEmpty(res.getAuthor())){
						authortext.setText(res.getAuthor().trim());
					}
					if(res.getUnit()!= null && !TextUtils.isEmpty(res.getUnit())){
						unit.setText(res.getUnit().trim());
					}
					if(res.getGrade()!= null && !TextUtils.isEmpty(res.getGrade())){
						grade.setText(res.getGrade().trim());
					}
					if(res.getSubject()!= null && !TextUtils.isEmpty(res.getSubject())){
						subject.setText(res.getSubject().trim());
					}
					if(res.getAddtime()!= null && !TextUtils.isEmpty(res.getAddtime())){
						addtime.setText(res.getAddtime().trim());
					}
					if(res.getContent()!= null && !TextUtils.isEmpty(res.getContent())){
						content.setText(Html.fromHtml(res.getContent()));
					}
					String[] files = res.getFile();
					if(files != null && files.length >0){
							for(int i=0;i<files.length;i++){
								String path = files[i];
								// The extension is everything from the last dot and is compared
								// case-sensitively. A path with no dot throws here, and the catch
								// then skips the comment setup too.
								String doclast = path.substring(path.lastIndexOf("."));
								if((".doc").equals(doclast) || (".docx").equals(doclast)){
									// With several Word files the last one wins. For
									// ".../plans/unit1.docx", url keeps the full path and docview
									// shows "unit1.docx".
									BkDetailActivity.this.url = path;
									int s = path.lastIndexOf("/");
									path = path.substring(s+1);
									docview.setText(path);
								}
							}
					}
					comments = res.getComments();
					// The adapter may receive a null list; submitComment replaces it with a new
					// list and adapter when the first comment is posted.
					commentsAdapter = new CloudResourceCommentsAdapter(comments,BkDetailActivity.this);
					commentlistview.setAdapter(commentsAdapter);
					// The tab shows the comment count: 3 comments give the label ending in (3),
					// and a null list gives only (0).
					commentstab.setText(comments != null?"备课评价（"+comments.size()+"）":"（0）");
				}catch(Exception e){
					e.printStackTrace();
				}
			}};
			
			new AsynHttp(cTask);
		
	}
	public void submitComment(View v){
		 String content = commentedit.getText().toString();
		 // An empty box shows a toast and sends nothing; text made only of whitespace is still
		 // sent.
		 if(content == null || content.isEmpty()){
		 	  Toast.makeText(this, "评论不能为空！", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 // The box is cleared before the request, so the text is gone even if posting fails.
		 commentedit.setText("");
			// Only the comment text is URL-encoded; the ids and types are appended as they are.
			String url = ChatHttpUrl.HOSTURL+CloudResourceUrl.ADDCOMMENT+"?res_type="+restype+"&res_id="+this.id+"&u_id="+user.getId()+"&u_type="+user.getUsertype()+"&content="+Uri.encode(content);
			HttpTask cTask = new HttpTask(url,null) {
				
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String response) {
					responseStr = response;
				}

				@Override
				public void onFinished() {
					// The server signals success with the body "1"; any other body, or no body,
					// reports failure through onError.
					if("1".equals(responseStr)){
						Toast.makeText(BkDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						CloudResourceComment comment = new CloudResourceComment();
						comment.setAuthor(user.getName());
						comment.setContent(content);
						// The local copy gets the user's name as author and the current time in
						// the Date(millis) form, for example Date(1000) for 1000 ms after the
						// epoch.
						comment.setAddtime("Date("+(new Date()).getTime()+")");
						if(comments == null){
							comments = new ArrayList<CloudResourceComment>();
							commentlistview.setAdapter(commentsAdapter = new CloudResourceCommentsAdapter(comments, BkDetailActivity.this));
						}
						// Inserting at index 0 keeps the newest comment at the top.
						comments.add(0, comment );
						commentsAdapter.notifyDataSetChanged();
						commentstab.setText(comments != null?"备课评价（"+comments.size()+"）":"（0）");
					}else{
						onError();
					}
				}
				@Override
				public void onError() {
					Toast.makeText(BkDetailActivity.this, "评论失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			};
			new AsynHttp(cTask);
		
		
		
	}
}
