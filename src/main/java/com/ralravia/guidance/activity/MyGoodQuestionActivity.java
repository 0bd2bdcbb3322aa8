/*
 * Lists the current user's saved questions, fetched as JSON from the server, and opens
 * MyGoodQuestionDetailActivity for a tapped row. onCreate wires the widgets, fills the fixed
 * subject names and starts the request. The request's onSuccess parses rows into list, and
 * onFinished then binds list to the ListView. A subject button shows a popup list of the subject
 * names, and the back image finishes the activity.
 */
package com.ralravia.guidance.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodQuestionActivity extends BaseActivity{
	
	private   SimpleAdapter adapter ;
	private ListView listView;
	/**
	 * One map per row, keyed image, text, subject, id and t_titleID; the item click handler
	 * indexes into it by position.
	 */
	private   List<Map<String, Object>> list ; 
	private LinearLayout xuekeBtn;
	private ListView lvGroup;
	private List<String> groupTypes;
	/**
	 * Built on the first showPopupWindow call and reused on every later call.
	 */
	private PopupWindow pw;
	private ImageView backbtn;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_good_question);
		initWidget();
		// Must run before the first popup is shown, since the popup's adapter wraps groupTypes.
		initGroupTitles();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initWidget(){
		listView = (ListView) findViewById(R.id.goodquestionlist);
	 
		xuekeBtn = (LinearLayout) findViewById(R.id.xueke);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
       	@Override 
           public void onItemClick(AdapterView<?> adapterView, 
               View view, int position, long id) { 
           	Intent intent = new Intent(MyGoodQuestionActivity.this,MyGoodQuestionDetailActivity.class);
           	 // The adapter is built from this same list, so a row position indexes the matching
           	 // map.
           	 Map<String, Object> map = list.get(position);
           	// getData stores id and t_titleID through toString, so both casts to String hold.
           	String questionId =  (String) map.get("id");
           	intent.putExtra("id", questionId);
           	String titleId = (String) map.get("t_titleID");
           	intent.putExtra("t_titleID", titleId);
           	startActivity(intent);
           	 
           	 
           } 

         }); 
		
		xuekeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	 
	
	}
	
	
	public void showPopupWindow(View v) {
		WindowManager wm = (WindowManager)this.getSystemService(WINDOW_SERVICE); 
		// Only the first call inflates the layout and picks a size; later calls just show the
		// existing window.
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.subject_list, null);
			lvGroup = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter adapter = new GroupAdapter(groupTypes, this);
			lvGroup.setAdapter(adapter);
			 
			int width =  wm.getDefaultDisplay().getWidth();
			// Size is chosen from the display width in pixels: exactly 320 gives 150x200, and any
			// other width gives 200x300.
			if(width == 320){
				pw = new PopupWindow(view, 150, 200);
			}else if(width == 480){
				pw = new PopupWindow(view, 200, 300);
			}else{
				pw = new PopupWindow(view, 200, 300);
			}
			
		}
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);

		// The popup is given a background together with focus and outside-touch, so taps outside
		// it can dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Centres the popup under the anchor: a 100-pixel anchor and a 200-pixel popup give 50 -
		// 100 = -50, a 50-pixel shift left; the popup also drops 10 pixels below.
		int xpos =v.getWidth() / 2 - pw.getWidth() / 2;
		
		Log.i("code", "wm.getDefaultDisplay().getWidth() :"+wm.getDefaultDisplay().getWidth()/2 );
		Log.i("code", "pw.getWidth() :"+pw.getWidth()/2 );
		Log.i("code", xpos+"");
		pw.showAsDropDown(v, xpos, 10);
	}
	
	/**
	 * The five subject names are fixed here and are the only entries the popup lists.
	 */
	public void initGroupTitles(){
		groupTypes = new ArrayList<String>();
		groupTypes.add("语文");
		groupTypes.add("数学");
		groupTypes.add("英语");
		groupTypes.add("历史");
		groupTypes.add("地理");
	}
	
	class GroupAdapter extends BaseAdapter{
		private Context context;
		private List<String> list;
		
		public GroupAdapter(List<String> list, Context context) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and its label is set from list at that position.
			View view = LayoutInflater.from(context).inflate(R.layout.group_item_view, null); 
			TextView tv = (TextView) view.findViewById(R.id.groupItem);
			tv.setText(list.get(position));
			return view;
		}
		
	}

	private void getData() {
		// A new list is created on each call, so the adapter built in onFinished binds only this
		// request's rows.
		list = new ArrayList<Map<String, Object>>(); 
		// The user id comes from the application's current user object and is added as a query
		// parameter.
		String path = GuidanceHttpUrl.HOSTURL+"/defaultmakegoodlist.ashx"+ "?userid="+ChatApplication.getInstance().getUser_2().getId();
		
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onStart() {
				// The progress dialog is shown when the request starts and hidden again in
				// onFinished.
				WaitProgressDialog.show(MyGoodQuestionActivity.this, true, true);
			}

			@Override
			public void onSuccess(String response) {
				 try {
					// Expects a top-level object with array "ds"; each element supplies
					// t_titleName, t_type, t_ID and t_titleID. On a JSONException, the rows parsed
					// so far stay in list and the rest are skipped.
					JSONArray jsonArray = new JSONObject(response).getJSONArray("ds");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject obj = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>(); 
						// Every row gets the same icon resource.
						map.put("image", R.drawable.vidio_ico); 
						map.put("text", obj.get("t_titleName")); 
						map.put("subject", obj.get("t_type")); 
						map.put("id", obj.get("t_ID").toString());
						map.put("t_titleID", obj.get("t_titleID").toString());
						list.add(map); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// Binds image, text, subject and num onto the row's four views, using list as it
				// stands once the request is finished.
				adapter = new SimpleAdapter(MyGoodQuestionActivity.this, list, 
						
	 					R.layout.goodquestionlist, new String[]{"image","text", "subject","num"}, 
	 							new int[]{R.id.homelistimage,R.id.homelisttext,R.id.homelisttip,R.id.homelistnum}); 
				listView.setAdapter(adapter);
				
				WaitProgressDialog.hideDialog();
			}
			
		});
		
		
		 
		 
		 
    } 

}
