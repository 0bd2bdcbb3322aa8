/*
 * Signs a user in through a chain of asynchronous steps, each started from the previous step's
 * completion callback. login(View) checks the input and shows a progress dialog. login() posts the
 * credentials to the chat host and stores the returned user. loginChat() signs that user into the
 * chat SDK, and getContactList() downloads classes and contacts before opening MainActivity. The
 * account, password and dialog fields are shared by every step, each failure dismisses the dialog
 * with a toast, and a saved, unexpired user skips the form entirely.
 */
package com.ralravia.student.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.GroupDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.JSONUtil;
import com.ralravia.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登陆页面
 * 
 */
public class LoginActivity extends Activity {

	/**
	 * Copied from the input fields in login(View) and read by the later network steps, so they
	 * must be set before login() or getUrl() runs.
	 */
	private String account;
	private String password;
	private EditText etuser;  
	private EditText etpassword;  
	/**
	 * A new dialog is made for each attempt; the failure callbacks null-check it before
	 * dismissing, but the status-message updates assume it exists.
	 */
	private ProgressDialog pd = null;

	// 内部使用，是否点击按钮调用的登陆
	private boolean progressShow = true;
	/**
	 * Set when onCreate goes straight to MainActivity; onResume reads it so it does not touch the
	 * input fields, which are never bound on that path.
	 */
	private boolean autoLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Closing every other activity first leaves this as the only screen in the app.
        ChatApplication.getInstance().finishAllActivitys();
        //如果已经登陆过，直接调转主页
        User user = ChatApplication.getInstance().getUser_2();
        boolean hasExpired = ChatApplication.getInstance().hasExpired();
        // All four conditions must hold; a user without a saved account or password, or with an
        // expired session, falls through to the login form.
        if(user != null 
        		&& user.getAccount() != null 
        		&& user.getPassword() != null
        		&& !hasExpired){
        	autoLogin = true;
        	startActivity(new Intent(LoginActivity.this, MainActivity.class));
        	// finish() removes the login screen, so Back from MainActivity does not return here.
        	finish();
        }else{
			setContentView(R.layout.activity_login);
			initWidget();
			
			etuser.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Any edit to the account clears the password, so a remembered password is not
					// sent with a different account.
					etpassword.setText(null);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			if(user != null){
				if(user.getAccount() != null){
					etuser.setText(user.getAccount());
				}
			}
        }
	}
	
	public void register(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	public void login(View view) {
		// 隐藏软键盘，校验网络和输入后登陆
		  InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);    
		        // Hides the keyboard only when the window is not already set to keep it hidden and
		        // some view has focus, because the hide call needs that view's window token.
		        if(getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){    
		            if(getCurrentFocus()!=null)    
		                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);    
		        }   
		       // Checked before the input is read, so an offline tap shows the network toast
		       // instead of starting a request.
		       if(!NetUtil.checkNet(this)){
				Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
				return;
			}
		   account = etuser.getText().toString();
		   password = etpassword.getText().toString();
		   // Empty fields stop here before any dialog appears; nothing is trimmed, so a single
		   // space counts as input.
		   if(account.length() <= 0 || password.length() <= 0){
			   Toast.makeText(this, R.string.loginnullerror, Toast.LENGTH_LONG).show();
			   return;
		   }
		   // The dialog stays up until the chain reaches MainActivity or a failure path dismisses
		   // it.
		   pd = new ProgressDialog(LoginActivity.this);
		   pd.setMessage("正在登录");
		   pd.show();
		   login();
	}
	
	/**
	 * 获取URL
	 */
	public void getUrl(){
		// Both values are URI-encoded, so characters such as '&' or '=' in a password cannot split
		// the query string.
		String path = "http://portal.example/kapi/login_client?account=" + Uri.encode(account) + "&password=" + Uri.encode(password) ;
		AsynHttp task = new AsynHttp(new HttpTask(path,null) {
			boolean success = true;
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					// An id of -1 marks a rejected account; a missing id gives optInt's default of
					// 0, which counts as success.
					if(jsonobj.optInt("id") != -1){
						// Overwrites the static host URLs, so later requests in the app, including
						// login(), go to the hosts returned here.
						ChatHttpUrl.HOSTURL = jsonobj.optString("url");
						GuidanceHttpUrl.HOSTURL = jsonobj.optString("fz_url");
						ChatApplication.USER_AREA = jsonobj.optString("area");
						// Areas "1" and "2" select different SDK app keys; any other area keeps
						// the key already set.
						if("1".equals(jsonobj.optString("area"))){
							EMChat.getInstance().setAppkey(getResources().getString(R.string.ease_appkey));
						}else if("2".equals(jsonobj.optString("area"))){
							EMChat.getInstance().setAppkey(getResources().getString(R.string.ease_appkey_xj));
						}
						success = true;
					}else{
						success = false;
					}
				} catch (Exception e1) {
					success = false;
					e1.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinished() {
				// onFinished reads the flag that onSuccess set and picks between continuing to
				// login() and showing the error.
				if(success){
					login();
				}else{
					loginError();
				}
			}
			
			@Override
			public void onError() {
				loginError();
			}
		});
	}
	
	
	/**
	 * 登录
	 */
	public void login(){
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.LOGIN_URL ;
		HashMap<String, String> param = new HashMap<String,String>();
		param.put("account", account);
		param.put("pwd", password);
		AsynHttp task = new AsynHttp(new HttpTask(path,param) {
			// Set only when a permitted role is saved; onFinished starts the chat login only then,
			// because the rejection paths have already reported their own message.
			boolean success = false;
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					// getString throws if "result" is absent, which lands in the catch and shows
					// the generic login error.
					if(jsonobj != null && "success".equals(jsonobj.getString("result"))){
						User user = new User(account,password);
						JSONUtil.parseUser(jsonobj,user);
						//老师和教研员的账号不能登录到手机客户端
						if("教师".equals(user.getRole_name()) || "教研员".equals(user.getRole_name())){
							// Rejected roles clear the stored user and show a role-specific toast
							// instead of loginError's; both touch the dialog, so they run on the
							// UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null) {
										pd.dismiss();
									}
									ChatApplication.getInstance().setUser(null);
									Toast.makeText(LoginActivity.this, R.string.teacher_loginerrror, Toast.LENGTH_LONG).show();
								}
							});
						}else if("家长".equals(user.getRole_name())){ //家长
							runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null) {
										pd.dismiss();
									}
									ChatApplication.getInstance().setUser(null);
									Toast.makeText(LoginActivity.this, R.string.parents_loginerrror, Toast.LENGTH_LONG).show();
								}
							});
						}
						else {
							// The user is persisted only here, and loginChat() and
							// getContactList() read it back through getUser_2().
							ChatApplication.getInstance().saveUser(user);
							success = true;
						}
					}else{
						ChatApplication.getInstance().setUser(null);
						loginError();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					loginError();
				}
			}
			
			@Override
			public void onError() {
				loginError();
			}
			
			@Override
			public void onFinished() {
				if(success){
					// The dialog stays open and its text follows the current step.
					pd.setMessage("登录聊天服务器。。。");
					loginChat();
				}
			}
		});
	}

	/**
	 * Shared failure path for the HTTP steps; it posts to the UI thread, so any callback can call
	 * it.
	 */
	public void loginError() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(LoginActivity.this, R.string.loginerror, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 登录环信
	 */
	public void loginChat(){
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(ChatApplication.getInstance().getUser_2().getEase_account(),
				ChatApplication.getInstance().getUser_2().getEase_pwd(), new EMCallBack() {

					@Override
					public void onSuccess() {
						// When progressShow is false, both SDK callbacks return without loading
						// data or moving on.
						if (!progressShow) {
							return;
						}

						// Loading groups, conversations and the blacklist is best-effort: an
						// exception is logged and login continues to the nickname update and the
						// contact download.
						try {
							// ** 加载所有本地群和会话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
							// 保存黑名单
							EMContactManager.getInstance().saveBlackList(blackList);
							EMGroupManager.getInstance().getGroupsFromServer();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
								ChatApplication.getInstance().getCurrentUserNick());
						// A failed nickname update is only logged and does not stop the login.
						if (!updatenick) {
							EMLog.e("LoginActivity", "update current user nick fail");
						}
						// 聊天服务器登录成功后再加载联系人,进入主页
						runOnUiThread(new Runnable() {
							public void run() {
								pd.setMessage("加载联系人。。。");
								// Contacts load only after the chat login succeeds, and the
								// onFinished of that request is what opens MainActivity.
								getContactList();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						if (pd != null) {
							pd.dismiss();
						}
						if (!progressShow) {
							return;
						}
						runOnUiThread(new Runnable() {
							public void run() {
								if (pd != null) {
									pd.dismiss();
								}
								// Shows the SDK's own error text and leaves the user on this
								// screen to retry.
								Toast.makeText(LoginActivity.this, "登录失败: " + message, Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}
	
	/**
	 * 获取联系人
	 */
	public void getContactList(){
		User user = ChatApplication.getInstance().getUser_2();
		// The user id and type come from the user that login() saved, so this step must follow it.
		String path = ChatHttpUrl.HOSTURL + ChatHttpUrl.GET_CONTACTS + "?user_id=" + user.getId() + "&user_type=" + user.getUsertype();
		AsynHttp task = new AsynHttp(new HttpTask(path,null) {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONArray cjsons = new JSONArray(response);
						// An empty array saves nothing and leaves the app's contact and group
						// lists unchanged, though onFinished still opens MainActivity.
						if(cjsons != null && cjsons.length() > 0){
							final List<Group> groups = new ArrayList<Group>();
							final List<Contact> contactList = new ArrayList<Contact>();
							//处理班级	
							for(int i=0;i<cjsons.length();i++){
								JSONObject groupjson = cjsons.optJSONObject(i);
								if(!groupjson.isNull("id")){
									String groupid = groupjson.optString("id");
									String groupName = groupjson.optString("name");
									int groupCount = 0;
									JSONArray contactjsons = groupjson.optJSONArray("contacts");
									if(contactjsons != null && contactjsons.length() > 0){
										for(int j=0;j<contactjsons.length();j++){
											JSONObject cjson = contactjsons.optJSONObject(j);
											if(cjson != null){
												Contact contact = JSONUtil.parseContact(cjson);
												setUserHearder(contact);
												contact.setGroup(groupName);
												contactList.add(contact);
												// Counts only non-null contact entries, so the
												// stored group size matches the contacts actually
												// added.
												groupCount++;
											}
										}
									}
									Group group = new Group(groupName,groupCount);
									group.setGroupid(groupid);
									groups.add(group);
								}
							}
							//保存到数据库
							new Thread(new Runnable() {
								public void run() {
									ContactDao contactdao = new ContactDao(LoginActivity.this);
									contactdao.saveContactList(contactList);
									
									//保存班级信息
									GroupDao dao = new GroupDao(LoginActivity.this);
									dao.saveContactGroupList(groups);
								}
							}).start();
							//更新界面
							ChatApplication.getInstance().setContactList(contactList);
							ChatApplication.getInstance().setGroups(groups);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError() {
				Log.e("LoginActivity", "获取联系人异常");
				runOnUiThread(new Runnable() {
					public void run() {
						if (pd != null) {
							pd.dismiss();
						}
						Toast.makeText(LoginActivity.this, R.string.hostconnecterror, Toast.LENGTH_LONG).show();
					}
				});
				
			}
			
			// Runs after both success and error, so MainActivity opens even when the contacts
			// failed to load or parse.
			@Override
			public void onFinished() {
				if (pd != null) {
					pd.dismiss();
				}
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			}
		});
	}
	
	/**
	 * 替换名字的头
	 * 
	 * @param user
	 */
	public static void setUserHearder(Contact user) {
		// Builds the index letter for a contact from its trimmed name, or from its chat user id
		// when the name is empty.
		String headerName = null;
		if (user.getName() != null && !TextUtils.isEmpty(user.getName())) {
			headerName = user.getName().trim();
		} else {
			headerName = user.getEase_userid().trim();
		}
		// A leading digit gives "#". Otherwise the first character goes through HanziToPinyin and
		// the first letter is kept in upper case; a name whose first character converts to pinyin
		// starting with "z" gets "Z". Any result outside a–z, such as punctuation, also becomes
		// "#".
		if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Skipped after auto-login because the fields are bound only when the form is shown.
		if(!autoLogin && ChatApplication.getInstance().getUser_2() != null){
			// The account is set first because the watcher clears the password on every account
			// change; in the other order, the restored password would be wiped.
			etuser.setText(ChatApplication.getInstance().getUser_2().getAccount());
			etpassword.setText(ChatApplication.getInstance().getUser_2().getPassword());
		}
	}

	
	
	   /**
	    * 
	    * 检查网络，不可用时提示
	    */
	   public   void  init(){
		     // Only shows an alert; login(View) checks the network again on its own.
		     if(!NetUtil.checkNet(LoginActivity.this)){
					ChatApplication.getInstance().AlertNetError(LoginActivity.this);
			}
	    }
	   
	    /**
	     * Must run after setContentView, otherwise both lookups return null.
	     */
	    private void initWidget() {  
	    	etuser =  (EditText)findViewById(R.id.username);
	    	etpassword =  (EditText)findViewById(R.id.password);
	    }  
}
