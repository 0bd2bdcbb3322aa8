/*
 * Shows every contact from all chat groups in a grid, and lets the user narrow it to one group
 * through a drop-down list. onCreate merges each group's list from the application's contact map
 * into the contacts field. The grid adapter and the click handler both read that field by
 * position. The group button opens a popup that is built once and then reused. Picking a group or
 * the all entry replaces contacts and sets a new adapter, which keeps the grid and the field
 * aligned. Tapping a grid cell opens CheckFeedbackActivity for that contact's user id.
 */
package com.ralravia.guidance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.guidance.adapter.ImageFolderAdapter;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity{
	
	private ImageView iv_back;
	private GridView gv_feedback;
	private LinearLayout xuekeBtn;
	private ListView lvGroup;
	private TextView groupAll;
	/**
	 * Created on the first showPopupWindow call and kept for later calls, so its size is fixed
	 * from the display width seen at that first call.
	 */
	private PopupWindow pw;
	
	List<Group> groups;
	/**
	 * The list the grid currently shows; grid positions index straight into it.
	 */
	List<Contact> contacts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_feedback);
		// initWidget must run before the group check below, because the no-groups branch hides
		// xuekeBtn.
		initWidget();
		groups = ChatApplication.getInstance().getGroups();
		contacts = new ArrayList<Contact>();
		// Groups whose map entry is null or empty add nothing; with no groups at all the filter
		// button is hidden, so the popup cannot be opened with an empty group list.
		if (groups !=null && groups.size()>0) {
			for(int i=0;i<groups.size();i++){
				List<Contact> cons = ChatApplication.getInstance().getContactMap().get(groups.get(i).getName());
				if(cons!=null&&cons.size()>0){
					contacts.addAll(cons);
				}
			}
		}else{
			xuekeBtn.setVisibility(View.GONE);
		}
		gv_feedback.setAdapter(new ImageFolderAdapter(FeedbackActivity.this, contacts));
		gv_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adpterView, View view,int position, long id) {
				// Position indexes the current contacts list, which matches what the adapter was
				// built from because every change to contacts also sets a new adapter.
				String savePath = Environment.getExternalStorageDirectory().getPath()+"/campusChat/feedback/"+contacts.get(position).getUserid();
				List<String> paths = FileUtil.GetImageFiles(savePath);
				Intent checkfeedbackIntent = new Intent(FeedbackActivity.this,CheckFeedbackActivity.class);
				// CheckFeedbackActivity receives the contact's user id under the contactID key.
				checkfeedbackIntent.putExtra("contactID", contacts.get(position).getUserid());
				startActivity(checkfeedbackIntent);
				if (paths!=null) {
					paths.size();
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Looks up the views and wires the group button to open the popup anchored on that same
	 * button.
	 */
	public void initWidget(){
		iv_back = (ImageView)findViewById(R.id.iv_back);
		gv_feedback= (GridView)findViewById(R.id.gv_feedback);
		xuekeBtn = (LinearLayout)findViewById(R.id.xueke);
		xuekeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
			
		}); 
	}
	public void showPopupWindow(final View parent) {
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		// Build the popup only once; groupAll and lvGroup are assigned only here, so the listener
		// setup below relies on this branch having run on the first call.
		if (pw == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = lay.inflate(R.layout.subject_list, null);
			groupAll = (TextView)view.findViewById(R.id.groupAll);
			lvGroup = (ListView)view.findViewById(R.id.lvGroup);
			GroupAdapter adapter = new GroupAdapter(groups, FeedbackActivity.this);
			lvGroup.setAdapter(adapter);
			// 根据屏幕宽度决定弹窗大小
			int width = wm.getDefaultDisplay().getWidth();
			// A display 320 pixels wide gets a 150 by 200 popup; every other width gets 200 by
			// 300.
			if (width == 320) {
				pw = new PopupWindow(view, 150, 200);
			}else if(width == 480){
				pw = new PopupWindow(view, 200, 300);
			}else{
				pw = new PopupWindow(view, 200, 300);
			}
		}
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A background drawable is set so that the popup can be dismissed by touches outside it
		// and by the back key.
		pw.setBackgroundDrawable(new BitmapDrawable());
		// 根据宽度计算水平偏移，使弹窗居中
		int xpos = parent.getWidth()/2 - pw.getWidth()/2;
		Log.i("code", "wm.getDefaultDisplay().getWidth() :"+wm.getDefaultDisplay().getWidth()/2);
		Log.i("code", "pw.getWidth() :"+pw.getWidth()/2);
		Log.i("code", xpos+"");
		// Example: a 400-pixel-wide button and a 200-pixel popup give xpos 200 - 100 = 100, so the
		// popup opens 100 pixels in from the button's left edge and 10 pixels below it.
		pw.showAsDropDown(parent, xpos, 10);
		/**监听事件*/
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// These listeners are reattached on every show; list rows index the same groups
				// list that the adapter was built from.
				if (pw != null) {
					pw.dismiss();
				} 
				// Selecting a group makes contacts the contact map's own list for that group, not
				// a copy, and a fresh adapter replaces the grid contents.
				contacts = ChatApplication.getInstance().getContactMap().get(groups.get(position).getName());
				gv_feedback.setAdapter(new ImageFolderAdapter(FeedbackActivity.this, contacts));
			}
		});
		groupAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null) {
					pw.dismiss();
				} 
				// contacts may point at a group's list in the contact map, so build a new list
				contacts = new ArrayList<Contact>();
				for(int i=0;i<groups.size();i++){
					List<Contact> cons = ChatApplication.getInstance().getContactMap().get(groups.get(i).getName());
					if(cons!=null&&cons.size()>0){
						contacts.addAll(cons);
					}
				}
				gv_feedback.setAdapter(new ImageFolderAdapter(FeedbackActivity.this, contacts));
			}
		});
	}
	/**
	 * Adapter for the popup's group list: one row per group showing its name, with the row
	 * position used as the item id.
	 */
	public static class GroupAdapter extends BaseAdapter {
		private Context context;
		private List<Group> groups;
		public GroupAdapter(List<Group> groups, Context context) {
			this.context = context;
			this.groups = groups;
		}
		@Override
		public int getCount() {
			return groups.size();
		}
		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, so findViewById runs only once
			// per inflated row.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
				holder = new ViewHolder();
				holder.text=(TextView)convertView.findViewById(R.id.groupItem);
				convertView.setTag(holder);
			}
			holder.text.setText(groups.get(position).getName());
			return convertView;
		}
		private static class ViewHolder {
			TextView text;
			ImageView image;
		}
	}
}
