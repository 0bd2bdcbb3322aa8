/*
 * Shows a grid of the apps offered to the signed-in user and opens the detail screen for the one
 * tapped. onCreate turns the user's role and unit into a numeric type, and getMarketApps sends
 * that type to the server. The request's callbacks clear the apps list at start, fill it from the
 * response and then attach or refresh the grid adapter. reloadData repeats the request with the
 * same type, and AppInfoListener passes the tapped app's id and name on to AppInfoActivity.
 */
package com.ralravia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.AppHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.adapter.AppsGridAdapter;
import com.ralravia.student.domain.APPDemo;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * APP市场
 * 
 */
public class AppMarketActivity extends BaseActivity {
	private GridView gvapps;// 显示
	private ArrayList<APPDemo> apps;// 数据
	
	private User user;
	/**
	 * Set in onCreate: 1 for 教研员, 2 or 3 for 教师 and 4 or 5 for 学生, the higher value when the user
	 * has a non-empty unit name; any other role leaves the default 0.
	 */
	int userType;// 根据这个参数显示不同的APP

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_marget);
		gvapps = (GridView) findViewById(R.id.gv_apps);
		apps = new ArrayList<APPDemo>();

		user = ChatApplication.getInstance().getUser_2();
		// With no user no request is made and the grid never gets an adapter.
		if (user != null) {
			if ("教研员".equals(user.getRole_name())) {
				userType = 1;
			} else if ("教师".equals(user.getRole_name())) {
				if (user.getUnit_name() != null && !user.getUnit_name().isEmpty()) {
					userType = 3;
				} else {
					userType = 2;
				}
			} else if ("学生".equals(user.getRole_name())) {
				if (user.getUnit_name() != null && !user.getUnit_name().isEmpty()) {
					userType = 5;
				} else {
					userType = 4;
				}
			}
			// Any signed-in user triggers the request, including one whose role left the type at
			// 0.
			getMarketApps(userType);
		}
		
		
		
		gvapps.setOnItemClickListener(new AppInfoListener());
	}

	public void reloadData(View v) {
		// Reuses the type computed in onCreate, so a retry asks for the same set of apps.
		getMarketApps(userType);
	}

	/**
	 * 获取app市场内的APP
	 * 
	 * @param type
	 *            用户类型
	 */
	public void getMarketApps(int type) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(AppHttpUrl.APPHOSTURL).append(
				"/api/apptel_market.ashx");
		// A teacher with a unit, for example, gives "/api/apptel_market.ashx?a=1&n=3".
		urlBuilder.append("?a=1&n=").append(type);
		String url = urlBuilder.toString();
		new AsynHttp(new HttpTask(url, null) {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonobject = new JSONObject(result);
					JSONArray ds = jsonobject.optJSONArray("ds");
					if (ds != null && ds.length() > 0) {
						// Each record becomes an APPDemo; optInt yields 0 when "ID" is missing.
						for (int i = 0; i < ds.length(); i++) {
							JSONObject demo = ds.optJSONObject(i);
							String appName = demo.optString("AppName");
							int appID = demo.optInt("ID");
							APPDemo app = new APPDemo(appID, appName);
							apps.add(app);
						}
					}
				} catch (Exception e) {
					// A parse error is only logged; records added before it stay in the list.
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				WaitProgressDialog.show(AppMarketActivity.this, true, true);
				// Clearing here makes each load replace the previous results rather than add to
				// them, even when the request then fails.
				apps.clear();
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// The adapter is built on the first completed load and kept; later loads only
				// notify it that the list changed.
				if (adapter == null) {
					// 显示appGridView
					adapter = new AppsGridAdapter(AppMarketActivity.this, apps);
					gvapps.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				showError();
			}

		});
	}

	// 显示错误信息
	public void showError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(AppMarketActivity.this,
						R.string.page_load_error, Toast.LENGTH_LONG).show();
			}
		});
	}

	private class AppInfoListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(AppMarketActivity.this,
					AppInfoActivity.class);
			// The extra keys "appID" and "appName" must match the ones AppInfoActivity reads in
			// onCreate.
			intent.putExtra("appID", ((APPDemo) parent
					.getItemAtPosition(position)).getAppID());
			intent.putExtra("appName", ((APPDemo) parent
					.getItemAtPosition(position)).getName());
			startActivity(intent);
		}
	}

	/**
	 * Null until the first load finishes; onFinished uses that to choose between creating and
	 * refreshing it.
	 */
	AppsGridAdapter adapter;

}
