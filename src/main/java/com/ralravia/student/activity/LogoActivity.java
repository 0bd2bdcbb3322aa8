/*
 * Shows a fading splash screen and then decides where the user goes. A worker thread started in
 * onStart looks for a saved, unexpired user with an active chat SDK session. If one exists, it
 * loads local groups and conversations, pads the wait to about two seconds and opens MainActivity;
 * otherwise it opens LoginActivity. getUrl(User) runs the same routing after fetching the host
 * URLs and app key, and loginChat() signs into the chat SDK and returns to LoginActivity on error.
 */
package com.ralravia.student.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.ralravia.chat.DemoHXSDKHelper;
import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 程序启动动画
 */
public class LogoActivity  extends BaseActivity{
	private ImageView iv;
	private LinearLayout welcome;
	/**
	 * Minimum splash time in milliseconds; load time is subtracted from it, so fast loads still
	 * keep the logo up for about 2000 ms.
	 */
	private final static int sleepTime = 2000;

	@Override
	public  void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);       
	   // The folder is created at startup if absent, and mkdirs also builds any missing parent
	   // folders.
	   String savePath = Environment.getExternalStorageDirectory().getPath() + "/campusChat/head/";
	   //创建保存目录
	   File folder = new File(savePath);
	   if(!folder.exists()){
		   folder.mkdirs();
	   }
	   // Both window calls come before setContentView, because requestWindowFeature throws if the
	   // content is already set.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   setContentView(R.layout.logo);    //设置Activity的工程文件
	   iv=(ImageView)findViewById(R.id.welcome_logo);
	   welcome = (LinearLayout) findViewById(R.id.welcome);
	   Configuration cf = getResources().getConfiguration();
	   int ori = cf.orientation ;
	   // Orientations other than landscape or portrait keep the layout's default background.
	   if(ori == cf.ORIENTATION_LANDSCAPE){
		   welcome.setBackgroundResource(R.drawable.welcomeh);
	   }else if (ori == cf.ORIENTATION_PORTRAIT){
		   welcome.setBackgroundResource(R.drawable.welcome);
	   }
	   
	   //实例化渐变动画对象 
	   AlphaAnimation aa=new AlphaAnimation(0.1f,1.0f);  
	   // Fades the logo from 10% to full opacity over 3 s, which is longer than the 2 s splash, so
	   // navigation can happen before the fade ends.
	   aa.setDuration(3000); 
	   //播放动画
	   iv.startAnimation(aa);
	 
	}
	@Override
	protected void onStart(){
		super.onStart();
		// Runs on a worker thread so the local loads and the sleep do not block the UI;
		// startActivity and finish are called from this thread.
		new Thread(new Runnable() {
			public void run() {
				User user = ChatApplication.getInstance().getUser_2();
				if(user != null){
					Log.v("ralraviaChat", "name: " + user.getName());
					Log.v("ralraviaChat", "ease_account: " + user.getEase_account());
				}
				boolean hasExpired = ChatApplication.getInstance().hasExpired();
				//如果已经登陆过，直接调转主页
				if(user != null 
						&& user.getAccount() != null 
						&& user.getPassword() != null
						&& !hasExpired){
					// A saved user alone is not enough: without an SDK session the splash waits
					// the full time and then opens LoginActivity.
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						// ** 免登陆情况 加载所有本地群和会话
						long start = System.currentTimeMillis();
						EMChatManager.getInstance().loadAllLocalGroups();
						EMChatManager.getInstance().loadAllConversations();
						long costTime = System.currentTimeMillis() - start;
						//wait
						if (sleepTime - costTime > 0) {
							try {
								Thread.sleep(sleepTime - costTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						startActivity(new Intent(LogoActivity.this, MainActivity.class));
						finish();
					}else{
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
						startActivity(new Intent(LogoActivity.this, LoginActivity.class));
						finish();
					}
				}else{
						// Without a saved user, or with an expired session, the thread opens
						// LoginActivity at once with no splash delay.
						Intent it = new Intent(LogoActivity.this, LoginActivity.class);
				        startActivity(it);
				        finish();
				}
			}
		}).start();
	}
	
	/**
	 * 获取URL
	 */
	public void getUrl(User user){
		String path = "http://portal.example/kapi/login_client?account=" + Uri.encode(user.getAccount()) + "&password=" + Uri.encode(user.getPassword()) ;
		AsynHttp task = new AsynHttp(new HttpTask(path,null) {
			boolean success = true;
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					// An id of -1 or any parse failure clears success, and onFinished then goes
					// straight to LoginActivity.
					if(jsonobj.optInt("id") != -1){
						// The app-wide static host URLs are overwritten before routing continues.
						ChatHttpUrl.HOSTURL = jsonobj.optString("url");
						GuidanceHttpUrl.HOSTURL = jsonobj.optString("fz_url");
						ChatApplication.USER_AREA = jsonobj.optString("area");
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
				if(success){
					// On success the routing matches onStart: an SDK session loads local data and
					// waits out the rest of the splash, and otherwise the user goes to the login
					// screen.
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						// ** 免登陆情况 加载所有本地群和会话
						long start = System.currentTimeMillis();
						EMChatManager.getInstance().loadAllLocalGroups();
						EMChatManager.getInstance().loadAllConversations();
						long costTime = System.currentTimeMillis() - start;
						//wait
						if (sleepTime - costTime > 0) {
							try {
								Thread.sleep(sleepTime - costTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						startActivity(new Intent(LogoActivity.this, MainActivity.class));
						finish();
						
					}else{
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
						startActivity(new Intent(LogoActivity.this, LoginActivity.class));
						finish();
					}
				}else{
					Intent it = new Intent(LogoActivity.this, LoginActivity.class);
					startActivity(it);
					finish();
				}
			}
			
			@Override
			public void onError() {
				// A request error skips the splash wait and goes straight to LoginActivity.
				Intent it = new Intent(LogoActivity.this, LoginActivity.class);
				startActivity(it);
				finish();
			}
		});
	}
	
	//登录环信
	public void loginChat(){
		// Reads the saved user's chat credentials, so a user must already be stored before this is
		// called.
		EMChatManager.getInstance().login(ChatApplication.getInstance().getUser_2().getEase_account(),
				ChatApplication.getInstance().getUser_2().getEase_pwd(), new EMCallBack() {

					@Override
					public void onSuccess() {
						// Loading errors are only logged, and success does not open any screen.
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

						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
								ChatApplication.getInstance().getCurrentUserNick());
						if (!updatenick) {
							EMLog.e("LoginActivity", "update current user nick fail");
						}
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						// Any SDK login error sends the user to the login screen and closes the
						// splash.
						Intent it = new Intent(LogoActivity.this, LoginActivity.class);
				        startActivity(it);
				        finish();
					}
				});
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Repeats the orientation-based background choice from onCreate; it runs only when the
		// activity handles configuration changes itself instead of being recreated.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			welcome.setBackgroundResource(R.drawable.welcomeh);
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			welcome.setBackgroundResource(R.drawable.welcome);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
