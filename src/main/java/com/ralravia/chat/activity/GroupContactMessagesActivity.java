/*
 * Shows one group member's messages and profile as two swipeable pages selected by two tab
 * buttons. onCreate reads the group id, ease user id and user type from the intent, and getUser_2
 * requests the profile. Only when that request finishes are both fragments created with the result
 * and the pager given its adapter. The pages and the delegated button handlers therefore depend on
 * that callback. Tab clicks and page changes each update both buttons, so the selected tab mirrors
 * the current page.
 */
package com.ralravia.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.JSONUtil;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupContactMessagesActivity extends FragmentActivity {
	
	
	private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;//页卡内容
    /**
     * Filled in getUser_2's onFinished with the message page at index 0 and the profile page at
     * index 1. The tab handlers and onPageSelected rely on that order.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>(
    );
    
       
	private ImageView userMore;
	
	private Button tab_mes,tab_contact;
	User user;
	int usertype;
	String easeUserId; 
	String groupid;	
	
	public String playMsgId;//播放的id
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	ContactMessageFragment contactMessageFragment;
	UserDetailsFragment userDetailFragment;
	private static String TAG = "GroupContactMessagesActivity";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.chat_group_contact_message);
		groupid = getIntent().getStringExtra("groupid");
		easeUserId = getIntent().getStringExtra("ease_userid");
		// A missing usertype extra defaults to 1, and that value is sent with the profile request.
		usertype = getIntent().getIntExtra("usertype",1);
		
		Log.v(TAG, groupid);
		Log.v(TAG, easeUserId);
		Log.v(TAG, usertype+"");
		user = new User();
		getUser_2();
		initView();
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 selects the messages tab; any other position selects the profile tab.
				if(position == 0 ){
					tab_mes.setSelected(true);
					tab_contact.setSelected(false);
				}else{
					tab_mes.setSelected(false);
					tab_contact.setSelected(true);
				}
				
			}
        	
        });
		
		
	}

	public void initView(){
		mViewPager = (ViewPager) findViewById(R.id.vp);
		tab_mes = (Button) findViewById(R.id.tab_mes);
		tab_contact = (Button) findViewById(R.id.tab_contact);
		tab_mes.setSelected(true);
		tab_contact.setSelected(false);
		tab_mes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_mes.setSelected(true);
				tab_contact.setSelected(false);
				mViewPager.setCurrentItem(0);
			}
		});
		tab_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_mes.setSelected(false);
				tab_contact.setSelected(true);
				mViewPager.setCurrentItem(1);
			}
		});
		userMore = (ImageView)findViewById(R.id.detail_more);
		// The "more" icon is shown only when the viewed ease id differs from the signed-in user's
		// ease account.
		if(!ChatApplication.getInstance().getUser_2().getEase_account().equals(easeUserId)){
			userMore.setVisibility(View.VISIBLE);
		}else{
			userMore.setVisibility(View.GONE);
		}
	}

	public void userDetailMore(View view){
		Intent intent = new Intent(GroupContactMessagesActivity.this,UserDetailsMoreActivity.class);
        intent.putExtra("ease_userid",easeUserId);
        startActivity(intent);
	}
	public void back(View v){
		finish();
	}
	// 资料页(UserDetailsFragment)布局里的按钮
	public void sendMes(View v){
		// userDetailFragment exists only after the profile request finishes, so these layout
		// clicks rely on that page having been created.
		userDetailFragment.sendMes(v);
	}
	public void addFriends(View v){
		userDetailFragment.addFriends(v);
	}

	/**
	 * Returns the user field immediately, before any response arrives; the parsed profile reaches
	 * the fragments through onFinished instead. A result other than "success" keeps the empty User
	 * made in onCreate and shows a toast.
	 */
	public User getUser_2(){
		String path =ChatHttpUrl.HOSTURL+ChatHttpUrl.USERINFO+"?ease_id="+easeUserId
				+"&user_type="+usertype;
		new AsynHttp(new HttpTask(path,null) {
			@Override 
			public void onStart() { 
				WaitProgressDialog.show(GroupContactMessagesActivity.this, "努力加载中，请稍后……", true, true);
				super.onStart();
			} 
			@Override
			public void onError() {
				WaitProgressDialog.hideDialog(); 
				super.onError();
			}
			@Override
			public void onSuccess(String paramString) {
				try{
					JSONObject jsonobj = new JSONObject(paramString);
					if(jsonobj!=null&&"success".equals(jsonobj.getString("result"))){
						user = new User();
						JSONUtil.parseUser(jsonobj, user);
					}else{
						Toast.makeText(GroupContactMessagesActivity.this, "获取用户详情失败！", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// The fragments take the user object as it stands now, which is still empty if
				// parsing failed. Setting the adapter only here keeps the pager blank until both
				// pages exist.
				contactMessageFragment = new ContactMessageFragment(groupid,user,easeUserId,usertype);
				userDetailFragment = new UserDetailsFragment(user,easeUserId,usertype);
				
				mFragments.add(contactMessageFragment);
				mFragments.add(userDetailFragment);
				mViewPager.setAdapter(mAdapter);
		        mViewPager.setCurrentItem(0);
			}
			
		});
		return user;
	}
	
	
}
