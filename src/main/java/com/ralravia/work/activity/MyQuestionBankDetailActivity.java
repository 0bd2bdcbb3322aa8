/*
 * Shows the detail of one question-bank entry, identified by the integer "q_id" intent extra.
 * onCreate binds the views in Init, which starts getQuestion. If the loaded question carries a
 * non-empty work id, getWork is chained to load that work for the current user and render both the
 * work and the user's own answer images; otherwise the question itself is rendered and the answer
 * section is hidden. The fields question, work and work_id carry data from the network callbacks
 * to the rendering code, and the wait dialog opened in getQuestion stays up across the chained
 * request until a later callback hides it.
 */
package com.ralravia.work.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.WorkHttpURL;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.work.adapter.NoScrollGridAdapter;
import com.ralravia.work.adapter.NoScrollMyImagesGridAdapter;
import com.ralravia.work.adapter.NoScrollQuestionGridAdapter;
import com.ralravia.work.domain.QuestionBankData;
import com.ralravia.work.domain.QuestionBankImage;
import com.ralravia.work.domain.StudentWork;
import com.ralravia.work.domain.StudentWorkImage;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 题库问题详情
 */
public class MyQuestionBankDetailActivity extends Activity{
	
	private TextView title,ib_right,tvsubject,tvcontent,daytime,weektime,tvimagecontent,tvreadcontent,tvmyimagecontent;
	private NoScrollGridView gridview,myworkimage;
	private QuestionBankData question; 
	private Work work;
	
	private ImageView ivwork,ivmywork;
	private LinearLayout llmyanswers;
	
	/**
	 * The user and the four fields derived from it are read once, when the activity instance is
	 * constructed, so the uid sent by getWork is the one held at that moment.
	 */
	private User user = ChatApplication.getInstance().getUser_2();
	int	utype = user.getUsertype();
	long uid = user.getId();
	String uname = user.getName();
	String usericon  = user.getLogo();
 
	private int q_id;
	
	/**
	 * Used only on the first ten characters of the server's time string, so that string is
	 * expected to start with a yyyy-MM-dd date.
	 */
	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Seven entries indexed by Calendar.DAY_OF_WEEK minus one; DAY_OF_WEEK runs from 1 for Sunday
	 * to 7 for Saturday, so the index covers 0 to 6 with Sunday first.
	 */
	String[] day_of_week={"\u661f\u671f\u65e5","\u661f\u671f\u4e00","\u661f\u671f\u4e8c","\u661f\u671f\u4e09","\u661f\u671f\u56db","\u661f\u671f\u4e94","\u661f\u671f\u516d"};
	/**
	 * Set only from a question whose work id is non-empty, just before getWork builds its request
	 * URL from it.
	 */
	private String work_id;
	
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail);
		// Defaults to 0 when the launching intent has no "q_id" extra; the value is appended
		// directly to the question detail URL.
		q_id = getIntent().getIntExtra("q_id", 0);
		Init();
	}
	
	public void Init(){
		 
		// Every lookup here depends on the layout set in onCreate, and the request starts last so
		// its callbacks find all views already bound.
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.question_bank_detail);
		
		ib_right = (TextView) findViewById(R.id.ib_right);
		ib_right.setVisibility(View.GONE); 
		
		tvsubject = (TextView) findViewById(R.id.tvsubject);
		tvcontent = (TextView) findViewById(R.id.tvcontent);
		daytime = (TextView) findViewById(R.id.daytime);
		weektime = (TextView) findViewById(R.id.weektime);
		
		ivwork = (ImageView) findViewById(R.id.ivwork);
		tvimagecontent = (TextView) findViewById(R.id.tvimagecontent);
		gridview =  (NoScrollGridView) findViewById(R.id.gridView);
		llmyanswers =  (LinearLayout) findViewById(R.id.llmyanswer);
		tvreadcontent =  (TextView) findViewById(R.id.tvreadcontent);
		
		ivmywork = (ImageView) findViewById(R.id.ivmywork);
		tvmyimagecontent = (TextView) findViewById(R.id.tvmyimagecontent);
		myworkimage =  (NoScrollGridView) findViewById(R.id.myworkimage);
		
		getQuestion();
		
	}
	
	//设置图片显示，内容显示，批阅情况
	public void setImages(Work work,int position){
		// Shows the answer image at the given position together with its review status. With
		// readflag 0, the student's own attach and the not-reviewed text are shown. With a nonzero
		// readflag and an empty read content, the reviewed text and the readAttach image are shown
		// instead. With a non-empty read content, the original attach is kept and the comment is
		// appended to the text. Nothing changes when the answer image list is null or empty.
		String path ="";
		String readcontent = "";
		StudentWork myanswer = work.getMy_answer();
		if(myanswer.getStudentimages() != null && myanswer.getStudentimages().size() >0){
			StudentWorkImage si = myanswer.getStudentimages().get(position);
			if(si.getReadflag()==0){ //表示未批阅
				path = si.getAttach();
				readcontent = "老师尚未批阅";
			}else{
				if(si.getReadContent() != null && !si.getReadContent().isEmpty()){
					readcontent = "老师已批阅，批语："+si.getReadContent();
					path = si.getAttach();
				}else{
					readcontent = "老师已批阅";
					path = si.getReadAttach();
				}
			}
			tvreadcontent.setText(readcontent); //设置批阅情况
			// When no path was chosen, the preview keeps whatever image an earlier call displayed.
			if(path != null && !path.isEmpty()) ImageLoader.getInstance().displayImage(path, ivmywork, options);//设置批阅图片
			if(si.getContent() != null) tvmyimagecontent.setText(si.getContent());//设置文字描述
			
		}
		
		
	}
	
	
	/***获取题库相应的question详情
	 */
	private void getQuestion() {
		// q_id is appended with no separator, so QUESTION_DETAIL must end exactly where the id
		// begins.
		String url = WorkHttpURL.HOSTURL + WorkHttpURL.QUESTION_DETAIL+q_id;
		new AsynHttp(new HttpTask(url,null){

			@Override
			public void onStart() {
				// Opens the wait dialog that later callbacks close; on the chained path it stays
				// open until getWork finishes.
				WaitProgressDialog.show(MyQuestionBankDetailActivity.this, true, true);
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				// An empty body leaves question unset, so onFinished finds it null and renders
				// nothing.
				if(!TextUtils.isEmpty(result)){
					question = FastjsonUtil.json2object(
							result, QuestionBankData.class);
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(MyQuestionBankDetailActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				if(question!=null){
					// A question linked to a work is rendered from the work record instead, so
					// none of the question's own fields are shown on that path.
					if(question.getWork_id() != null && !question.getWork_id().isEmpty()){
						  work_id = question.getWork_id();
						  getWork();
					}else{
						WaitProgressDialog.hideDialog();
						tvcontent.setText(question.getContent());
						
						// For a time string laid out as yyyy-MM-dd, characters 5 to 9 give the
						// MM-dd part that is shown as the day label.
						daytime.setText(question.getAddtime_str().substring(5, 10));
						Calendar c=Calendar.getInstance();  
						try {
							// If parsing fails, the exception is only printed and c keeps the
							// current time, so the weekday shown is today's.
							c.setTime(format.parse(question.getAddtime_str().substring(0, 10)));
						} catch (ParseException e) {
							e.printStackTrace();
						}  
						String dayofweek=day_of_week[c.get(Calendar.DAY_OF_WEEK)-1];  
						weektime.setText(dayofweek);
						tvsubject.setText(question.getSubject_name());
						// The first image is the default preview; the grid below lets the user
						// switch to another one.
						if(question.getQuestionimgs() != null && question.getQuestionimgs().size() >0){
							String path = question.getQuestionimgs().get(0).getAttach();
							if(path != null && !path.isEmpty()) ImageLoader.getInstance().displayImage(path, ivwork, options);
							if(question.getQuestionimgs().get(0).getContent() != null) tvimagecontent.setText(question.getQuestionimgs().get(0).getContent());
						}
						if(question.getQuestionimgs()==null ||question.getQuestionimgs().size()==0){
							gridview.setVisibility(View.GONE);
							
						}else{
							gridview.setVisibility(View.VISIBLE);
							gridview.setAdapter(new NoScrollQuestionGridAdapter(MyQuestionBankDetailActivity.this, question.getQuestionimgs()));
						}
						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Each tap reloads the preview and its caption from the same list
								// index the adapter shows at that position.
								ImageLoader.getInstance().displayImage(question.getQuestionimgs().get(position).getAttach(), ivwork, options);
								if(question.getQuestionimgs().get(position).getContent() != null) tvimagecontent.setText(question.getQuestionimgs().get(position).getContent());
							}
						});
						// The answer section belongs only to works, so it is hidden for a question
						// without one.
						llmyanswers.setVisibility(View.GONE);
					}
				}
			}
			
		});
	}
	
	//获取作业实例信息
	private void getWork() {
		// The work is requested for work_id together with the current user id, and the response is
		// read below for that user's own answer.
		String url = WorkHttpURL.HOSTURL + WorkHttpURL.WORK_DETAIL+"?wid="+work_id+"&user_id="+uid;
		new AsynHttp(new HttpTask(url,null){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				if(!TextUtils.isEmpty(result)){
					work = FastjsonUtil.json2object(
			    		   result, Work.class);
				}
			}

			@Override
			public void onError() {
					WaitProgressDialog.hideDialog();
				Toast.makeText(MyQuestionBankDetailActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				// Hides the dialog opened by getQuestion, on this chained path, whether or not a
				// work was parsed.
				WaitProgressDialog.hideDialog();
				if(work!=null){
					
					tvcontent.setText(work.getContent());
					
					// Same MM-dd label and weekday derivation as in getQuestion, applied to the
					// work's time string.
					daytime.setText(work.getAddtime_str().substring(5, 10));
					Calendar c=Calendar.getInstance();
					try {
						c.setTime(format.parse(work.getAddtime_str().substring(0, 10)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String dayofweek=day_of_week[c.get(Calendar.DAY_OF_WEEK)-1];  
					weektime.setText(dayofweek);
					tvsubject.setText(work.getSubject());
					if(work.getWorkimages() != null && work.getWorkimages().size() >0){
						String path = work.getWorkimages().get(0).getAttach();
						if(path != null && !path.isEmpty()) ImageLoader.getInstance().displayImage(path, ivwork, options);
						if(work.getWorkimages().get(0).getContent() != null) tvimagecontent.setText(work.getWorkimages().get(0).getContent());
					}
					if(work.getWorkimages()==null ||work.getWorkimages().size()==0){
						gridview.setVisibility(View.GONE);
					}else{
						gridview.setVisibility(View.VISIBLE);
						gridview.setAdapter(new NoScrollGridAdapter(MyQuestionBankDetailActivity.this, work.getWorkimages()));
					}
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ImageLoader.getInstance().displayImage(work.getWorkimages().get(position).getAttach(), ivwork, options);
							if(work.getWorkimages().get(position).getContent() != null) tvimagecontent.setText(work.getWorkimages().get(position).getContent());
						}
					});
					
					//设置图片显示，内容显示，批阅情况
					setImages(work,0);
					//显示我的作业答案列表
					StudentWork myanswer = work.getMy_answer();
					// The grid is hidden when the user has no answer images, and setImages above
					// also changes nothing in that case.
					if(myanswer.getStudentimages()==null || myanswer.getStudentimages().size()==0){
						myworkimage.setVisibility(View.GONE);
					}else{
						myworkimage.setVisibility(View.VISIBLE);
						myworkimage.setAdapter(new NoScrollMyImagesGridAdapter(MyQuestionBankDetailActivity.this, myanswer.getStudentimages()));
					}
					myworkimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Tapping an answer thumbnail re-runs setImages with its index,
							// switching both the preview image and the review text.
							setImages(work,position);
					
						}
					});
				}
			}
			
		});
	}
	
	/**
	 * Although declared last, this field is initialized when the instance is constructed, before
	 * onCreate, so the callbacks can use it. The launcher icon serves as both the loading and the
	 * failure placeholder, and images are cached in memory and on disk. RGB_565 decoding drops
	 * alpha and uses two bytes per pixel instead of four with ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_launcher)
	.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
	.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
	
}
