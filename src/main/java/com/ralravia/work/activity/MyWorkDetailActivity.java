/*
 * Shows one work's detail for the signed-in user: its text, its posting date and weekday, its
 * images, and the user's own answer images with the teacher's marking status. The Work arrives as
 * a serializable intent extra, and Init fills every view from it. The top-right button opens a
 * chooser popup whose three buttons set type_id to 1, 2 or 3 and then open a confirm popup.
 * Confirming calls addInQuestionBank, which sends the user id, type_id and work id to the server.
 * On a success flag of 1 it opens QuestionBankActivity with that type_id, so type_id is state
 * shared by both popups and the request.
 */
package com.ralravia.work.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.domain.User;
import com.ralravia.http.MyResponse;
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
import com.ralravia.work.domain.StudentWork;
import com.ralravia.work.domain.StudentWorkImage;
import com.ralravia.work.domain.Work;
import com.ralravia.work.domain.WorkImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyWorkDetailActivity extends Activity{

	private Work work;
	private LinearLayout llwork;
	private ImageView ivwork;
	private ImageView ivmywork;
	private TextView tvimagecontent;
	private TextView tvreadcontent;
	private TextView tvmyimagecontent;
	private NoScrollGridView gridview;
	private TextView tvsubject,tvcontent,daytime,weektime,ib_right;
	private NoScrollGridView myworkimage;
	/**
	 * These user fields are read once, when the activity object is constructed, so a null user
	 * from the application would throw before onCreate runs.
	 */
	private User user = ChatApplication.getInstance().getUser_2();
	int utype = user.getUsertype(); 
	long uid = user.getId();
	String uname = user.getName();
	String usericon =user.getLogo();
	/**
	 * The value is 0 after a cancel and 1 to 3 after a chooser button; addInQuestionBank sends
	 * whatever value it holds at confirm time.
	 */
	private int type_id;
	public void back(View view){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail);
		// Init dereferences work without a null check, so callers must always supply the "work"
		// extra.
		work = (Work)getIntent().getSerializableExtra("work");
		Init();
	}

	public void Init(){
		ib_right = (TextView) findViewById(R.id.ib_right);
		llwork = (LinearLayout) findViewById(R.id.llwork);
		ib_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ChoosePopupWindows(MyWorkDetailActivity.this, llwork);
			}
		});
		tvsubject = (TextView) findViewById(R.id.tvsubject);
		tvcontent = (TextView) findViewById(R.id.tvcontent);
		daytime = (TextView) findViewById(R.id.daytime);
		weektime = (TextView) findViewById(R.id.weektime);
		ivwork = (ImageView) findViewById(R.id.ivwork);
		tvimagecontent = (TextView) findViewById(R.id.tvimagecontent);
		gridview = (NoScrollGridView) findViewById(R.id.gridView);
		tvreadcontent = (TextView) findViewById(R.id.tvreadcontent);
		ivmywork = (ImageView) findViewById(R.id.ivmywork);
		tvmyimagecontent = (TextView) findViewById(R.id.tvmyimagecontent);
		myworkimage = (NoScrollGridView) findViewById(R.id.myworkimage);
		tvcontent.setText(work.getContent());		
		// The string is assumed to start with yyyy-MM-dd, so characters 5 to 10 give MM-dd; a
		// string shorter than 10 characters throws here.
		daytime.setText(work.getAddtime_str().substring(5,10));		
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, c keeps the current time, so the weekday shown is today's rather
			// than the work's.
			c.setTime(format.parse(work.getAddtime_str().substring(0,10)));
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
		// day_of_week, which starts at Sunday.
		String dayofweek = day_of_week[c.get(Calendar.DAY_OF_WEEK) - 1];
		weektime.setText(dayofweek);
		tvsubject.setText(work.getSubject());		
		// The first work image and its caption are shown large by default; a null caption leaves
		// the layout's text in place.
		if (work.getWorkimages()!=null&&work.getWorkimages().size()>0) {
			String path = work.getWorkimages().get(0).getAttach();
			if (path!=null&&!path.isEmpty()) {
				ImageLoader.getInstance().displayImage(path, ivwork, options);
			}
			if (work.getWorkimages().get(0).getContent()!=null) {
				tvimagecontent.setText(work.getWorkimages().get(0).getContent());
			}
		}
		if (work.getWorkimages()!=null&&work.getWorkimages().size()!=0) {
			gridview.setVisibility(View.VISIBLE);
			gridview.setAdapter(new NoScrollGridAdapter(this, work.getWorkimages()));	
		}else {
			gridview.setVisibility(View.GONE);
		}		
		// The position from the grid indexes the same workimages list the adapter was given, so a
		// tap swaps the large image and caption to that item.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageLoader.getInstance()
				.displayImage(work.getWorkimages().get(position).getAttach(),
						ivwork, options);
				if (work.getWorkimages().get(position).getContent()!=null) {
					tvimagecontent.setText(work.getWorkimages().get(position).getContent());
				}
			}
		});
		// Shows the first answer image on entry; answer-grid taps reuse the same method with the
		// tapped position.
		setImages(work,0);		
		// my_answer is dereferenced without a check, so every work shown here must carry an answer
		// object.
		StudentWork myanswer = work.getMy_answer();
		if (myanswer.getStudentimages()!=null&&myanswer.getStudentimages().size()!=0) {
			myworkimage.setVisibility(View.VISIBLE);
			myworkimage.setAdapter(new NoScrollMyImagesGridAdapter(this, myanswer.getStudentimages()));	
		}else {
			myworkimage.setVisibility(View.GONE);
		}		
		myworkimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setImages(work,position);
			}
		});
	}
	/**
	 * Picks the image and marking text for one answer image; an index past the end of the list
	 * leaves the views unchanged. Unread images show the original attach with a "not yet marked"
	 * note. Marked images with no remark show readAttach, and marked images with a remark show the
	 * original attach with the remark appended.
	 */
	public void setImages(Work work,int currentIndex){
		StudentWork myanswer = work.getMy_answer();
		if (myanswer.getStudentimages()!=null&&myanswer.getStudentimages().size()>currentIndex) {

			String path = "";//图片路径
			String readcontent="";//批注内容
			StudentWorkImage image= myanswer.getStudentimages().get(currentIndex);
			//设置图片路径	
			if (image.getReadflag()==0) {//如果没有批阅
				path = image.getAttach();
				readcontent = "老师尚未批阅";
			}else{
				if (image.getReadContent()==null||image.getReadContent().isEmpty()) {
					path = image.getReadAttach();
					readcontent = "老师已批阅";
				}else{
					readcontent = "老师已批阅，批语："+image.getReadContent();
					path = image.getAttach();
				}												
			}		

			//显示批语
			tvreadcontent.setText(readcontent);
		
			// A null or empty path leaves the previously shown answer image in ivmywork rather
			// than clearing it.
			if (path!=null&&!path.isEmpty()) {
				ImageLoader.getInstance().displayImage(path, ivmywork, options);
			}
			
			//显示图片描述
			if (image.getContent()!=null) {
				tvmyimagecontent.setText(image.getContent());
			}		
		}
	}
	/**
	 * 选择题库弹出窗口
	 * 
	 */
	public class ChoosePopupWindows extends PopupWindow {

		/**
		 * The constructor shows the popup itself, so creating the object is all a caller does. A
		 * background drawable is set so that a touch outside the popup dismisses it, together with
		 * outside-touchable and focusable.
		 */
		public ChoosePopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.choosequestionbank_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.btn_errorbank);
			Button bt2 = (Button) view
					.findViewById(R.id.btn_goodbank);
			Button bt3 = (Button) view
					.findViewById(R.id.btn_askbank);
			bt1.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					// type_id is set before the confirm popup opens, because the confirm button
					// only reads it later through addInQuestionBank.
					type_id = 1;
					new ConfirmPopupWindows(MyWorkDetailActivity.this, llwork);
					dismiss();
				}

			});
			bt2.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					type_id = 2;
					new ConfirmPopupWindows(MyWorkDetailActivity.this, llwork);
					dismiss();
				}

			});			
			bt3.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					type_id = 3;
					new ConfirmPopupWindows(MyWorkDetailActivity.this, llwork);
					dismiss();
				}

			});			

		}

	}
	/**
	 * 确认操作弹出窗口
	 * 
	 */
	public class ConfirmPopupWindows extends PopupWindow {

		/**
		 * Shown as soon as it is constructed, with the same full-screen, outside-dismiss setup as
		 * the chooser.
		 */
		public ConfirmPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.confirm_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			TextView bt1 = (TextView) view
					.findViewById(R.id.sure);
			TextView bt2 = (TextView) view
					.findViewById(R.id.cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					// The request runs with the type_id chosen in the chooser, and the popup
					// closes without waiting for the response.
					addInQuestionBank();					
					dismiss();
				}

			});
			bt2.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					// Cancelling resets type_id to 0, so no earlier choice lingers.
					type_id = 0;
					dismiss();
				}

			});			
		}

	}
	
	
	public void addInQuestionBank(){
		// All three query values are numbers, so they are concatenated without URL encoding.
		String url = WorkHttpURL.HOSTURL+WorkHttpURL.WORK_TO_QUESTION+"?user_id="+uid+"&type_id="+type_id+"&work_id="+work.getId();
		new AsynHttp(new HttpTask(url,null){
			// Carries the parsed reply from onSuccess to onFinished; it stays null if the body is
			// empty or onSuccess is never called.
			MyResponse myresponse ;
			@Override
			public void onStart() {
				WaitProgressDialog.show(MyWorkDetailActivity.this, true, true);
				super.onStart();
			};
			
			@Override
			public void onSuccess(String response){
				if (!TextUtils.isEmpty(response)) {
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);			
				}				
			};
			
			@Override
			public void onError(){
				// On a connection error the wait dialog is hidden and a toast asks the user to
				// retry.
				WaitProgressDialog.hideDialog();
				Toast.makeText(MyWorkDetailActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_LONG).show();
			};
			
			@Override
			public void onFinished(){			
				WaitProgressDialog.hideDialog();
				// An empty or missing reply ends the flow silently, with no toast and no
				// navigation.
				if (myresponse == null) {
					return;
				}
				// A success flag of 1 opens the question bank for the same type_id; any other flag
				// shows the server's response body as a toast.
				if (myresponse.getSuccessflag()==1) {
					Intent intent            = new Intent(MyWorkDetailActivity.this,QuestionBankActivity.class);
					intent.putExtra("type_id", type_id);
					startActivity(intent);
				}else{
					Toast.makeText(MyWorkDetailActivity.this, myresponse.getResponseBody(), Toast.LENGTH_LONG).show();
				}							
			};
		});
	}
	
	
	/**
	 * Though declared last, these are instance initializers, so they are ready before onCreate and
	 * Init use them.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	String[] day_of_week = { "星期日",  "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六"  };
	
	/**
	 * The launcher icon is shown while loading and on failure, and images are cached in memory and
	 * on disk. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_launcher)
	.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
	.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
}
