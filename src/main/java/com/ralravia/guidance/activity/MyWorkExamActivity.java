/*
 * Lists the signed-in user's default work and exam papers and opens a screen for the tapped one.
 * onCreate binds the views and handlers, fills the subject labels for the drop-down, then calls
 * getData to fetch the list from the server. getData gathers rows in a local list and only copies
 * them, in onFinished, into the shared list field. Both the SimpleAdapter and the item click
 * handler read that field, so taps index the rows the adapter shows. The role name is compared
 * with "教师" at setup, to hide two buttons, and again on every tap, to pick the teacher or student
 * screens.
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

public class MyWorkExamActivity extends BaseActivity {
	
	private ListView listView;
	private LinearLayout xuekeBtn;
	private PopupWindow pw;
	private ListView lvGroup;
	private List<String> groupTypes;
	private ImageView myGoodQuestion;
	private ImageView backbtn;
	private LinearLayout resContainer;
	private TextView noresource;

	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work_exam);
		
		initWidget();
		initGroupTitles();
		getData();
	
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	public void initWidget(){
		
		resContainer= (LinearLayout) findViewById(R.id.resContainer);
		noresource= (TextView) findViewById(R.id.noresource);
		
		listView=(ListView) findViewById(R.id.workexamlist);
		xuekeBtn= (LinearLayout) findViewById(R.id.xueke);
		myGoodQuestion = (ImageView) findViewById(R.id.mygoodquestionbtn);
		backbtn=(ImageView) findViewById(R.id.backbtn);
		// Users whose role name equals "教师" get no subject drop-down and no good-question button.
		// Any other role, including a null one, keeps both.
		if("教师".equals(ChatApplication.getInstance().getUser_2().getRole_name())){
			xuekeBtn.setVisibility(View.GONE);
			myGoodQuestion.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {			
					// p_flag "1" leads to the work screens and "2" to the exam screens. A row with
					// any other flag does nothing on tap.
					if("教师".equals(ChatApplication.getInstance().getUser_2().getRole_name())){
						
						Map<String,Object> map=list.get(position);
						
						String flag=map.get("p_flag").toString();
						
						if(flag.equals("1")){
							Intent intent=new Intent(MyWorkExamActivity.this,WorkAnalysisActivity.class);
							// The analysis screens get the paper id under the key "pagerID", while
							// the student screens below get it under "id".
							intent.putExtra("pagerID", map.get("id").toString());
							startActivity(intent);
						}
						if(flag.equals("2")){
							Intent intent=new Intent(MyWorkExamActivity.this,ExamAnalysisActivity.class);
							intent.putExtra("pagerID", map.get("id").toString());
							startActivity(intent);
						}
						
					}else{
						Map<String,Object> map=list.get(position);
						String flag=map.get("p_flag").toString();
						
						if(flag.equals("1")){
							Intent intent=new Intent(MyWorkExamActivity.this,MyWorkActivity.class);
							intent.putExtra("id", map.get("id").toString());
							startActivity(intent);
						}
						if(flag.equals("2")){
							Intent intent=new Intent(MyWorkExamActivity.this,ExamActivity.class);
							intent.putExtra("id", map.get("id").toString());
							// p_times holds whatever JSON value the server sent. A non-numeric
							// value makes Long.valueOf throw NumberFormatException inside this
							// click handler.
							intent.putExtra("p_times", Long.valueOf(map.get("p_times").toString()));
							startActivity(intent);
						}
					}
			}
		});
		
		xuekeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showPopupWindow(v);
				
			}
		});
		
		myGoodQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MyWorkExamActivity.this,MyGoodQuestionActivity.class);
				startActivity(intent);
			}
		});
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				MyWorkExamActivity.this.finish();
				
			}
		});
		
		
		
		
	}
	

	

	public void showPopupWindow(View parent) {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The popup and its subject list are built on the first call only and reused afterwards,
		// so the size picked from the display width stays fixed for this activity instance.
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.subject_list, null);
			lvGroup = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter adapter = new GroupAdapter(groupTypes, this);
			lvGroup.setAdapter(adapter);	
		
			int width = wm.getDefaultDisplay().getWidth();

			// Only a display exactly 320 pixels wide gets the smaller 150x200 popup; every other
			// width gets 200x300.
			if(width==320){
				pw = new PopupWindow(view, 150, 200);
			}else if(width==480){
				pw = new PopupWindow(view, 200, 300);
			}else{
				pw = new PopupWindow(view, 200, 300);
			}
		}
		pw.setFocusable(true);
		// Outside-touchable, paired with the non-null background below, lets a touch outside the
		// popup dismiss it.
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		int xpos;
			// Centres the popup under the anchor with integer division: a 300-pixel anchor and a
			// 200-pixel popup give xpos = 150 - 100 = 50.
			xpos = parent.getWidth() / 2 - pw.getWidth() / 2;

		
		Log.i("code", "wm.getDefaultDisplay().getWidth() :"+wm.getDefaultDisplay().getWidth()/2);		
		Log.i("code", "pw.getWidth() :"+pw.getWidth()/2);
		Log.i("code", xpos+"");
		
		pw.showAsDropDown(parent, xpos, 10);
	}

	// 下拉列表项数据
	public void initGroupTitles() {

		// Fourteen fixed labels in display order. This same list instance is handed to
		// GroupAdapter on the first showPopupWindow, and onCreate fills it before any click can
		// happen.
		groupTypes = new ArrayList<String>();
		groupTypes.add("语文");
		groupTypes.add("数学");
		groupTypes.add("英语");
		groupTypes.add("物理");
		groupTypes.add("化学");
		groupTypes.add("生物");
		groupTypes.add("历史");
		
		groupTypes.add("地理");
		groupTypes.add("政治");
		groupTypes.add("科学");
		groupTypes.add("体育");
		groupTypes.add("音乐");
		groupTypes.add("美术");
		groupTypes.add("品德与社会");
	
	}

	// 适配器
	class GroupAdapter extends BaseAdapter {

		private Context context;
		private List<String> list;

		public GroupAdapter(List<String> list, Context context) {
			this.context = context;
			this.list = list;
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so no rows are recycled.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.group_item_view, null);
			TextView tv = (TextView) view.findViewById(R.id.groupItem);
			tv.setText(list.get(position));
			return view;
		}

	}
	
	
	/**
	 * Takes a View only so it can serve as a click handler; the view is ignored and the list is
	 * fetched again.
	 */
	public void reloadData(View v){
		getData();
	}
	
	/**
	 * Created on the first non-empty result and then kept. Later loads refresh it with
	 * notifyDataSetChanged, which works because it holds the same list instance.
	 */
	private SimpleAdapter adapter;
	/**
	 * Cleared and refilled in place, never replaced, so the adapter and the click handler keep
	 * seeing the current rows.
	 */
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	/**
	 * 获取默认的作业和考试集合
	 */
	private void getData(){
		final List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();// 取到后才换进适配器和点击共用的list
		
		String path=GuidanceHttpUrl.HOSTURL+"/defaultworklist.ashx"+"?userid="+ChatApplication.getInstance().getUser_2().getId();
		
		new AsynHttp(new HttpTask(path, null) {
			
			public void onStart() {
				WaitProgressDialog.show(MyWorkExamActivity.this, true, true);
			}
			
			public void onSuccess(String response) {
				try {
					// A JSONException on any row, such as a missing p_name or p_id, ends the loop.
					// Rows parsed before it stay in data and are still shown. A response that is
					// not an array yields no rows.
					JSONArray jsonArray=new JSONArray(response);
					for(int i=0;i<jsonArray.length();i++){
						
						JSONObject obj=jsonArray.getJSONObject(i);
						
						Map<String,Object> map=new HashMap<String,Object>();
						map.put("text", obj.get("p_name"));
						map.put("p_flag", obj.get("p_flag"));		
						map.put("p_times", obj.get("p_times"));
						// Rows with p_flag "1" get the lian icon and rows with "2" get the kao
						// icon. Any other flag leaves the image slot empty.
						if(map.get("p_flag").toString().equals("1")){
						    map.put("image", R.drawable.lian);
						}
						if(map.get("p_flag").toString().equals("2")){
							map.put("image", R.drawable.kao);
						}
						map.put("id", obj.get("p_id").toString());
						data.add(map);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			public void onFinished() {
				list.clear();
				list.addAll(data);
				// With no rows, the list container is hidden and the no-resource message is shown
				// instead.
				if(list.size()>0){
					
					resContainer.setVisibility(View.VISIBLE);
					noresource.setVisibility(View.GONE);
					
				    if(adapter==null){
					   adapter=new SimpleAdapter(MyWorkExamActivity.this, list, R.layout.goodquestionlist,new String[]{"image","text","subject","num"},new int[]{R.id.homelistimage,R.id.homelisttext,R.id.homelisttip,R.id.homelistnum});
				       listView.setAdapter(adapter);
				     }else{
					   adapter.notifyDataSetChanged();
				     }
				}else{
					resContainer.setVisibility(View.GONE);
					noresource.setVisibility(View.VISIBLE);
				}
			    WaitProgressDialog.hideDialog();
			}
			
		});
		
	}
	
	
	
}
