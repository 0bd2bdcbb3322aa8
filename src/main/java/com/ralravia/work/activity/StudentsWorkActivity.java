/*
 * Lists all students' answers to one assignment in a grid, fetching them from the server on every
 * resume so the grid reflects changes made elsewhere. Tapping a cell opens that student's answer,
 * identified by user_id and wid. A subject button appears only when the application holds groups,
 * and opens a drop-down of group names that currently only closes when an entry or "all" is
 * chosen.
 */
package com.ralravia.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.ralravia.chat.domain.Group;
import com.ralravia.http.WorkHttpURL;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.work.adapter.WorksGridViewAdapter;
import com.ralravia.work.domain.StudentWork;

import java.util.ArrayList;
import java.util.List;

public class StudentsWorkActivity extends BaseActivity {
	private LinearLayout xuekeBtn;
	private TextView groupAll;
	private ListView lvGroup;
	/**
	 * Taken from the application at creation and bound to the drop-down the first time it is
	 * built.
	 */
	List<Group> groups;
	int wid;
	private WorksGridViewAdapter adapter;
	/**
	 * Replaced wholesale by each server response, so grid positions index it directly.
	 */
	ArrayList<StudentWork> works;
	private PopupWindow pw;
	private GridView gv_students;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_students_work);
		initWidget();
		groups = ChatApplication.getInstance().getGroups();
		if(groups!=null&&groups.size()>0){
			xuekeBtn.setVisibility(View.VISIBLE);
		}else{
			xuekeBtn.setVisibility(View.GONE);
		}
		works = new ArrayList<StudentWork>();
		// Assignment id sent as the "wid" query parameter; 0 if the intent lacks it.
		wid = getIntent().getIntExtra("wid", 0);
		gv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adpterView, View view, int position, long id) {
				Intent intent = new Intent(StudentsWorkActivity.this, StudentWorkActivity.class);
				// Unlike a list with a header, grid position 0 is `works[0]`.
				intent.putExtra("user_id", works.get(position).getUser_id());
				intent.putExtra("wid", works.get(position).getWid());
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		getWorks();
		super.onResume();
	}
	@Override
	protected void onDestroy() {		
		super.onDestroy();	
	}
	/**
	 * 标题栏的返回按钮
	 */
	public void back(View v) {
		finish();
	}
	public void initWidget() {
		gv_students =(GridView)findViewById(R.id.gv_students);
		xuekeBtn = (LinearLayout)findViewById(R.id.xueke);
		xuekeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
			
		});
		
	}
	public void getWorks(){
		String path = WorkHttpURL.HOSTURL+WorkHttpURL.WORK_ANSWERS+"?wid="+wid;
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onStart() {
				WaitProgressDialog.show(StudentsWorkActivity.this,true,true);
			}

			@Override
			public void onSuccess(String response) {
				// Whatever the parser returns replaces the previous list; onFinished skips the
				// grid update when it is null.
				works = FastjsonUtil.json2list(response,StudentWork.class);
			}

			@Override
			public void onFinished() {
				System.out.println(works);
				if(works!=null){
					// A new adapter is built per load, because `works` is a new object each time.
					adapter = new WorksGridViewAdapter(StudentsWorkActivity.this, works);
					gv_students.setAdapter(adapter);
				}
				WaitProgressDialog.hideDialog();
			}

			@Override
			public void onError() {
				
				WaitProgressDialog.hideDialog();
				super.onError();
			}
			
		});
	}
	public void showPopupWindow(View parent){
		WindowManager wm =(WindowManager) getSystemService(WINDOW_SERVICE);
		//一个自定义的布局，作为显示的内容  
		if(pw==null){
			LayoutInflater  inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View view	= inflater.inflate(R.layout.subject_list, null);
			groupAll = (TextView)view.findViewById(R.id.groupAll);
			lvGroup = (ListView)view.findViewById(R.id.lvGroup);
			GroupAdapter adapter1 = new GroupAdapter(groups, this);
			lvGroup.setAdapter(adapter1);
			// Fixed pixel sizes: a 320-pixel-wide display gets 150x200, and every other width gets
			// 200x300.
			int width = wm.getDefaultDisplay().getWidth();
			if(width==320){
				 pw= new PopupWindow(view,150,200);
			}else if(width==480){
				 pw= new PopupWindow(view,200,300);
			}else{
				 pw= new PopupWindow(view,200,300);
			}
		}
		pw.setFocusable(true);  
		pw.setOutsideTouchable(true);  
		pw.setBackgroundDrawable(new BitmapDrawable());  
		// Centers the drop-down under the button: a 400-wide button and a 200-wide popup give an x
		// offset of 100.
		int xpos = parent.getWidth()/ 2 - pw.getWidth() / 2;
		Log.i("code", "wm.getDefaultDisplay().getWidth() :"+wm.getDefaultDisplay().getWidth()/2);
		Log.i("code", "pw.getWidth() :"+pw.getWidth()/2);
		Log.i("code", xpos+"");
		pw.showAsDropDown(parent,xpos,10);  
		// Listeners are reattached on each show; both only dismiss the popup.
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if(pw != null){
					pw.dismiss();
				}				
			}
		});
		groupAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pw != null){
					pw.dismiss();
				}
			}
		});
	}
	
	/**
	 * Adapter showing each group's name, reusing recycled rows through a ViewHolder stored in the
	 * view tag.
	 */
	public static class GroupAdapter extends BaseAdapter{
		private List<Group> groups;
		private Context context;

		public GroupAdapter(List<Group>groups,Context context){
			this.context = context;
			this.groups = groups;
		}
		@Override
		public int getCount() {
			// Assumes a non-null list; the popup is reachable only when groups is non-empty,
			// because the button is hidden otherwise.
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
			// A recycled row already carries its holder, so only its text is reset below.
			if(convertView!=null){
				holder = (ViewHolder)convertView.getTag();
			}else{
				convertView =  LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
				holder = new ViewHolder();
				holder.text = (TextView)convertView.findViewById(R.id.groupItem);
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
