/*
 * Shows one album entry, passed in as the serialized "data" extra, in a JavaScript-enabled web
 * view loaded from the detail URL plus the entry id, with a bottom bar whose mode depends on
 * previewState. With previewState 1, the default, the bar offers praise, comment, collect and
 * share, seeded from the entry's flags and counts; any other value shows only a post button that
 * publishes the entry. Praise and collect send a toggle request, and only when the server answers
 * "ok" do they flip the flag and adjust the count in the shared data object and the bar. A web
 * load error replaces the bar with an error panel, which reloadWeb clears before reloading.
 */
package com.ralravia.friends.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ralravia.chat.domain.User;
import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.AutographBookHttpURL;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.widget.ProgressWebView;

import java.util.HashMap;

public class PhotoDetailWebViewActivity extends Activity implements View.OnClickListener {
	private ProgressWebView myWebView = null;
	private LinearLayout refresh,llpost;
	private LinearLayout btns, llpraise, llcomment, llcollect, llfenxiang;
	private AutographBookData data;
	private ImageView ivpraise, ivcollect;
	private TextView tvpraise, tvcomment, tvcollect, tvTitle;
	
	String n_id, title;
	int previewState, localcover, type;
	/**
	 * The user is read when the activity object is constructed, before onCreate, and uid and utype
	 * are copied once, so every request from this screen carries these values.
	 */
	private User user = ChatApplication.getInstance().getUser_2();
	int utype = user.getUsertype();
	long uid = user.getId();
	private LinearLayout error;
	TextView errorMes;
	/**
	 * Starts as host plus detail path; onCreate appends the entry id once, so for id "123" the
	 * page and the shared link are that path followed by "123".
	 */
	public String detailUrl = AutographBookHttpURL.HOSTURL + AutographBookHttpURL.DETAILURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail_webview);
		Intent intent = getIntent();
		// Callers must supply the "data" extra; its id is read at once with no fallback.
		data = (AutographBookData) intent.getSerializableExtra("data");
		n_id = data.getId();
		// When the extra is absent, previewState defaults to 1 (full interaction bar) and
		// localcover defaults to 0 (the cover is shared as a remote URL), which is how
		// PhotosActivity launches this screen.
		previewState = intent.getIntExtra("previewState", 1);
		localcover = intent.getIntExtra("localcover", 0);
		detailUrl += n_id;
		tvTitle = (TextView) findViewById(R.id.title);
		// The title may carry HTML markup, so it is rendered through Html.fromHtml rather than
		// shown raw.
		tvTitle.setText(Html.fromHtml(data.getTitle()));
		refresh = (LinearLayout) findViewById(R.id.refresh);
		llpost = (LinearLayout) findViewById(R.id.post);
		btns = (LinearLayout) findViewById(R.id.btns);
		llpraise = (LinearLayout) findViewById(R.id.llpraise);
		llcomment = (LinearLayout) findViewById(R.id.llcomment);
		llcollect = (LinearLayout) findViewById(R.id.llcollect);
		llfenxiang = (LinearLayout) findViewById(R.id.llfenxiang);

		ivpraise = (ImageView) findViewById(R.id.ivparse);
		tvpraise = (TextView) findViewById(R.id.tvparse);
		tvcomment = (TextView) findViewById(R.id.tvcomment);
		ivcollect = (ImageView) findViewById(R.id.ivcollect);
		tvcollect = (TextView) findViewById(R.id.tvcollect);
		error = (LinearLayout) findViewById(R.id.error);
		error.setVisibility(View.GONE);
		errorMes = (TextView) findViewById(R.id.errorMes);
		if (detailUrl != null) {
			error.setVisibility(View.GONE);
			myWebView = (ProgressWebView) findViewById(R.id.webview);
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.loadUrl(detailUrl);
			myWebView.setWebViewClient(new MyWebViewClient());
			
			// previewState 1 shows the praise/comment/collect/share bar; any other value shows
			// only the post button handled by post().
			if (previewState == 1) {
				llpost.setVisibility(View.GONE);
				btns.setVisibility(View.VISIBLE);
				if (data.getCommentable() == 1)
					llcomment.setVisibility(View.VISIBLE);
				else
					llcomment.setVisibility(View.GONE);
				if (data.getShareable() == 1)
					llfenxiang.setVisibility(View.VISIBLE);
				else
					llfenxiang.setVisibility(View.GONE);
				
				// Only the exact string "Y" marks the entry as praised by this user; any other
				// value, null included, shows the icon unselected.
				if ("Y".equals(data.getPraiseflag())) {
					ivpraise.setSelected(true);
				} else {
					ivpraise.setSelected(false);
				}
				// Appending "" turns the count into a string; passing the int alone to setText
				// would be taken as a string resource id.
				tvpraise.setText(data.getPraiseCount() + "");
				tvcomment.setText(data.getCommentCount() + "");
				if ("Y".equals(data.getCollectionflag())) {
					ivcollect.setSelected(true);
				} else {
					ivcollect.setSelected(false);
				}
				tvcollect.setText(data.getCollectionCount() + "");
			} else {
				llpost.setVisibility(View.VISIBLE);
				btns.setVisibility(View.GONE);
			}
		} else {
			error.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			llpost.setVisibility(View.GONE);
			btns.setVisibility(View.GONE);
			errorMes.setText(R.string.page_unexist);
		}
	}
	
	/**
	 * Restores the bar for the current previewState exactly as onCreate does, but leaves the
	 * praise and collect views alone since they still hold their last state, then reloads the
	 * current page.
	 */
	public void reloadWeb(View v) {
		error.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		if (previewState == 1) {
			llpost.setVisibility(View.GONE);
			btns.setVisibility(View.VISIBLE);
			if (data.getCommentable() == 1)
				llcomment.setVisibility(View.VISIBLE);
			else
				llcomment.setVisibility(View.GONE);
			if (data.getShareable() == 1)
				llfenxiang.setVisibility(View.VISIBLE);
			else
				llfenxiang.setVisibility(View.GONE);
		} else {
			llpost.setVisibility(View.VISIBLE);
			btns.setVisibility(View.GONE);
		}
		myWebView.reload();
	}

	private class MyWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {// 页面加载完成
			super.onPageFinished(view, url);
		}

		/**
		 * Any load error hides both bars and shows the error panel with its refresh control, which
		 * leads back to reloadWeb.
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			error.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			llpost.setVisibility(View.GONE);
			btns.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Loading the URL here and returning true keeps every followed link inside this web view
		 * instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post:
			post();
			break;
		case R.id.llpraise:
			System.out.println("data.getPraiseflag() : "+ data.getPraiseflag());
			// The request value is chosen from the current flag: "Y" sends 0 to withdraw the
			// praise, anything else sends 1 to add it.
			if ("Y".equals(data.getPraiseflag())) {
				praise(0);
			} else {
				praise(1);
			}
			break;
		case R.id.llcomment:
			Intent intent = new Intent(PhotoDetailWebViewActivity.this,PraisesCommentsActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("data", data);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		case R.id.llcollect:
			System.out.println("data.getCollectionflag() : "+ data.getCollectionflag());
			if ("Y".equals(data.getCollectionflag())) {
				collect(0);
			} else {
				collect(1);
			}
			break;
		case R.id.llfenxiang:
			// The share SDK is initialized before building the share dialog; the text is the title
			// followed directly by the detail URL, with no separator.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle("孩子的成长路");
			oks.setText(data.getTitle() + detailUrl);
			// With localcover 1 the cover's attach value is used as a local file path, otherwise
			// as an image URL; with no cover the share carries no image.
			if (data.getCover() != null && localcover == 1) {
				oks.setImagePath(data.getCover().getAttach());
			} else if (data.getCover() != null) {
				oks.setImageUrl(data.getCover().getAttach());
			}
			oks.setUrl(detailUrl);
			oks.setTitleUrl(detailUrl);
			oks.show(PhotoDetailWebViewActivity.this);
			break;
		}
	}

	/**
	 * The success flag is set in onSuccess only for the exact response "ok" and read in
	 * onFinished, which alone updates the data and views; e.g. a count of 5 with praise(1) and
	 * "ok" gives flag "Y" and count 6. Any other response, or a failure, changes nothing and shows
	 * nothing.
	 */
	public void praise(int praise) {
		String path = AutographBookHttpURL.HOSTURL
				+ AutographBookHttpURL.ADDPRAISE;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", data.getId());
		param.put("uid", uid + "");
		param.put("utype", utype + "");
		param.put("v", praise + "");
		new AsynHttp(new HttpTask(path, param) {
			
			boolean success = false;
			@Override
			public void onSuccess(String response) {
				if ("ok".equals(response)) {
					success = true;
				}
			}
			@Override
			public void onFinished() {
				if(success) {
					if (praise == 0) {
						data.setPraiseflag("N");
						data.setPraiseCount(data.getPraiseCount() - 1);
						ivpraise.setSelected(false);
						tvpraise.setText(data.getPraiseCount() + "");
					} else {
						data.setPraiseflag("Y");
						data.setPraiseCount(data.getPraiseCount() + 1);
						ivpraise.setSelected(true);
						tvpraise.setText(data.getPraiseCount() + "");
					}
				}
			}
		});
	}

	/**
	 * Works like praise but on the collection flag and count: collect(0) withdraws and decrements,
	 * collect(1) adds and increments, applied only after an "ok" response.
	 */
	public void collect(int collect) {
		String path = AutographBookHttpURL.HOSTURL
				+ AutographBookHttpURL.ADDCOLLECT;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", data.getId());
		param.put("uid", uid + "");
		param.put("utype", utype + "");
		param.put("v", collect + "");
		new AsynHttp(new HttpTask(path, param) {

			boolean success = false;
			@Override
			public void onSuccess(String response) {
				if ("ok".equals(response)) {
					success = true;
				}
			}
			@Override
			public void onFinished() {
				if(success) {
					if (collect == 0) {
						data.setCollectionflag("N");
						data.setCollectionCount(data.getCollectionCount() - 1);
						ivcollect.setSelected(false);
						tvcollect.setText(data.getCollectionCount() + "");
					} else {
						data.setCollectionflag("Y");
						data.setCollectionCount(data.getCollectionCount() + 1);
						ivcollect.setSelected(true);
						tvcollect.setText(data.getCollectionCount() + "");
					}
				}
			}
		});
	}

	/**
	 * Sends the entry id with status "1" to the preview-to-post endpoint; success changes no view,
	 * while a response other than "ok" or an error shows a toast asking to retry later.
	 */
	public void post() {
		String path = AutographBookHttpURL.HOSTURL
				+ AutographBookHttpURL.PREVIEWTOPOST;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", data.getId());
		param.put("status", "1");
		new AsynHttp(new HttpTask(path, param) {

			boolean success = false;
			@Override
			public void onSuccess(String response) {
				if ("ok".equals(response)) {
					success = true;
				}
			}
			@Override
			public void onFinished() {
				if(!success) {
					Toast.makeText(PhotoDetailWebViewActivity.this, "发布失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onError() {
				Toast.makeText(PhotoDetailWebViewActivity.this, "发布失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the web view's history, and only when there is
		// none falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes the screen at once, whatever web history exists, unlike the hardware back key.
	 */
	public void back(View v) {
		finish();
	}
}
