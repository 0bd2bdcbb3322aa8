/*
 * Registration screen that collects account, password (entered twice), mobile and email, checks
 * them locally, and posts them with the selected role to a registration server. The server's base
 * address lives in the static HttpClient.REGISTER_HOSTURL: onCreate starts fetching it when empty,
 * and register fetches it again if it is still empty at submit time. A reply starting with "ok"
 * passes the returned ids and the role to CompleteUserInfoActivity and closes this screen; any
 * other reply is shown as a toast.
 */
package com.ralravia.student.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralravia.http.HttpClient;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	private EditText mobileEditText;
	private EditText emailEditText;
	private Button role_js;
	private Button role_jyy;
	private Button role_xs;
	
	private int role=1;   //用户角色类型   1：教师   2：学生
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);
		// The address fetch is asynchronous, so a quick submit can still find it empty; register
		// handles that case.
		if (TextUtils.isEmpty(HttpClient.REGISTER_HOSTURL)) {
			getRegisterUrl();
		}
		userNameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
        mobileEditText = (EditText) findViewById(R.id.mobile);
        emailEditText = (EditText) findViewById(R.id.email);
        role_js=(Button)findViewById(R.id.role_js);
        role_jyy=(Button)findViewById(R.id.role_jyy);
        role_xs=(Button)findViewById(R.id.role_xs);
	}

	/**
	 * 注册
	 */
	public void register(View view) {
		String st1 = getResources().getString(R.string.User_name_cannot_be_empty);
		final String st2 = getResources().getString(R.string.Password_cannot_be_empty);
		final String st3 = getResources().getString(R.string.Confirm_password_cannot_be_empty);
		final String st4 = getResources().getString(R.string.Two_input_password);
		final String st5 = getResources().getString(R.string.Mobile_cannot_be_empty);
		final String st6 = getResources().getString(R.string.Email_cannot_be_empty);

		// Every field is trimmed, so input made only of spaces counts as empty.
		final String account = userNameEditText.getText().toString().trim();
		
		final String password = passwordEditText.getText().toString().trim();
		final String mobile=mobileEditText.getText().toString().trim();
		final String email=emailEditText.getText().toString().trim();
		String confirm_pwd = confirmPwdEditText.getText().toString().trim();
		
		// Checks run in a fixed order and stop at the first failure, so only one toast appears per
		// submit.
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, st1, Toast.LENGTH_SHORT).show();
			userNameEditText.requestFocus();
			return;
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, st2, Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
			return;
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			Toast.makeText(this, st3, Toast.LENGTH_SHORT).show();
			confirmPwdEditText.requestFocus();
			return;
		} else if (!password.equals(confirm_pwd)) {
			Toast.makeText(this, st4, Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, st5, Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(email)) {
			Toast.makeText(this, st6, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!TextUtils.isEmpty(HttpClient.REGISTER_HOSTURL)) {
			String path = HttpClient.REGISTER_HOSTURL + HttpClient.REGISTER_URL;
			HashMap<String, String> param = new HashMap<String, String>();
			// The role goes out as its decimal text, for example role 2 becomes "2".
			param.put("user_type", role+"");
			param.put("account", account);
			param.put("password", password);
			param.put("tel", mobile);
			param.put("email", email);
			registerPost(path, param);
		} else {
			// 注册服务器地址还没取到或获取失败:提示注册失败,重新获取
			Toast.makeText(this, R.string.Registration_failed, Toast.LENGTH_SHORT).show();
			// Starts a new address fetch so that a later submit can succeed; this submit is not
			// retried.
			getRegisterUrl();
		}
	}

	/**
	 * Overwrites the shared static address with the raw response body, which every later register
	 * call reads.
	 */
	public void getRegisterUrl() {
		new AsynHttp(new HttpTask("http://register.example/kapi/get_reg_domain", null) {
			@Override
			public void onSuccess(String data) {
				HttpClient.REGISTER_HOSTURL = data;
			}
		});

	}
	
	public void registerPost(String path, HashMap<String, String> param) {
		final String st10 = getResources().getString(R.string.Registration_failed);
		final String st11 = getResources().getString(R.string.Is_the_registered);
		// A new dialog per call; onStart shows it, and onFinished or onError dismisses it.
		final ProgressDialog pd = new ProgressDialog(this);
		new AsynHttp(new HttpTask(path, param) {
			// These fields carry the parsed result from onSuccess to onFinished, which acts on
			// them.
			boolean success = false;
			String userid = null;
			String usertype = null;
			String errorinfo = null;
			@Override
			public void onSuccess(String responsecode) {
				// Only a reply that begins with "ok" counts as success; any other reply becomes
				// the error text shown to the user.
				if(responsecode.indexOf("ok")==0){
					success = true;
					// Comma-separated reply: for "ok,42,2", userid is "42" and usertype is "2".
					String[] ss=responsecode.split(",");
					userid = ss[1];
					usertype=ss[2];
				}else{
					success = false;
					errorinfo = responsecode;
				}
			}
			
			@Override
			public void onStart() {
				pd.setMessage(st11);
				pd.show();
			}

			@Override
			public void onFinished() {
				pd.dismiss();
				if (success) {
					Intent intent = new Intent(RegisterActivity.this, CompleteUserInfoActivity.class);
					intent.putExtra("userid", userid);
					intent.putExtra("usertype", usertype);
					// Both the server's usertype and the locally selected role are passed on.
					intent.putExtra("role", RegisterActivity.this.role);
					RegisterActivity.this.startActivity(intent);
					// Finishing removes this screen from the back stack, so Back from the next
					// screen does not return here.
					RegisterActivity.this.finish();
				} else {
					Toast.makeText(RegisterActivity.this.getApplicationContext(), errorinfo, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				// The dialog and toast are touched only after the work is posted to the UI thread.
				RegisterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(RegisterActivity.this.getApplicationContext(), st10, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each button stores its role code (1, 2 or 3) and highlights itself while the other two
		// are shown as unselected; the last tap wins and becomes the user_type sent by register.
		switch (v.getId()) {
		case R.id.role_js:
			role=1;
			role_js.setBackgroundColor(getResources().getColor(R.color.btn_tab_select));
			role_jyy.setBackgroundColor(getResources().getColor(R.color.btn_tab_unselect));
			role_xs.setBackgroundColor(getResources().getColor(R.color.btn_tab_unselect));
			break;
		case R.id.role_xs:
			role=2;
			role_js.setBackgroundColor(getResources().getColor(R.color.btn_tab_unselect));
			role_jyy.setBackgroundColor(getResources().getColor(R.color.btn_tab_unselect));
			role_xs.setBackgroundColor(getResources().getColor(R.color.btn_tab_select));
			break;
		case R.id.role_jyy:
			role=3;
			role_js.setBackgroundColor(getResources().getColor(R.color.btn_tab_unselect));
			role_jyy.setBackgroundColor(getResources().getColor(R.color.btn_tab_select));
			role_xs.setBackgroundColor(getResources().getColor(R.color.btn_tab_unselect));
			break;
		default:
			break;
		}
	}
}
