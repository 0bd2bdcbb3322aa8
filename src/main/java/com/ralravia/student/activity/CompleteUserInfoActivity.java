/*
 * Collects the school, grade, class, subject and school-stage details that finish a user's
 * registration, then posts them to the registration server. The role extra decides which rows are
 * visible and which lists load. Role 1 reads grades and subjects from bundled JSON assets. Role 2
 * chains schools by city, grades by school and classes by grade over HTTP. Role 3 uses the subject
 * list and a stage radio group. Spinner listeners copy the chosen ids into fields that
 * completeInfo later reads, and each HTTP URL is prefixed with the static
 * HttpClient.REGISTER_HOSTURL, which getRegisterUrl fills when it is empty.
 */
package com.ralravia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.city.CityChooseActivity;
import com.ralravia.city.FileUtil;
import com.ralravia.http.HttpClient;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.domain.Grade;
import com.ralravia.student.domain.GradeClass;
import com.ralravia.student.domain.School;
import com.ralravia.student.domain.Subject;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CompleteUserInfoActivity extends BaseActivity {
	private List<String> school_list;
	private List<String> grade_list;
	private List<String> classes_list;
	private List<String> xueke_list;
	private List<String> xueduan_list = Arrays.asList("小学", "初中","高中");
	
	private RelativeLayout rl_school;
	private RelativeLayout rl_grade;
	private RelativeLayout rl_classes;
	private RelativeLayout rl_xueke;
	private RelativeLayout rl_xueduan;
	
	private Spinner spinner_school;
	private Spinner spinner_grades;
	private Spinner spinner_classes;
	private Spinner spinner_xueke;
	private Spinner spinner_xueduan;
	
	private TextView tvcity;
	private LinearLayout backLayout;
	
	MyAdapter schoolAdapter;
	MyAdapter gradeAdapter;
	MyAdapter classesAdapter;
	MyAdapter xuekeAdapter;
	MyAdapter xueduanAdapter;
	/**
	 * Request code passed to CityChooseActivity and matched in onActivityResult; its value is 1.
	 */
	public static int CITY_CHOOSE = 0X01;
	String userid;
	String usertype;
	
	private RadioGroup rg_xueduan;
	private List<School> schools;
	private List<Grade> grades;
	private List<GradeClass> classes;
	private List<Subject> subjects;
	/**
	 * Title of the chosen subject; role 3 posts this text rather than xuekeID.
	 */
	String xueke = "";
	/**
	 * Set only from the radio group; if no stage button is checked it stays empty and an empty xd
	 * is posted.
	 */
	String xueduan = "";
	int gradeID;
	int classID;
	int xuekeID;
	/**
	 * Id of the chosen school; 0 means the placeholder "no school of mine" entry is selected, and
	 * that 0 is what gets posted.
	 */
	long schoolID;
	/**
	 * Type of the chosen grade, sent together with gradeID as the nj_id pair when classes are
	 * fetched.
	 */
	int gradeType;
	String city;
	String citycode;
	/**
	 * Read from the intent with a default of 1; it picks the visible rows in initWidget, which
	 * follow-up fetches run, and the parameters completeInfo posts.
	 */
	int role;
	private TextView goToLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// The host URL is fetched asynchronously only while the static is empty; any URL built
		// before the reply lands uses whatever REGISTER_HOSTURL holds at that moment.
		if(TextUtils.isEmpty(HttpClient.REGISTER_HOSTURL)){
			getRegisterUrl();
		}
		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");
		usertype = intent.getStringExtra("usertype");
		role = intent.getIntExtra("role", 1);
		// initWidget has to run before the listeners are attached, since it looks up the spinners
		// and creates the lists they index into.
		initWidget();
		spinner_school.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder added in initWidget, so schools are shifted by
				// one: position 3 maps to schools.get(2).
				if(position > 0){
					schoolID = schools.get(position-1).getS_School_ID();
					// Only role 2 loads grades per school; role 1 keeps the grades read from
					// grades.json.
					if(role == 2 && schoolID > 0)
						getGrades();
				}else{
					schoolID = 0; //没有我的学校
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		spinner_grades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Grade positions map straight to grades with no placeholder; grades holds the
				// asset list in role 1 and the chosen school's server list in role 2.
				gradeID = grades.get(position).getId();
				gradeType = grades.get(position).getType();
				if(role == 2 && gradeID > 0)
					getGradeClasses();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		spinner_classes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				classID = classes.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				classID = 0; //班级列表已清空(换了地区或学校)
			}});
		spinner_xueke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// subjects and xueke_list are filled in the same order, so one position indexes
				// both the id and the title.
				xuekeID = subjects.get(position).getId();
				xueke = subjects.get(position).getTitle();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		rg_xueduan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                // The checked radio id becomes the stage text posted as xd in role 3; any other id
                // leaves xueduan unchanged.
                switch (checkedId) {  
                case R.id.xiaoxue: 
                	xueduan = "小学";
                    break;  
                case R.id.chuzhong:  
                	xueduan = "初中";
                    break;  
                case R.id.gaozhong:  
                	xueduan = "高中";
                    break;  
                default:  
                    break;  
                }  
            }  
        });  
	}
	
	public void getRegisterUrl(){
		// The whole response body is stored as the host prefix for each later registration
		// request.
		new AsynHttp(new HttpTask("http://register.example/kapi/get_reg_domain", null) {
			@Override
			public void onSuccess(String response) {
				HttpClient.REGISTER_HOSTURL = response;
			}
		});
	}
	public void initWidget(){
		rl_school = (RelativeLayout) findViewById(R.id.rl_school);
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		rl_classes = (RelativeLayout) findViewById(R.id.rl_classes);
		rl_xueke = (RelativeLayout) findViewById(R.id.rl_xueke);
		rl_xueduan = (RelativeLayout) findViewById(R.id.rl_xueduan);
		spinner_school = (Spinner) findViewById(R.id.school);
        spinner_grades = (Spinner) findViewById(R.id.grade);
        spinner_classes = (Spinner) findViewById(R.id.classes);
        spinner_xueke = (Spinner) findViewById(R.id.xueke);
        spinner_xueduan = (Spinner)findViewById(R.id.xueduan);
        tvcity = (TextView)findViewById(R.id.city);
        rg_xueduan = (RadioGroup)findViewById(R.id.radioGroup1);
        backLayout = (LinearLayout)findViewById(R.id.backlayout);
        goToLogin = (TextView)findViewById(R.id.goToLogin);
        // When getUser_2() returns null the back control is hidden and a link to LoginActivity is
        // shown instead.
        if(ChatApplication.getInstance().getUser_2() == null){
        	backLayout.setVisibility(View.GONE);
        	goToLogin.setVisibility(View.VISIBLE);
        }else{
        	backLayout.setVisibility(View.VISIBLE);
        	goToLogin.setVisibility(View.GONE);
        }
        // The adapters wrap these same list objects, so later clear and add calls followed by
        // notifyDataSetChanged update the spinners.
        schools = new ArrayList<School>();
		school_list = new ArrayList<String>();
		grades = new ArrayList<Grade>();
		grade_list = new ArrayList<String>();
		classes = new ArrayList<GradeClass>();
		classes_list = new ArrayList<String>();
		subjects = new ArrayList<Subject>();
		xueke_list = new ArrayList<String>();
        // Role 2 builds no grade or class adapter here; getGrades and getGradeClasses create them
        // when their first request finishes.
        switch(role){
        	case 1:
        		rl_classes.setVisibility(View.GONE);
        		rl_xueduan.setVisibility(View.GONE);
        		school_list.add("没有我的学校");
        		schoolAdapter = new MyAdapter(this, R.layout.spinner_checked_text, school_list, spinner_school);
        		schoolAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        		spinner_school.setAdapter(schoolAdapter);
        		// The assets are read synchronously before grade_list and xueke_list are wrapped,
        		// so those adapters start already filled.
        		getGradesInfoList();
        		getSubjectsInfoList();
        		gradeAdapter = new MyAdapter(this, R.layout.spinner_checked_text, grade_list, spinner_grades);
        		gradeAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        		spinner_grades.setAdapter(gradeAdapter);
        		xuekeAdapter = new MyAdapter(this, R.layout.spinner_checked_text, xueke_list, spinner_xueke);
        		xuekeAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        		spinner_xueke.setAdapter(xuekeAdapter);
        		break;
        	case 2:
        		rl_xueke.setVisibility(View.GONE);
        		rl_xueduan.setVisibility(View.GONE);
        		school_list.add("没有我的学校");
        		schoolAdapter = new MyAdapter(this, R.layout.spinner_checked_text, school_list, spinner_school);
        		schoolAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        		spinner_school.setAdapter(schoolAdapter);
        		break;
        	case 3:
        		rl_school.setVisibility(View.GONE);
        		rl_grade.setVisibility(View.GONE);
        		rl_classes.setVisibility(View.GONE);
        		getSubjectsInfoList();
        		xuekeAdapter = new MyAdapter(this, R.layout.spinner_checked_text, xueke_list, spinner_xueke);
        		xuekeAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        		spinner_xueke.setAdapter(xuekeAdapter);
        		break;
        }
	}
	/**
	 * 初始化年级
	 */
	public void getGradesInfoList() {
		String json = FileUtil.readAssets(CompleteUserInfoActivity.this,
				"grades.json");
		// parseArray replaces grades, and the titles are appended in the same order so spinner
		// positions line up with grades entries.
		grades = JSON.parseArray(json, Grade.class);
		for (Grade grade : grades) {
			grade_list.add(grade.getTitle());
		}
	}

	/**
	 * 初始化学科
	 */
	public void getSubjectsInfoList() {
		String json = FileUtil.readAssets(CompleteUserInfoActivity.this,
				"subjects.json");
		subjects = JSON.parseArray(json, Subject.class);
		for (Subject s : subjects) {
			xueke_list.add(s.getTitle());
		}
	}
	public void chooseCity(View v){
		Intent intent = new Intent(this,CityChooseActivity.class);
		startActivityForResult(intent, CITY_CHOOSE);
	}
	
	public void goToLogin(View v){
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	public void back(View v) {
		this.finish();
	}
	public void getSchools(){
		// citycode is set in onActivityResult before this is called, giving a URL ending in ?code=
		// followed by that code.
		String url = HttpClient.REGISTER_HOSTURL + HttpClient.GET_SCHOOLS
				+ "?code=" + citycode;
		new AsynHttp(new HttpTask(url, null){
			@Override
			public void onSuccess(String response) {
				// An empty array adds nothing, leaving only the placeholder entry in school_list.
				schools = JSON.parseArray(response, School.class);
				if (schools != null && schools.size() > 0) {
					for (School s : schools) {
						school_list.add(s.getS_School_name());
					}
				}
			}
			@Override
			public void onStart() {
				// Resets to just the placeholder so position 0 still means no school; in role 2
				// the grade and class lists are emptied too because they belonged to the previous
				// school.
				school_list.clear();
				school_list.add("没有我的学校");
				if(schoolAdapter != null){
					schoolAdapter.notifyDataSetChanged();
				}
				if(role == 2){
					grade_list.clear();
					classes_list.clear();
					if(gradeAdapter != null){
						gradeAdapter.notifyDataSetChanged();
					}
					if(classesAdapter != null){
						classesAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFinished() {
				// Role 3 builds no school adapter in initWidget, so the first city choice creates
				// one here for its hidden spinner.
				if (schoolAdapter == null) {
					schoolAdapter = new MyAdapter(CompleteUserInfoActivity.this,
							R.layout.spinner_checked_text, school_list, spinner_school);
					schoolAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
					spinner_school.setAdapter(schoolAdapter);
				} else {
					schoolAdapter.notifyDataSetChanged();
				}
			}
			
		});
	}
	public void getGrades(){
		String url = HttpClient.REGISTER_HOSTURL + HttpClient.GET_GRADES
				+ "?school_id=" + schoolID;
		new AsynHttp(new HttpTask(url, null){
			@Override
			public void onSuccess(String response) {
				grades = JSON.parseArray(response, Grade.class);
				if (grades != null && grades.size() > 0) {
					for (Grade g : grades) {
						grade_list.add(g.getTitle());
					}
				}
			}
			@Override
			public void onStart() {
				// Only role 2 reaches getGrades, so the clearing is limited to it; class entries
				// are dropped along with the grades they depended on.
				if(role == 2){
					grade_list.clear();
					classes_list.clear();
					if(gradeAdapter != null){
						gradeAdapter.notifyDataSetChanged();
					}
					if(classesAdapter != null){
						classesAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFinished() {
				// In role 2 the grade adapter is created on the first finished request; later
				// requests only notify it.
				if (gradeAdapter == null) {
					gradeAdapter = new MyAdapter(CompleteUserInfoActivity.this,
							R.layout.spinner_checked_text, grade_list, spinner_grades);
					gradeAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
					spinner_grades.setAdapter(gradeAdapter);
				} else {
					gradeAdapter.notifyDataSetChanged();
				}
			}
			
		});
	}
	public void getGradeClasses(){
		String url = HttpClient.REGISTER_HOSTURL + HttpClient.GET_CLASSES
				+ "?nj_id=" + gradeType+","+gradeID + "&school_id=" + schoolID;
		new AsynHttp(new HttpTask(url, null){
			@Override
			public void onSuccess(String response) {
				classes = JSON.parseArray(response, GradeClass.class);
				if (classes != null && classes.size() > 0) {
					for (GradeClass gclass : classes) {
						classes_list.add(gclass.getTitle());
					}
				}
			}
			@Override
			public void onStart() {
				if(role == 2){
					// Emptying the class list before new titles are appended keeps entries from
					// the previous grade from mixing in.
					classes_list.clear();
					if(classesAdapter != null){
						classesAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFinished() {
				// Same create-once pattern as the school and grade adapters; classes_list stays
				// the object the adapter wraps.
				if (classesAdapter == null) {
					classesAdapter = new MyAdapter(CompleteUserInfoActivity.this,
							R.layout.spinner_checked_text, classes_list, spinner_classes);
					classesAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
					spinner_classes.setAdapter(classesAdapter);
				} else {
					classesAdapter.notifyDataSetChanged();
				}
			}
			
		});
	}
	
	/**
	 * Role 1 sends user_type 1 with school, grade and subject ids; role 2 also sends user_type 1
	 * but with school and class ids; role 3 sends user_type 2 with the subject title and stage
	 * text.
	 */
	public void completeInfo(View v){
		String url = HttpClient.REGISTER_HOSTURL + HttpClient.COMPLETE_INFO;
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("user_id", userid + "");
		param.put("Counties", citycode);
		switch(role){
			case 1:
				param.put("user_type", role + "");
				param.put("school", schoolID + "");
				param.put("nj", gradeID + "");
				param.put("subject", xuekeID + "");
				break;
			case 2:
				param.put("user_type", "1");
				param.put("school", schoolID + "");
				param.put("bj", classID + "");
				break;
			case 3:
				param.put("user_type", "2");
				param.put("subject_jy", xueke);
				param.put("xd", xueduan);
				break;
		}
		System.out.println(param.toString());
		new AsynHttp(new HttpTask(url, param){
			// Set only by an exact "ok" body; any other reply, including one with surrounding
			// whitespace, shows the failure toast in onFinished.
			boolean success = false;
			@Override
			public void onSuccess(String response) {
				if("ok".equals(response)){
					success = true;
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinished() {
				if(success){
					Toast.makeText(CompleteUserInfoActivity.this, "完善资料成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(CompleteUserInfoActivity.this, "完善资料失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	/**
	 * ArrayAdapter whose drop-down rows mark the owning spinner's current selection with a darker
	 * green background and a checked radio image. getDropDownView reads spinner, and each adapter
	 * here is built with the four-argument constructor that sets it.
	 */
	class MyAdapter extends ArrayAdapter<String> {
		Spinner spinner;

		public MyAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		public MyAdapter(Context context, int textViewResourceId,
				List<String> objects, Spinner spinner) {
			super(context, textViewResourceId, objects);
			this.spinner = spinner;
		}

		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on each call rather than reusing convertView, so every row's
			// look is recomputed from the current selection.
			View view = View.inflate(getContext(), R.layout.spinner_item_layout,
					null);
			TextView label = (TextView) view
					.findViewById(R.id.spinner_item_label);
			ImageView check = (ImageView) view
					.findViewById(R.id.spinner_item_checked_image);
			label.setText(getItem(position));
			// Compares against the spinner's selected position, so with item 2 selected only row 2
			// gets the checked image and the other rows get the unchecked one.
			if (spinner.getSelectedItemPosition() == position) {
				view.setBackgroundColor(getResources()
						.getColor(R.color.spinner_green));
				check.setImageResource(R.drawable.radio_checked);
			} else {
				view.setBackgroundColor(getResources().getColor(
						R.color.spinner_light_green));
				check.setImageResource(R.drawable.radio_unchecked);
			}

			return view;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data leaves city and citycode unchanged and triggers no school reload.
		if(requestCode == CITY_CHOOSE && data != null){
			city = data.getStringExtra("city");
			citycode = data.getStringExtra("citycode");
			// Only a non-empty code updates the label and reloads schools, though an empty one has
			// already overwritten the city and citycode fields.
			if(citycode != null && !TextUtils.isEmpty(citycode)){
				tvcity.setText(city);
				getSchools();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
