/*
 * Shows one news item as a server-rendered page in a WebView with JavaScript enabled. The page URL
 * is built from the type and id in the intent, and a custom WebViewClient takes over every
 * navigation. Links ending in one of six Office extensions are downloaded on a worker thread into
 * a folder on external storage and opened in an external app. Any other link is loaded in the same
 * view. Load errors reveal an error panel that reloadWeb hides again, and the back key walks the
 * WebView history before closing the screen.
 */
package com.ralravia.student.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.http.AppHttpUrl;
import com.ralravia.http.DownLoadManager;
import com.ralravia.student.R;
import com.ralravia.widget.ProgressWebView;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailWebViewActivity extends BaseActivity {
	private ProgressWebView myWebView = null;
	String urlPath;
	String title; 
	private TextView tvTitle;
	
	//新闻类型：1为教研之窗，2为通知，3为公告
	int type;
	long n_id;
	
	private LinearLayout error;  
	TextView errorMes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_webview);
		
		Intent intent=getIntent();
		type =intent.getIntExtra("type", 0);
		n_id = intent.getLongExtra("n_id", -1);
		// e.g. type 3 and id 7 give "...appnewdetail.aspx?c=3&id=7"; the defaults 0 and -1 are
		// inserted as they are.
		urlPath=AppHttpUrl.APPHOSTURL+"/api/appnewdetail.aspx"+"?c="+type+"&id="+n_id;
		switch (type) {
		case 1:
			title="教研之窗";
			break;
		case 2:
			title="通知";
			break;
		case 3:
			title="公告";
			break;

		default:
			break;
		}
		tvTitle=(TextView)findViewById(R.id.title);
		tvTitle.setText(title);
		
		error=(LinearLayout)findViewById(R.id.error);
		// Hidden until onReceivedError shows it.
		error.setVisibility(View.GONE);
		errorMes=(TextView)findViewById(R.id.errorMes);
		
		if(urlPath!=null){
			error.setVisibility(View.GONE);
			myWebView = (ProgressWebView) findViewById(R.id.webview);  
	        myWebView.getSettings().setJavaScriptEnabled(true);
	        myWebView.loadUrl(urlPath);
	        myWebView.setWebViewClient(new MyWebViewClient());
		}else{
			error.setVisibility(View.VISIBLE);
			errorMes.setText(R.string.page_unexist);
		}
		
		
	}
	
	 /**
	  * Retry action: hides the error panel and reloads the page currently in the WebView.
	  */
	 public void reloadWeb(View view){
		error.setVisibility(View.GONE);
		myWebView.reload();
	 }
	
	private class MyWebViewClient extends WebViewClient {
		  public void onPageFinished(WebView view, String url) {
		  	super.onPageFinished(view, url);
		  }
		  public void onReceivedError(WebView view, int errorCode,  
		            String description, String failingUrl) { 
			 // The panel stays visible until reloadWeb hides it.
			 error.setVisibility(View.VISIBLE);
		     super.onReceivedError(view, errorCode, description, failingUrl);
		  }
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url){
			  // A URL ending in "/" is treated as a page and loaded directly.
			  if(url.lastIndexOf("/")==url.length()-1){
				  view.loadUrl(url);
			  }else{
				  // For ".../files/plan.docx" this yields last ".docx" and name "plan.docx"; the
				  // comparisons below are case-sensitive, so ".DOCX" is loaded as a page.
				  final int index=url.lastIndexOf(".");
				  final String last=url.substring(index);
				  final String name=url.substring(url.lastIndexOf("/")+1);
				  if(".doc".equals(last)||".docx".equals(last)||".ppt".equals(last)||".pptx".equals(last)||".xls".equals(last)||".xlsx".equals(last)){
					  String dirpath = Environment.getExternalStorageDirectory().getPath() + "/ralravia/doc/";
					  final String uri=url;
					  final String dpath=dirpath;						
					  Thread thready = new Thread(new Runnable() {
						@Override
						public void run() {
							// The file is saved under the last path segment of the URL, and the
							// existence check below uses that same name.
							DownLoadManager.getDocFromServer(uri, dpath, name);
							File file = new File(dpath, name);
							if (file.exists()) {
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Uri u = Uri.fromFile(file);
									// The MIME type follows the extension group; only xls and xlsx
									// reach the final branch.
									if(".doc".equals(last)||".docx".equals(last)){
										intent.setDataAndType(u,"application/msword");
									}else if(".ppt".equals(last)||".pptx".equals(last)){
										intent.setDataAndType(u,"application/vnd.ms-powerpoint");
									}else{
										intent.setDataAndType(u,"application/vnd.ms-excel");
									}
									startActivity(intent);
								} catch (Exception e) {
									// 对话框只能在主线程创建
									runOnUiThread(new Runnable() {
										public void run() {
											Dialog dialog = new AlertDialog.Builder(NewsDetailWebViewActivity.this).setTitle("操作失败")//设置对话框标题  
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
								// No file at the expected path after the download, so a toast is
								// posted to the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(NewsDetailWebViewActivity.this, "文件已不存在！", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					});
					thready.start();
				}else{
					view.loadUrl(url);
				}
			  }
			  return true;
		  }
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back first steps back through pages opened in the WebView; the screen closes only when
        // there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {  
        	myWebView.goBack();  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    } 

	@Override
	public void back(View view) {
		finish();
	}
}
