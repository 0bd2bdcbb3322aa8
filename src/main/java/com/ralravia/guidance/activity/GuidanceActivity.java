/*
 * Hosts four tabs, each a separate activity started from an intent that carries the id this screen
 * was launched with. Three custom buttons switch between the tabs and move an underline bar. The
 * practice tab opens a different activity depending on the logged-in user's role name. The screen
 * registers itself with ChatApplication in onCreate and unregisters in onDestroy. It also locks
 * orientation by device type and opens FeedbackActivity from a separate control.
 */
package com.ralravia.guidance.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.Tools;

public class GuidanceActivity extends TabActivity {
	private RelativeLayout rlFeedback;
	public LinearLayout plan;
	public LinearLayout lesson;
	public LinearLayout practice;
	public LinearLayout target;
	public LinearLayout plandownline;
	public LinearLayout practicedownline;
	public LinearLayout lessondownline;
	private TabHost mhost;
	/**
	 * Extras copied from the launching intent and forwarded to the tab activities.
	 */
	private String id;
	private String text;
	private String subject;
	private String teacher;

	public static final String TAB_PLAN     = "TabPlan";
	public static final String TAB_TARGET   = "TabTarget";
	public static final String TAB_LESSON   = "TabLesson";
	public static final String TAB_PRACTICE = "TabPractice";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the application's activity list drops this
		// screen when it is destroyed.
		ChatApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_guidance);
		// Tablets are held in landscape, other devices in portrait.
		if(Tools.isTablet(GuidanceActivity.this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Intent intent =this.getIntent();
		// The launching intent must carry extras; a missing key leaves the matching field null,
		// and it is then passed on as a null extra.
		Bundle bundle = intent.getExtras();
		id = bundle.getString("id");
		text = bundle.getString("text");
		subject = bundle.getString("subject");
		teacher = bundle.getString("teacher");
		
		// initWidget runs after the extras are read, because the tab intents copy these fields
		// when they are built.
		initWidget();
		
	}
	
	@Override
	protected void onDestroy() {
		ChatApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	public void back(View v){
		finish();
	}
	
	public void initWidget(){

		mhost = getTabHost();

		// Tabs are found later through these tag constants, and the indicator text is the tag
		// itself.
		TabHost.TabSpec ts1 = mhost.newTabSpec(TAB_PLAN).setIndicator(TAB_PLAN);
		Intent planIntent = new Intent(this, PlanActivity.class);
		planIntent.putExtra("id", id);
		ts1.setContent(planIntent);
		mhost.addTab(ts1);

		TabHost.TabSpec ts2 = mhost.newTabSpec(TAB_TARGET).setIndicator(TAB_TARGET);
		Intent targetIntent = new Intent(this, TargetActivity.class);
		targetIntent.putExtra("id", id);
		ts2.setContent(targetIntent);
		mhost.addTab(ts2);

		// The lesson tab is the only one that also receives text, subject and teacher.
		TabHost.TabSpec ts3 = mhost.newTabSpec(TAB_LESSON).setIndicator(TAB_LESSON);
		Intent lessonIntent = new Intent(this, LessonActivity.class);
		lessonIntent.putExtra("id", id);
		lessonIntent.putExtra("text", text);
		lessonIntent.putExtra("subject", subject);
		lessonIntent.putExtra("teacher", teacher);
		ts3.setContent(lessonIntent);
		mhost.addTab(ts3);

		TabHost.TabSpec ts4 = mhost.newTabSpec(TAB_PRACTICE).setIndicator(TAB_PRACTICE);
		// A user whose role name equals this literal gets PracticeAnalysisActivity in the practice
		// tab; any other user, including one with a null role name, gets PracticeActivity. Both
		// use the same tag, so the practice button works either way.
		if("教师".equals(ChatApplication.getInstance().getUser_2().getRole_name())){  //教师指导页面
			Intent practiceIntent = new Intent(this, PracticeAnalysisActivity.class);
			practiceIntent.putExtra("id", id);
			ts4.setContent(practiceIntent);
			mhost.addTab(ts4);
			
		}else{
			Intent practiceIntent = new Intent(this, PracticeActivity.class);  //学生指导页面
			practiceIntent.putExtra("id", id);
			ts4.setContent(practiceIntent);
			mhost.addTab(ts4);
		}
		
		
		rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);//文件夹
		rlFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent feedbackIntent = new Intent(GuidanceActivity.this,FeedbackActivity.class);
				startActivity(feedbackIntent);
			}
		});
		
		plan = (LinearLayout) findViewById(R.id.radio_plan);
		lesson = (LinearLayout) findViewById(R.id.radio_lesson);
		practice = (LinearLayout) findViewById(R.id.radio_practice);

		plandownline = (LinearLayout) findViewById(R.id.plandownline);
		practicedownline = (LinearLayout) findViewById(R.id.practicedownline);
		lessondownline = (LinearLayout) findViewById(R.id.lessondownline);
		// Only the plan underline starts visible, matching the plan tab, which is current because
		// it was added first.
		lessondownline.setVisibility(View.GONE);
		practicedownline.setVisibility(View.GONE);
		// Each button selects its tab by tag and shows only its own underline, hiding the other
		// two.
		plan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				mhost.setCurrentTabByTag(TAB_PLAN);
				plandownline.setVisibility(View.VISIBLE);
				lessondownline.setVisibility(View.GONE);
				practicedownline.setVisibility(View.GONE);
			}
		});
		lesson.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				mhost.setCurrentTabByTag(TAB_LESSON);
				plandownline.setVisibility(View.GONE);
				lessondownline.setVisibility(View.VISIBLE);
				practicedownline.setVisibility(View.GONE);
			}
		});
		practice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				mhost.setCurrentTabByTag(TAB_PRACTICE);
				plandownline.setVisibility(View.GONE);
				lessondownline.setVisibility(View.GONE);
				practicedownline.setVisibility(View.VISIBLE);
			}
		});
	}
}
