/*
 * Shows the web page passed in the detail_url extra under the given title, keeping link navigation
 * inside the WebView. Links ending in a Word, PowerPoint or Excel extension are not loaded as
 * pages. Instead they are downloaded on a worker thread into a folder on external storage and
 * opened with a VIEW intent whose MIME type follows the extension. Load errors show an error
 * panel, and reloadWeb reloads the page. The back key walks the WebView history before leaving the
 * screen.
 */
package com.ralravia.student.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.http.DownLoadManager;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.widget.ProgressWebView;

import java.io.File;

public class CloudResourceWebViewActivity extends BaseActivity {
	private ProgressWebView myWebView = null;
	private LinearLayout error;
	private TextView tvTitle;

	String urlPath;
	String title;
	TextView errorMes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_webview);
		Intent i = getIntent();
		title =i.getStringExtra("title");
		urlPath =i.getStringExtra("detail_url");
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		error = (LinearLayout) findViewById(R.id.error);
		errorMes = (TextView) this.findViewById(R.id.errorMes);
		// Without a URL the WebView is never set up and myWebView stays null; the error panel
		// shows the missing-page message and is not clickable.
		if (urlPath != null) {
			error.setVisibility(View.GONE);
			myWebView = (ProgressWebView) findViewById(R.id.webview);
			// Enable JavaScript execution for the WebView component
			myWebView.getSettings().setJavaScriptEnabled(true);
			// Loads and displays a webpage from the Internet
			myWebView.loadUrl(urlPath);
			// Provide a WebViewClient so the WebView doesn't ask the Activity
			// Manager to launch a web browser to handle the URL
			myWebView.setWebViewClient(new MyWebViewClient());
		} else {
			error.setVisibility(View.VISIBLE);
			error.setClickable(false);
			errorMes.setText(R.string.page_unexist);
		}
	}

	/**
	 * Relies on myWebView being set, which happens only when a URL was given.
	 */
	public void reloadWeb(View v) {
		myWebView.setVisibility(View.VISIBLE);
		error.setVisibility(View.GONE);
		myWebView.reload();
	}

	@Override
	protected void onPause() {
		// The page reloads each time the activity pauses; this is skipped when there is no
		// WebView.
		if (myWebView != null) {
			myWebView.reload();
		}
		super.onPause();
	}

	// 此类作用：当在WebView中点击系统链接的时候，跳转还是在WebView中，而不是打开系统浏览器。
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {// 页面加载完之后返回
			Log.v("WebView", "onPageFinished");
			super.onPageFinished(view, url);
		}
		
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.v("WebView", "onReceivedError");
			// Unlike the missing-URL case, the panel is made clickable here and shows the reload
			// message.
			error.setVisibility(View.VISIBLE);
			error.setClickable(true);
			errorMes.setText(R.string.page_reload);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			Log.v("WebView", "shouldOverrideUrlLoading");
			// A URL ending in "/" is loaded as a page without any extension check.
			if (url.lastIndexOf("/") != (url.length() - 1)) {
				int index = url.lastIndexOf(".");
				// The extension is the text from the last dot. A URL ending "/notes.html" gives
				// ".html" and loads as a page, while "/files/a.pptx" gives ".pptx" with name
				// "a.pptx". A URL with no dot at all throws here.
				final String last = url.substring(index);
				final String name = url.substring(url.lastIndexOf("/") + 1);
				if (".doc".equals(last) || ".docx".equals(last)
						|| ".ppt".equals(last) || ".pptx".equals(last)
						|| ".xls".equals(last) || ".xlsx".equals(last)) {
					String dirpath = Environment.getExternalStorageDirectory()
							.getPath() + "/ralravia/doc/";
					// The download runs off the UI thread, and the WebView stays on the current
					// page.
					new Thread(new Runnable() {
						public void run() {
							DownLoadManager
									.getDocFromServer(url, dirpath, name);
							final File file = new File(dirpath, name);
							// Any existing file of that name counts as found, including one from
							// an earlier download.
							if (file.exists()) {
								try {
									Intent intent = new Intent(
											"android.intent.action.VIEW");
									intent.addCategory("android.intent.category.DEFAULT");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Uri uri = Uri.fromFile(file);
									if (".doc".equals(last)
											|| ".docx".equals(last)) {
										intent.setDataAndType(uri,
												"application/msword");
									} else if (".ppt".equals(last)
											|| ".pptx".equals(last)) {
										intent.setDataAndType(uri,
												"application/vnd.ms-powerpoint");
									} else {
										intent.setDataAndType(uri,
												"application/vnd.ms-excel");
									}
									CloudResourceWebViewActivity.this
											.startActivity(intent);
								} catch (Exception e) {
									CloudResourceWebViewActivity.this
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Dialog dialog = new AlertDialog.Builder(
															CloudResourceWebViewActivity.this)
															.setTitle("操作失败")
															.setMessage("无法打开此类文件，请下载相关程序！")
															.setPositiveButton(
																	"确定",
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			return;
																		}
																	}).create();
													dialog.show();
												}
											});
									e.printStackTrace();
								}
							} else {
								CloudResourceWebViewActivity.this
										.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														CloudResourceWebViewActivity.this,
														"文件预览失败",
														Toast.LENGTH_LONG).show();
											}
										});
							}
						}
					}).start();

				} else {
					view.loadUrl(url);
				}
			} else {
				view.loadUrl(url);
			}
			// Returning true stops the WebView's own handling: pages are loaded through loadUrl
			// above, and documents are not loaded in the view at all.
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page in the WebView while it has history; otherwise the
		// default back handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView != null && myWebView.canGoBack()) {
			myWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void back(View v) {
		finish();
	}
}
