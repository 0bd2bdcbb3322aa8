/*
 * Shows the details of one app picked elsewhere and lets the user open it. onCreate reads the app
 * id and short name from the starting intent, shows the name at once and, when an id is present,
 * requests the app's details through getAppInfo. The first record of the response fills the
 * appName, photoURL and htmlContext fields, which onFinished copies into the title, image and text
 * views. Request errors go to showError, and enterApp maps the same id to the screen that runs the
 * app.
 */
package com.ralravia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.friends.activity.PhotosActivity;
import com.ralravia.guidance.activity.GuidanceMainActivity;
import com.ralravia.http.AppHttpUrl;
import com.ralravia.student.AppID;
import com.ralravia.student.R;
import com.ralravia.student.cloud.BkActivity;
import com.ralravia.student.cloud.GkkActivity;
import com.ralravia.student.cloud.JpkcActivity;
import com.ralravia.student.cloud.JzxxActivity;
import com.ralravia.student.cloud.SelfStudyActivity;
import com.ralravia.student.cloud.SkActivity;
import com.ralravia.student.cloud.TbktActivity;
import com.ralravia.student.cloud.TkygActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用信息活动
 *
 */
public class AppInfoActivity extends BaseActivity {
	/**
	 * Id from the "appID" extra, or -1 when the extra is absent; enterApp switches on it to pick
	 * the target screen.
	 */
	int appId;
	String appLittleName;// 小名
	private ImageView ivPhoto;
	private TextView tvTitle;
	private TextView tvContent;
	private ProgressBar loadingPB;
	String appName;
	private String photoURL;
	private String htmlContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_info);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		loadingPB = (ProgressBar) findViewById(R.id.progressBar);
		tvContent = (TextView) findViewById(R.id.tv_context);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		appId = getIntent().getIntExtra("appID", -1);
		appLittleName = getIntent().getStringExtra("appName");
		tvTitle.setText(appLittleName);
		// Without an id no request is made, so the title keeps the short name passed in.
		if (appId != -1) {
			getAppInfo(appId);
		}
	}

	/**
	 * 获取app信息
	 */
	public void getAppInfo(int appId) {
		StringBuilder urlBuilder = new StringBuilder();
		// For app 7 this builds APPHOSTURL + "/api/appdetail.ashx?id=7".
		urlBuilder.append(AppHttpUrl.APPHOSTURL).append("/api/appdetail.ashx");
		urlBuilder.append("?id=").append(appId);
		String url = urlBuilder.toString();
		new AsynHttp(new HttpTask(url, null) {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					if (jsonobj != null) {
						// Only the first record of the "ds" array is used; an empty or absent
						// array leaves the three fields unset.
						JSONArray ds = jsonobj.optJSONArray("ds");
						if (ds != null && ds.length() > 0) {
							JSONObject demo = ds.optJSONObject(0);
							// optString gives an empty string rather than null for a missing key,
							// so once a record is found all three fields are non-null.
							appName = demo.optString("AppName");
							photoURL = demo.optString("AppPhoto");
							htmlContext = demo.optString("AppContext");
						}
					} else {
						// 请求失败
						showError();
					}
				} catch (Exception e) {
					// A malformed body is only logged; no error message is shown for it.
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished() {
				// Each view is updated only when its field was set, so an unset field leaves that
				// view as onCreate left it.
				loadingPB.setVisibility(View.INVISIBLE);
				if (appName != null) {
					tvTitle.setText(appName);
				}
				if (photoURL != null) {
					// The photo value is treated as a path under the host, so the host URL is
					// prefixed before Picasso loads it into the image view.
					Picasso.with(AppInfoActivity.this)
							.load(AppHttpUrl.APPHOSTURL + photoURL)
							.into(ivPhoto);
				}
				if (htmlContext != null) {
					// The description is HTML and is rendered as styled text rather than shown as
					// raw markup.
					tvContent.setText(Html.fromHtml(htmlContext));
				}
			}

			@Override
			public void onError() {
				showError();
			}

		});

	}

	// 显示错误信息
	public void showError() {
		// Posted to the UI thread so it can be called from any thread; it hides the spinner and
		// shows the page-load error toast.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadingPB.setVisibility(View.INVISIBLE);
				Toast.makeText(AppInfoActivity.this,
						R.string.page_load_error, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 进入此应用
	 * @param view
	 */
	public void enterApp(View view){
		// Cleared only by the default case; it decides between starting the chosen screen and
		// showing a toast.
		boolean isAppExist = true;
		Intent intent = new Intent();
		switch (appId) {
		// Several ids share a screen: both BEIKE ids open BkActivity, both JZXX ids JzxxActivity
		// and both JPKC ids JpkcActivity.
		case AppID.ZIXISHI:
			intent.setClass(this, SelfStudyActivity.class);
			break;
		case AppID.GONGKAIKE:
			intent.setClass(this, GkkActivity.class);
			break;
		case AppID.BEIKE_JX:
			intent.setClass(this, BkActivity.class);
			break;
		case AppID.JZXX_JX:
			intent.setClass(this, JzxxActivity.class);
			break;
		case AppID.SHUOKE:
			intent.setClass(this, SkActivity.class);
			break;
		case AppID.BEIKE_JY:
			intent.setClass(this, BkActivity.class);
			break;
		case AppID.TONGKEYIGOU:
			intent.setClass(this, TkygActivity.class);
			break;
		case AppID.TONGBUKETANG:
			intent.setClass(this, TbktActivity.class);
			break;
		case AppID.JZXX_JY:
			intent.setClass(this, JzxxActivity.class);
			break;
		case AppID.FANZHUAN:
			intent.setClass(this, GuidanceMainActivity.class);
			break;
		case AppID.JPKC_JX:
			intent.setClass(this, JpkcActivity.class);
			break;
		case AppID.JPKC_JY:
			intent.setClass(this, JpkcActivity.class);
			break;
		case AppID.ZUOYE:
			// ZUOYE and QUESTION both open MainActivity, told by the "currentIndex" extra to start
			// at index 1 or 2 respectively.
			intent.setClass(this, MainActivity.class);
			intent.putExtra("currentIndex", 1);
			break;
		case AppID.QUESTION:
			intent.setClass(this, MainActivity.class);
			intent.putExtra("currentIndex", 2);
			break;
		case AppID.PHOTO:
			intent.setClass(this, PhotosActivity.class);
			break;
		default:
			isAppExist = false;
			// 不存在的APP，无法跳转 
			break;
		}
		if (isAppExist){
			startActivity(intent);
		} else {
			Toast.makeText(AppInfoActivity.this, "您暂时不能查看该产品", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void back(View v) {
		// Closes this screen and returns to the activity beneath it.
		finish();
	}
}
