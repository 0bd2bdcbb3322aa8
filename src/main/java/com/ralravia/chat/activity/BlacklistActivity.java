/*
 * Lists blocked chat accounts with names and avatars fetched from the server, and opens a user's
 * details on tap. onCreate reads the blacklist from the chat SDK and passes it to loadBlackList.
 * loadBlackList requests profile data for all ids in one call and fills the users map by chat id,
 * then sorts the list and attaches the adapter. The adapter sets a name and avatar only for ids
 * found in users; other rows keep whatever the recycled or new view already shows.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.ralravia.chat.domain.Contact;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.JSONUtil;
import com.ralravia.utils.UserUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单列表页面
 * 
 */
public class BlacklistActivity extends BaseActivity {

    private ListView listView;
    private BlacklistAdapater adapter;
    List<String> blacklist;
    /**
     * Profile data keyed by chat user id; filled by loadBlackList and read by the adapter and the
     * click handler.
     */
    private Map<String, Contact> users = new HashMap<String, Contact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);

        listView = (ListView) findViewById(R.id.list);
        blacklist = EMContactManager.getInstance().getBlackListUsernames();
        loadBlackList(blacklist);
        // 点击查看用户详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BlacklistActivity.this,UserDetailsActivity.class);
                intent.putExtra("ease_userid", adapter.getItem(position));
                if (users.get(adapter.getItem(position)) != null) // 服务器没有此用户时用详情页默认的类型
                    intent.putExtra("usertype", users.get(adapter.getItem(position)).getUsertype());
                startActivity(intent);
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter stays null until the first load finishes, so nothing is refreshed before that.
        if (users != null && adapter != null) {
            blacklist = EMContactManager.getInstance().getBlackListUsernames();
            adapter.notifyDataSetChanged();
        }

    }
    
    /**
     * back
     * @param view
     */
    @Override
    public void back(View view) {
      finish();
    }
    
    /**
     * 返回黑名单联系人
     * @param blacklist
     * 
     */
    public void loadBlackList(List<String> blacklist){
        // Cleared first so stale entries from an earlier load are dropped; a null or empty list
        // returns before any request, and no adapter is attached.
        users.clear();
        if(blacklist==null||blacklist.size()<=0){
            return;
        }
        // Builds a comma-separated id list: ["a","b"] becomes "a,b,", and the substring below
        // drops the trailing comma to send "a,b".
        StringBuffer easeIds = new StringBuffer("");
        for (String username : blacklist) {
            easeIds.append(username+",");
        }
        String path=ChatHttpUrl.HOSTURL+ChatHttpUrl.USERSINFO+"?ease_ids="+easeIds.substring(0, easeIds.length()-1);
        new AsynHttp(new HttpTask(path, null) {
            @Override
            public void onSuccess(String response) { //根据用户名返回不同的联系人信息
                try {
                    JSONArray userjsons = new JSONArray(response);
                    if(userjsons!=null&&userjsons.length()>0){
                        for(int i=0;i<userjsons.length();i++){
                            // Each JSON entry is parsed into a Contact and stored under its chat
                            // id; a parse error stops the loop but keeps entries already added.
                            JSONObject userjson = userjsons.optJSONObject(i);
                            Contact contact =JSONUtil.parseContactInfo(userjson);
                            users.put(contact.getEase_userid(), contact);
                        }
                        
               }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Sorts the shared list in place and builds a new adapter on each load, after
                // onSuccess has filled users, so the first rendering can show names.
                Collections.sort(blacklist);
                adapter = new BlacklistAdapater(BlacklistActivity.this, 1, blacklist);
                listView.setAdapter(adapter);
            }

        });
       
    }
    private class BlacklistAdapater extends ArrayAdapter<String> {

        /**
         * getView below inflates row_contact itself, so the resource id passed here isn't used for
         * list rows.
         */
        public BlacklistAdapater(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Recycled rows reuse their ViewHolder from the tag, so findViewById runs once per
                // row view.
                convertView = View.inflate(getContext(), R.layout.row_contact, null);
                holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(users!=null){
                Contact user = users.get(getItem(position));
                if (user != null) {
                    holder.name.setText(user.getName());
                    UserUtils.setUserAvatar(getContext(), user.getLogo(),holder.avator);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView avator;
            TextView name;
        }

    }
}
