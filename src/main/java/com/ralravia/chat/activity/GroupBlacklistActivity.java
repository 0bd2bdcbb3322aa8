/*
 * Lists a group's blocked members and lets one be unblocked from a context menu. onCreate fetches
 * the blocked ids on a background thread, sorts them, and hands them on the UI thread to
 * loadBlackList. loadBlackList requests profile details for those ids and creates the adapter when
 * the response is done. Rows show the profile name and avatar when a profile came back and the raw
 * id otherwise. Unblocking calls the chat server off the UI thread and removes the row only when
 * that call succeeds.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.ralravia.chat.domain.Contact;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.JSONUtil;
import com.ralravia.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * group blacklist sreen
 * 
 */
public class GroupBlacklistActivity extends BaseActivity {
    private ProgressBar progressBar;
    private BlacklistAdapter adapter;
    private ListView listView;
    private String groupId;
    /**
     * Profiles keyed by ease user id. getView reads this map for every row, so it is filled before
     * the redraw or adapter creation in onFinished.
     */
    private Map<String, Contact> users = new HashMap<String, Contact>();
	
    List<String> blackList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_group_blacklist);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.list);
		groupId = getIntent().getStringExtra("groupId");
		registerForContextMenu(listView);
		final String st1 = getResources().getString(R.string.get_failed_please_check);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// A blocking server call, hence the background thread. The returned list
					// replaces the field and is sorted in natural String order before display.
					blackList = EMGroupManager.getInstance().getBlockedUsers(groupId);
					
					if(blackList != null){
						Collections.sort(blackList);
						runOnUiThread(new Runnable() {
							public void run() {
								loadBlackList(blackList);
								// The bar is hidden as soon as the profile request is started, not
								// when it answers.
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_LONG).show();
							progressBar.setVisibility(View.INVISIBLE);
						}
					});
				}
			}
		}).start();
		
	}
	
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    getMenuInflater().inflate(R.menu.remove_from_blacklist, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.remove) {
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        // The row position maps directly to the blocked id held by the adapter, which wraps
	        // the sorted list.
	        String tobeRemoveUser = adapter.getItem(info.position);
	        removeOutBlacklist(tobeRemoveUser);
	        return true;
	    }
	    return super.onContextItemSelected(item);
	}
	
	void removeOutBlacklist(final String tobeRemoveUser){
		final String st2 = getResources().getString(R.string.Removed_from_the_failure);
		new Thread(new Runnable() {
			public void run() {
				try {
				    // The server unblock comes first; the row is removed only if this returns
				    // without an EaseMobException. A failure keeps the row and shows a toast.
				    EMGroupManager.getInstance().unblockUser(groupId, tobeRemoveUser);
					runOnUiThread(new Runnable() {
						public void run() {
							adapter.remove(tobeRemoveUser);
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	
	public void loadBlackList(final List<String> blacklist){
		users.clear();
		// A null or empty list sends no request and never creates the adapter, so the list view
		// stays empty.
		if(blacklist != null && blacklist.size() > 0){
			StringBuffer easeIds = new StringBuffer("");
			for(String username : blacklist){
				easeIds.append(username+",");
			}
			// Ids are joined with commas and the trailing comma is cut off, e.g. ids u1 and u2
			// give ease_ids=u1,u2.
			String path = ChatHttpUrl.HOSTURL+ChatHttpUrl.USERSINFO+"?ease_ids="+easeIds.substring(0, easeIds.length()-1);
			new AsynHttp(new HttpTask(path, null) {
				@Override
				public void onSuccess(String paramString) {
					try{
						JSONArray userjsons = new JSONArray(paramString);
						if(userjsons != null && userjsons.length() > 0){
							for(int i=0;i<userjsons.length();i++){
								JSONObject userjson = userjsons.optJSONObject(i);
								Contact contact = JSONUtil.parseContactInfo(userjson);
								users.put(contact.getEase_userid(), contact);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				@Override
				public void onFinished() {
					// The adapter is built on the first finished request and wraps the blacklist
					// list itself, so later removals through the adapter also change that list.
					// Later loads only request a redraw.
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}else{
						adapter = new BlacklistAdapter(GroupBlacklistActivity.this,1,blacklist);
						listView.setAdapter(adapter);
					}
				}
			});
        }
	}
	private class BlacklistAdapter extends ArrayAdapter<String>{
	    
	    public BlacklistAdapter(Context context, int textViewResourceId, List<String> objects) {
	        super(context, textViewResourceId, objects);
	        
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a
	        // row_contact view is first inflated.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = View.inflate(getContext(), R.layout.row_contact, null);
	            holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
	            holder.name = (TextView) convertView.findViewById(R.id.name);
	            convertView.setTag(holder);
	        }else{
	            holder = (ViewHolder) convertView.getTag();
	        }
	        if(users != null){
		       Contact user = users.get(getItem(position));
		       if(user != null){
		           holder.name.setText(user.getName());
		           UserUtils.setUserAvatar(getContext(), user.getLogo(), holder.avator);
		       }else{
		           holder.name.setText(getItem(position));
		       }
	        }
	        
	        return convertView;
	    }
	    
	    private class ViewHolder{
	        ImageView avator;
	        TextView name;
	    }
	}

}
