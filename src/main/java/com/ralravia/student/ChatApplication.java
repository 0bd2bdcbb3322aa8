/*
 * Process-wide application object that sets up the chat SDK helper, the image loader and ShareSDK
 * in onCreate, and exposes itself and its context through statics. It keeps a list of live
 * activities, newest first, so callers can finish one by simple class name or all at once. The
 * signed-in User is cached in memory and persisted in a private SharedPreferences file from which
 * getUser_2 restores it, and the time saved with it drives hasExpired. Groups and contacts load
 * lazily from their DAOs once a user is set, and both logout variants clear that state.
 */
package com.ralravia.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralravia.chat.DemoHXSDKHelper;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.chat.db.DbOpenHelper;
import com.ralravia.chat.db.GroupDao;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.chat.domain.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatApplication extends Application {
	public static final String LOG = "ralraviaChat";
	/**
	 * Null until onCreate runs; every preferences and DAO call below reads it.
	 */
	public static Context applicationContext;
	private static ChatApplication instance;
	public static String USER_AREA = "1";

	/**
	 * 当前用户nickname
	 */
	private static String currentUserNick = "";
	/**
	 * Built when the class loads but usable only after onInit in onCreate.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	/**
	 * Preferences file shared by saveUser, getUser_2, updateUserLogo, hasExpired and both logouts.
	 */
	private static final String PARAM_NAME = "RalraviaStudentLoginUser";//全局静态变量
	
	/**
	 * Index 0 holds the most recently added activity.
	 */
	private List<Activity> allActivity = new ArrayList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because the SDK helper init and later calls rely on the static context.
		applicationContext = this;
		instance = this;
		
		// 初始化环信环境
		Log.d("EMChat Demo", "initialize EMChat SDK");
		hxSDKHelper.onInit(applicationContext);

		// Empty URIs and failed loads both show the launcher icon; images are cached in memory and
		// on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// Disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and at 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.writeDebugLogs().build();
		// Must run before any ImageLoader.getInstance() display call elsewhere.
		ImageLoader.getInstance().init(config);
		
		ShareSDK.initSDK(this);
	}

	/**
	 * Returns null if called before onCreate.
	 */
	public static ChatApplication getInstance() {
		return instance;
	}
	
	/**
	 * 设置黑名单用户列表
	 * 
	 * @param strangerList
	 *            黑名单集合
	 */
	public void setStrangerList(Map<String, Contact> strangerList) {
	}

	
	
	/**
	 * 添加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Uses equals, so adding an activity twice keeps its first position; new ones go to the
		// front.
		if (!allActivity.contains(activity)) {
			// 保持唯一
			allActivity.add(0, activity);
		}
	}

	/**
	 * 移除Activity的方法
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		// Does nothing if the activity is not in the list.
		allActivity.remove(activity);
	}

	/***
	 * 结束所有activity
	 */
	public void finishAllActivitys() {
		// Activities already finishing are skipped, then the list is emptied whether or not they
		// have been destroyed yet.
		for (Activity ac : allActivity) {
			if (!ac.isFinishing()) {
				ac.finish();
			}
		}
		// 清空集合
		allActivity.clear();
	}
	
	/**
	 * 根据类名获取某一activity
	 * @param className
	 * @return
	 */
	public Activity getActivityByName(String className){
		// Has no early exit, so when several match, the last in list order (the earliest added) is
		// returned; null if none.
		Activity ac=null;
		for (Activity activity : allActivity) {
			String name=activity.getClass().getName();
			// Strips the package: "com.ralravia.student.MainActivity" gives "MainActivity".
			String classname=name.substring(name.lastIndexOf(".")+1);
			if(classname.equals(className)){
				ac=activity;
			}
		}
		return ac;
	}
	
	/**
	 * 结束某个activity
	 * @param className 窗体名称 如HassaveMainActivity
	 */
	public void finishActivity(String className){
		// Finishes every match but leaves them in the list; removal is left to removeActivity.
		for (Activity activity : allActivity) {
			String name=activity.getClass().getName();
			String classname=name.substring(name.lastIndexOf(".")+1);
			if(classname.equals(className)){
				activity.finish();
			}
		}
	}
	
	
	/** 退出登录
	 */
	public void logout() {
		// Ends any call, then signs out of the chat server synchronously; local state is cleared
		// only when a user is cached, and activities are not finished here.
		endCall();
		EMChatManager.getInstance().logout();//退出环信接口登录
		// 退出账号
		if (user != null) {
			// The database is closed before the stored login is wiped.
			DbOpenHelper.getInstance(applicationContext).closeDB();
			// 清空user数据
			SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME,Context.MODE_PRIVATE);
			sp.edit().clear().commit();

			// Nulling the caches makes getGroups and getContactList reload from their DAOs once a
			// new user is set.
			currentUserNick = "";
			user = null;
			newFriendsCount = 0;
			groups = null;
			contactList = null;
			contactNameMap=null;
		}
	}

	/**
	 * Failures are printed and swallowed so logout continues.
	 */
	void endCall() {
		try {
			EMChatManager.getInstance().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/** 退出登录
	 * @param callback
	 */
	public void logout(final EMCallBack callback) {
		endCall();
		// Asynchronous sign-out; cleanup happens only in onSuccess, and onError leaves state
		// untouched without notifying the caller.
		hxSDKHelper.logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				if (user != null) {
					DbOpenHelper.getInstance(applicationContext).closeDB();
					// 清空user数据
					SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME,Context.MODE_PRIVATE);
					sp.edit().clear().commit();

					currentUserNick = "";
					user = null;
					newFriendsCount = 0;
					groups = null;
					contactList = null;
					contactNameMap=null;
				}
				// Activities are finished after state is cleared and before the caller's
				// onSuccess.
				finishAllActivitys();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	/**
	 * In-memory login, filled by setUser or restored by getUser_2.
	 */
	private User user;
	/**
	 * Only cleared by logout; getContactNameMap builds its own map instead of reading this field.
	 */
	private Map<String, Contact> contactNameMap;

	/**
	 * 保存用户登录信息
	 * 
	 * @param user
	 */
	public void saveUser(User user) {
		SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME,Context.MODE_PRIVATE);
		// Stores every profile field plus the current time under LOGIN_TIME, which hasExpired
		// measures from; commit writes synchronously.
		sp.edit().putString("account", user.getAccount())
				.putString("pwd", user.getPassword())
				.putLong("id", user.getId())
				.putInt("usertype", user.getUsertype())
				.putString("name", user.getName())
				.putString("role_name", user.getRole_name())
				.putString("email", user.getEmail())
				.putString("mobile", user.getMobile())
				.putString("unit_name", user.getUnit_name())
				.putString("unit_type_name", user.getUnit_type_name())
				.putString("gender", user.getGender())
				.putString("birthday", user.getBirthday())
				.putString("nation_name", user.getNation_name())
				.putString("duty_name", user.getDuty_name())
				.putString("logo", user.getLogo())
				.putLong("old_id", user.getOld_id())
				.putString("ease_account", user.getEase_account())
				.putString("ease_pwd", user.getEase_pwd())
				.putLong("time", System.currentTimeMillis())

				.commit();
		// Memory is updated after the preferences, which also sets the nickname.
		setUser(user);
	}
	
	/**
	 * 更新本地头像
	 * @param newLogo  
	 */
	public void updateUserLogo(String newLogo){
		// Only the stored copy changes; a cached user keeps its old logo because getUser_2 reads
		// preferences only when nothing is cached.
		SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME,Context.MODE_PRIVATE);
		sp.edit().putString("logo", newLogo)
		.commit();
	}

	public void setUser(User user) {
		this.user = user;
		// A null user leaves the previous nickname in place.
		if (user != null) {
			currentUserNick = user.getName(); // 当前用户nick,环信
		}

	}

	/*****
	 * 获取用户信息
	 * 
	 * @return
	 */
	public User getUser_2() {
		SharedPreferences sp = applicationContext.getSharedPreferences(PARAM_NAME,Context.MODE_PRIVATE);
		// Restores only when nothing is cached and a non-null account was saved; otherwise returns
		// the cache or null.
		if (user == null&&sp.contains("account")) {
			if (sp.getString("account", null) != null) {
				user = new User();
				user.setAccount(sp.getString("account", null));
				user.setPassword(sp.getString("pwd", null));
				// Missing id reads as -1 and missing usertype as 0.
				user.setId(sp.getLong("id", -1));
				user.setUsertype(sp.getInt("usertype", 0));
				user.setName(sp.getString("name", null));
				user.setRole_name(sp.getString("role_name", null));
				user.setEmail(sp.getString("email", null));
				user.setMobile(sp.getString("mobile", null));
				user.setUnit_name(sp.getString("unit_name", null));
				user.setUnit_type_name(sp.getString("unit_type_name", null));
				user.setGender(sp.getString("gender", null));
				user.setBirthday(sp.getString("birthday", null));
				user.setNation_name(sp.getString("nation_name", null));
				user.setDuty_name(sp.getString("duty_name", null));
				user.setLogo(sp.getString("logo", null));
				// Falls back to the old_id a fresh User already holds.
				user.setOld_id(sp.getLong("old_id",user.getOld_id()));
				user.setEase_account(sp.getString("ease_account", null));
				user.setEase_pwd(sp.getString("ease_pwd", null));
			}
		}
		return user;
	}

	/*******
	 * 获取当前的环信用户名
	 * 
	 * @return
	 */
	public String getCurrentUserNick() {
		return currentUserNick;
	}

	public void setCurrentUserNick(String currentUserNick) {
		ChatApplication.currentUserNick = currentUserNick;
	}

	// ***************************** <好友跟联系人> ***********************************//
	
	private static int newFriendsCount = 0;

	/**
	 * 获取新朋友的个数
	 * 
	 * @return
	 */
	public int getNewFriendsCount() {
		return newFriendsCount;
	}

	/**
	 * 设置新朋友的数量
	 * 
	 * @param newFriendsCount
	 */
	public void setNewFriendsCount(int newFriendsCount) {
		ChatApplication.newFriendsCount = newFriendsCount;
	}

	private List<Group> groups;

	/**
	 * 获取群列表
	 * 
	 * @return
	 */
	public List<Group> getGroups() {
		// Loads once a user is set and keeps the list until setGroups or logout; null with no
		// user.
		if (groups == null && user != null) {
			GroupDao groupDao = new GroupDao(applicationContext);
			groups = groupDao.getContactGroupList();
		}
		return groups;
	}

	/**
	 * 设置群列表
	 * 
	 * @param groups
	 */
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	private List<Contact> contactList;

	/**
	 * Builds a new map each call keyed by each contact's group: contacts A in "x", B in "y" and C
	 * in "x" give {"x": [A, C], "y": [B]}; empty when there are no contacts.
	 */
	public Map<String, List<Contact>> getContactMap() {
		getContactList();
		Map<String, List<Contact>> contactMap = new HashMap<String, List<Contact>>();
		if (null != contactList && contactList.size() > 0) {
			Log.v(ChatApplication.LOG, contactList.size()+"");
			for (Contact user : contactList) {
				List<Contact> us = contactMap.get(user.getGroup());
				if (null == us) {
					us = new ArrayList<Contact>();

					us.add(user);
					contactMap.put(user.getGroup(), us);
				} else {
					us.add(user);
				}
			}
		}
		return contactMap;
	}

	public List<Contact> getContactList() {
		// Same lazy rule as getGroups: loaded once while a user is set, null otherwise.
		if (contactList == null && user != null) {
			ContactDao dao = new ContactDao(applicationContext);
			contactList = dao.getContactList();
		}
		return contactList;
	}
	
	/**
	 * 删除联系人
	 * @param easeid
	 * @param group 所在分组
	 */
	public void removeContact(String easeid, String group){
		// Both the contacts' ease ids and the group argument must be non-null, since equals is
		// called on them.
		if(contactList!=null&&contactList.size()>0){
			for(Contact c:contactList){
				if(c.getEase_userid().equals(easeid)&&group.equals(c.getGroup())){
					contactList.remove(c);
					// Stops after the first match; continuing the for-each after remove would
					// throw ConcurrentModificationException.
					break;
				}
			}
		}
	}
	
	/**
	 * 新加 联系人
	 * @param c 联系人
	 */
	public void addContact(Contact c){
		// Ignored until the list has been loaded and a user is set.
		if(contactList!=null&&user!=null){
			contactList.add(c);
		}
	}
	
	/***
	 * 批量增加联系人
	 * @param list
	 */
	public void addContacts(List<Contact> list){
		// The argument must be non-null when the add happens.
		if(contactList!=null&&user!=null){
			contactList.addAll(list);
		}
	}

	/**
	 * Keyed by ease user id; a contact listed in two groups keeps the last one seen.
	 */
	public Map<String, Contact> getContactNameMap() {
		getContactList();
		Map<String, Contact> contactMap = new HashMap<String, Contact>();
		if (null != contactList && contactList.size() > 0) {
			Log.v(ChatApplication.LOG, contactList.size()+"");
			for (Contact user : contactList) {
				contactMap.put(user.getEase_userid(), user);
			}
		}
		return contactMap;
	}
	
	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 判断本地存储  登录信息是否有过期时间
	 * @return
	 */
	public boolean hasExpired() {
		SharedPreferences sp = applicationContext.getSharedPreferences(
				PARAM_NAME, Context.MODE_PRIVATE);
		// 0 means no login time was ever saved, which counts as expired.
		long time = sp.getLong(LOGIN_TIME, 0);
		long nowtime = System.currentTimeMillis();
		// 30 days = 2,592,000,000 ms, above the int maximum of 2,147,483,647, so the long literal
		// keeps the product from overflowing.
		long expiredTime = 30l * 24 * 3600 * 1000;
		return time == 0 || (nowtime - time) > expiredTime;
	}
	
	/**
	 * Request code passed to startActivityForResult for the settings screen.
	 */
	private static final int NET_SET_RESULT = 1;

	private static final String LOGIN_TIME = "time";

	/***
	 * 发送网络连接失败(无网络环境) 调用手机自带网络设置
	 * @param activity
	 */
	public void AlertNetError(final Activity activity) {
		// The positive button opens wireless settings for a result; the negative one ends the
		// process through exitApp.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.NoRouteToHostException);
		builder.setMessage(R.string.NetConnectException);
		builder.setPositiveButton(R.string.net_setting,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.startActivityForResult(
						new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS),
						NET_SET_RESULT);
			}
		});
		builder.setNegativeButton(R.string.exit_app,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				exitApp(activity);
				
			}
		});

		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * 退出应用
	 */
	public void exitApp(Context context) {
		// Closes the shared database, then kills the process at once, so no further lifecycle
		// callbacks run.
		DbOpenHelper.getInstance(context).closeDB();
		System.exit(0);
	}

	/**
	 * 退出应用提示框
	 */
	public void promptExitApp(final Activity context) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The exit dialog's body comes from a custom layout.
		View msgview = layoutInflater.inflate(R.layout.exitdialog, null);
		ab.setView(msgview);
		ab.setPositiveButton(R.string.app_exit_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						try {
							// A failing logout is caught so the process still exits.
							logout();

						} catch (Exception e) {
							e.printStackTrace();
						}
						exitApp(context);
					}
				});
		// A null listener just dismisses the dialog.
		ab.setNegativeButton(R.string.app_exit_cancel, null);
		ab.show();
	}

}
