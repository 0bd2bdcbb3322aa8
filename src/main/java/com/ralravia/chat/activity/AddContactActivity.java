/*
 * Searches for a user by account name and, after checks, starts the friend request screen.
 * searchContact validates the input and calls search, whose HTTP callbacks fill newFriend and then
 * update the result card on the UI thread. addContact reads newFriend, so it relies on a search
 * having found someone. It rejects the current user and existing contacts before handing the chat
 * account to AddContactCheckActivity.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.JSONUtil;
import com.ralravia.utils.UserUtils;

import org.json.JSONObject;

/**
 * 添加好友
 * 
 */
public class AddContactActivity extends BaseActivity {
    protected static final String TAG = "AddContactActivity";
    private EditText etUsername;
    private String  account;
    /**
     * Result of the latest search; null means not found or not yet searched, and onFinished uses
     * that to choose between showing the card and an alert.
     */
    User newFriend = null;
    private LinearLayout llUser,llRole;
    private ImageView ivAvatar, genderIcon;
    private TextView tvName, role;
    private ProgressDialog progressDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        etUsername = (EditText) findViewById(R.id.edit_note);
        llUser = (LinearLayout) findViewById(R.id.ll_user);
        ivAvatar = (ImageView) findViewById(R.id.avatar);
        tvName = (TextView) findViewById(R.id.name);
        genderIcon = (ImageView) findViewById(R.id.gender_icon);
        llRole = (LinearLayout) findViewById(R.id.role_container);
        role = (TextView) findViewById(R.id.role_name);
    }
    /**
     * 搜索
     * @param view
     */
    public void searchContact(View view){
        account = etUsername.getText().toString();
        // An empty account opens the alert screen instead of sending a request.
        if (TextUtils.isEmpty(account)) {
            startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", "请输入用户名"));
        } else {
            search();
        }
    }

    public void search(){
        // 清除上一次的搜索结果
        newFriend = null;
        String path=ChatHttpUrl.HOSTURL+ChatHttpUrl.USERINFO+"?account="+account;
        new AsynHttp(new HttpTask(path, null) {
            @Override
            public void onSuccess(String response) { //根据用户名返回不同的联系人信息
                try {
                    JSONObject jsonobj = new JSONObject(response);
                    // Only a "success" result builds the user. Any other result leaves newFriend
                    // null, so onFinished also shows the not-found alert after this toast; a parse
                    // error is only logged, with the same effect.
                    if(jsonobj!=null&&"success".equals(jsonobj.getString("result"))){
                        newFriend = new User(account,null);
                        JSONUtil.parseUser(jsonobj, newFriend);
                    }else{
                        Toast.makeText(AddContactActivity.this, "不存在！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                // View changes are posted with runOnUiThread so they run on the main thread,
                // whatever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (newFriend != null) {
                            llUser.setVisibility(View.VISIBLE);
                            tvName.setText(newFriend.getName());
                            if (newFriend.getLogo() != null&&!newFriend.getLogo().isEmpty()) {
                                UserUtils.setUserAvatar(AddContactActivity.this, newFriend.getLogo(), ivAvatar);
                            }
                            if (newFriend.getGender()!=null&& !newFriend.getGender().isEmpty()){
                                genderIcon.setVisibility(View.VISIBLE);
                                // Any gender value other than "男" shows the female icon.
                                if ("男".equals(newFriend.getGender()))
                                    genderIcon.setImageResource(R.drawable.ic_sex_male);
                                else
                                    genderIcon.setImageResource(R.drawable.ic_sex_female);
                            }else{ //占位
                                genderIcon.setVisibility(View.INVISIBLE);
                            }
                            if(newFriend.getRole_name()!= null&&!newFriend.getRole_name().isEmpty()){
                                role.setText(newFriend.getRole_name());
                                llRole.setVisibility(View.VISIBLE);
                            }else{
                                llRole.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            llUser.setVisibility(View.GONE);
                            startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", "没有找到匹配的用户！"));
                        }
                    }
                });
            }

            @Override
            public void onError() {
                // Hides any earlier result card so a failed request shows only the error alert.
                llUser.setVisibility(View.GONE);
                startActivity(new Intent(AddContactActivity.this, AlertDialog.class).putExtra("msg", "查找失败，请稍后重试！"));
            }
        });
    }

    /**
     * 返回
     * @param view
     */
    @Override
    public void back(View view) {
        finish();
    }


    /**
     * 添加contact
     * 
     * @param view
     */
    public void addContact(View view) {
        // Needs newFriend filled by a search; the self check compares chat accounts, not the typed
        // account name.
        String username = newFriend.getEase_account();
        if(username.equals(ChatApplication.getInstance().getUser_2().getEase_account())){
            Toast.makeText(AddContactActivity.this, "不能添加自己为好友", Toast.LENGTH_LONG).show();
            return;
        }
        
        // The application's contact map is keyed by chat account, so a match means the user is
        // already a friend.
        if(ChatApplication.getInstance().getContactNameMap().containsKey(username)){
            Toast.makeText(AddContactActivity.this, "已经是你的好友", Toast.LENGTH_LONG).show();
            return;
        }
        
        Intent intent = new Intent(this,AddContactCheckActivity.class);
        intent.putExtra("friend_username",username);
        startActivity(intent);
    }

}
