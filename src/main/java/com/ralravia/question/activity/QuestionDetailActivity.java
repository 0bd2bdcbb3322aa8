/*
 * Shows one question with its answers and lets the current user praise or favourite it, praise or
 * accept answers, and post a text answer with an optional camera photo. onCreate reads the
 * question id from the intent, loads the detail over HTTP, and only once the question has parsed
 * does init fill the header views and an AnswersListAdapter take the answer list. A new answer
 * goes from addAnswer through upload to a MultiImageUpload thread, which reports back through
 * handler. On success the answer joins the shared answers list and a command message goes to the
 * asker. The fields path and answer_img carry the photo from photo through onActivityResult to the
 * answer upload.
 */
package com.ralravia.question.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.joooonho.SelectableRoundedImageView;
import com.ralravia.chat.domain.User;
import com.ralravia.http.MultiImageUpload;
import com.ralravia.http.MyResponse;
import com.ralravia.http.QuestionHttpURL;
import com.ralravia.question.adapter.AnswersListAdapter;
import com.ralravia.question.adapter.NoScrollGridAdapter;
import com.ralravia.question.db.NewAnswerMessageDao;
import com.ralravia.question.domain.Answer;
import com.ralravia.question.domain.AnswerImage;
import com.ralravia.question.domain.AskQuestion;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.utils.FileUtils;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.Tools;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.WaitProgressDialog;
import com.ralravia.work.util.Bimp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class QuestionDetailActivity extends BaseActivity {
	private static final String TAG = "QuestionDetailActivity";
	private TextView tvsubject, tvtime,tvtitle,tvcontent,tvusername;
	private LinearLayout llpraise,llcollect,llanswerimg;
	private ImageView ivpraise,ivcollect,ivquestion,ivanswer_img,ivdel;
	private SelectableRoundedImageView ivusericon;
	private NoScrollGridView gridview;
	private NoScrollListView lvanswers;
	private int q_id;
	/**
	 * Formats the local creation time of a new answer in the same pattern that getTimes parses.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String[] day_of_week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private AnswersListAdapter adapter;
	private LinearLayout reply;
	private ImageView photo;
	private Button sendbtn;
	private EditText etreply;

	NewAnswerMessageDao answersDao;
	
	/**
	 * Shared by the asker icon, the large question image and the grid clicks; the launcher icon
	 * shows while loading and on failure.
	 */
	DisplayImageOptions options=new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_launcher)
	.showImageOnFail(R.drawable.ic_launcher)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	private InputMethodManager inputMethodManager;

	/**
	 * Request code for the camera; onActivityResult only acts on this value.
	 */
	private static final int TAKE_PICTURE = 0x0000;
	/**
	 * File path of the photo attached to the pending answer, or null when there is none; the
	 * delete icon and a successful upload both reset it.
	 */
	private String answer_img=null;
	private String answer_title =null;
	/**
	 * The answer being posted; the success dialog gives it the server id and appends it, and
	 * postMessage reads that id afterwards.
	 */
	Answer addanswer=null;
	private ProgressDialog p_dialog=null;
	/**
	 * Runs on the main thread and gets messages from the MultiImageUpload thread that upload
	 * starts.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MultiImageUpload.UPLOAD_IMAGE_ERROR:
				// Assumes an UPLOADING message already created p_dialog.
				p_dialog.dismiss();
				Dialog dialog1 = new AlertDialog.Builder(QuestionDetailActivity.this).setTitle("提示")
				.setMessage("上传失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				dialog1.show();
				break;
			case MultiImageUpload.UPLOAD_IMAGE_SUCCESS:
				// msg.obj carries the server reply, which is parsed below as the new answer's id.
				final String result=msg.obj.toString();
				p_dialog.dismiss();
				Dialog dialog = new AlertDialog.Builder(QuestionDetailActivity.this).setTitle("提示")
				.setMessage("上传成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list is only updated when the user confirms the dialog, not when the
						// message arrives.
						answer_img=null;
						llanswerimg.setVisibility(View.GONE);
						addanswer.setId(Integer.parseInt(result));// 上传结果是新回答的id
						answers.add(addanswer);
						adapter.notifyDataSetChanged();
						// Scrolls to the new last row, the answer just appended.
						lvanswers.setSelection(adapter.getCount()-1);
						postMessage();
						Log.v(TAG, "add answer result ："+result);
						
					}
				}).create();
				dialog.show();
				break;
			// Opens the progress dialog only if none is showing, so repeated progress messages do
			// not stack dialogs.
			case MultiImageUpload.UPLOAD_IMAGE_UPLOADING:
				if(p_dialog != null && p_dialog.isShowing()){
				}else{
					p_dialog = ProgressDialog.show(
							QuestionDetailActivity.this, "请等待", "正在上传...", true
					);	
				}
				break;
			}
		}
	};
	
	private User user;
	private AskQuestion question;
	private ArrayList<Answer> answers;
	
	/**
	 * Tells the question's asker about a new answer through a chat-SDK command message; it must
	 * run after addanswer has its server id, since answerid is sent in the params.
	 */
	public void postMessage() {
		String toUsername = question.getEase_account();// 接收者
		// Answering your own question sends nothing.
		if(toUsername.equals(user.getEase_account()))//如果自己的回复问题，自己提问，不进行消息发送操作
			return;
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmdMsg.setChatType(EMMessage.ChatType.Chat);
		cmdMsg.setReceipt(toUsername);
		String action = "QUESTION_NEW_ANSWER";
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("title", "有人回答了你的提问！");
		params.put("message",user.getName()+"回答了你的提问");
		params.put("q_id", question.getId()+"");
		params.put("answeruser", addanswer.getUser_id()+"");
		params.put("answerid", addanswer.getId()+"");
		CmdMessageBody cmdBody = new CmdMessageBody(action, params);
		cmdMsg.addBody(cmdBody);
		EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.v(TAG, "post cmdMsg success");
			}

			@Override
			public void onError(int code, String error) {
				Log.v(TAG, "post cmdMsg error, error_code : " + code + ";error_msg : " + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_detail);
		// Defaults to 0 when the intent has no q_id extra.
		q_id=getIntent().getIntExtra("q_id", 0);
		initWidget();
		// user must be set before getQuestion, because the request URL includes user.getId().
		user=ChatApplication.getInstance().getUser_2();
		getQuestion();

		answersDao=new NewAnswerMessageDao(this);
		// Marks the stored new-answer records for this question as read when the page opens.
		ContentValues values = new ContentValues();
		values.put(NewAnswerMessageDao.COLUMN_NAME_ANSWER_READ, 1);
		answersDao.updateMessage(q_id,values);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initWidget() {
		tvsubject=(TextView) findViewById(R.id.tvsubject);
		tvtime=(TextView) findViewById(R.id.tvtime);
		llpraise=(LinearLayout) findViewById(R.id.llpraise);
		ivpraise=(ImageView) findViewById(R.id.ivpraise);
		llcollect=(LinearLayout) findViewById(R.id.llcollect);
		ivcollect=(ImageView) findViewById(R.id.ivcollect);
		tvtitle=(TextView) findViewById(R.id.tvtitle);
		tvcontent=(TextView) findViewById(R.id.tvcontent);
		ivquestion=(ImageView) findViewById(R.id.ivquestion);
		gridview = (NoScrollGridView) findViewById(R.id.gridView);
		ivusericon=(SelectableRoundedImageView) findViewById(R.id.ivusericon);
		tvusername=(TextView) findViewById(R.id.tvusername);
		//回答图片
		llanswerimg=(LinearLayout) findViewById(R.id.llanswerimg);
		ivanswer_img=(ImageView) findViewById(R.id.ivanswer_img);
		ivdel=(ImageView) findViewById(R.id.ivdel);
		// Drops the attached photo: with answer_img null, addAnswer builds the answer without
		// images.
		ivdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer_img=null;
				llanswerimg.setVisibility(View.GONE);
			}
		});
		//回答组件
		reply=(LinearLayout) findViewById(R.id.reply);
		photo = (ImageView) findViewById(R.id.photo);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "photo clicked!");
				photo();
			}
		});
		ivanswer_img=(ImageView) findViewById(R.id.ivanswer_img);
		etreply=(EditText) findViewById(R.id.etreply);
		sendbtn = (Button) findViewById(R.id.send_msg);
		sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v(TAG, "sendbtn clicked!");
				addAnswer();
			}
		});

		
		lvanswers=(NoScrollListView) findViewById(R.id.lvanswers);
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the page opens, even though etreply is on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	void hideSoftKeyboard() {
		// Hides the keyboard only when the window's input mode is not already the hidden state and
		// a view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Fills the header from question, so it may only run after getQuestion has parsed it, as
	 * onFinished ensures.
	 */
	public void init(){
		ivusericon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivusericon.setOval(true);
		if(question.getUser_icon()!=null&&!question.getUser_icon().isEmpty()){
			ImageLoader.getInstance().displayImage(question.getUser_icon(), ivusericon,options);
		}
		tvusername.setText(question.getUser_name());
		//科目
		tvsubject.setText(question.getSubject_name());
		// trim() assumes getAddtime_str is not null; an empty time leaves tvtime unchanged.
		String strTime=question.getAddtime_str().trim();
		if(!"".equals(strTime)){
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			String t=getTimes(date, strTime);
			Log.i(TAG, "时间差"+t);
			tvtime.setText(t);
		}
		
		// The selected state of each icon mirrors the question's 0/1 flag.
		if(question.getIs_praise()==1){
			ivpraise.setSelected(true);
		}else{
			ivpraise.setSelected(false);
		}
		if(question.getIs_favorite()==1){
			ivcollect.setSelected(true);
		}else{
			ivcollect.setSelected(false);
		}

		// The click handler reads the flag when it is clicked, so after a successful add or remove
		// the next click does the opposite.
		llpraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(question.getIs_praise()==1){
					removePraise();
				}else{
					addPraise();
				}
			}
		});

		llcollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(question.getIs_favorite()==1){
					removeCollect();
				}else{
					addCollect();
				}
			}
		});
		
		tvtitle.setText(question.getTitle());
		if(question.getBody()!=null&&!question.getBody().isEmpty())
			tvcontent.setText(question.getBody());

		// The large image starts as the first image and is hidden when the question has none.
		if(question.getAnswerimgs()!=null&&question.getAnswerimgs().size()>0){
			String path=question.getAnswerimgs().get(0).getAttach();
			if(path!=null&&!path.isEmpty()){
				ImageLoader.getInstance().displayImage(path, ivquestion,options);
			}
		}else{
			ivquestion.setVisibility(View.GONE);
		}

		
		if(question.getAnswerimgs()==null||question.getAnswerimgs().size()==0){
			gridview.setVisibility(View.GONE);
		}else{
			gridview.setVisibility(View.VISIBLE);
			gridview.setAdapter(new NoScrollGridAdapter(this, question.getAnswerimgs()));
		}
		
		// Tapping a thumbnail loads that image into the large view; the position indexes the same
		// list the grid adapter shows.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ImageLoader.getInstance().displayImage(question.getAnswerimgs().get(position).getAttach(),
							ivquestion,options);
			}
		});
	}

	
	@Override
	public void back(View v){
		finish();
	}
	
	/**
	 * The progress dialog opens in onStart, and onError and onFinished both close it.
	 */
	private void getQuestion() {
		String path=QuestionHttpURL.HOSTURL+QuestionHttpURL.GET_QUESTION_DETAIL+"?id="+q_id+"&uid="+user.getId();
		new AsynHttp(new HttpTask(path,null){
			@Override
			public void onStart() {
				WaitProgressDialog.show(QuestionDetailActivity.this,true,true);
				super.onStart();
			}
			
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					// A blank reply leaves question null, so onFinished builds nothing.
					question=FastjsonUtil.json2object(response, AskQuestion.class);
				}
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(QuestionDetailActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				if(question!=null){
					init();
					// A missing answer list becomes an empty one, so the adapter and a later
					// answers.add still work.
					answers=question.getAnswer_list();
					if(answers==null)
						answers=new ArrayList<Answer>();
					adapter=new AnswersListAdapter(QuestionDetailActivity.this, answers, question, new Myflush());
					lvanswers.setAdapter(adapter);
				}
			}
		});
	}

	/**
	 * Empty reply text shows an error toast and nothing is uploaded.
	 */
	public void addAnswer() {
		answer_title=etreply.getText().toString();
		if(answer_title!=null&&!answer_title.isEmpty()){
			addanswer=new Answer();
			addanswer.setAddtime_str(format.format(new Date()));
			// The answer's answer_id field holds the id of the question being answered.
			addanswer.setAnswer_id(q_id);
			addanswer.setBody("");
			addanswer.setTitle(answer_title);
			addanswer.setUser_icon(user.getLogo());
			addanswer.setUser_id((int)user.getId());
			addanswer.setUser_name(user.getName());
			if(answer_img!=null&&!answer_img.isEmpty()){
				ArrayList<AnswerImage> aimgs = new ArrayList<AnswerImage>();
				AnswerImage aimg=new AnswerImage();
				// Takes the photo's base name, e.g. ".../myimage/1700000000000.jpg" gives
				// "1700000000000", the same name onActivityResult passes to FileUtils.saveBitmap.
				String Str = answer_img.substring(
						answer_img.lastIndexOf("/") + 1,
						answer_img.lastIndexOf("."));
				// The local file URI lets the new row show the saved photo before any server copy
				// exists.
				aimg.setAttach("file:///" + FileUtils.SDPATH
						+ Str + ".JPEG");
				aimgs.add(aimg);
				addanswer.setAnswerimgs(aimgs);
			}
			upload(addanswer);
		}else{
			Toast.makeText(QuestionDetailActivity.this, R.string.answer_null_error,Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * Posts the answer as a multipart form on a background thread; results arrive in handler as
	 * UPLOADING, SUCCESS or ERROR.
	 */
	public void upload(Answer addanswer) {
		String url = QuestionHttpURL.HOSTURL+QuestionHttpURL.ADD_ANSWER;
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();
		datas.put("user_id", addanswer.getUser_id()+"");
		datas.put("answer_id", addanswer.getAnswer_id()+"");
		datas.put("title", addanswer.getTitle());
		// count is "1" when addAnswer attached the photo and "0" otherwise.
		datas.put("count", addanswer.getAnswerimgs()!= null?addanswer.getAnswerimgs().size()+"":"0");
		datas.put("body", addanswer.getBody());
		// Uses the answer_img field, not the answer's image list, so answer_img must still be set
		// when images are present.
		if(addanswer.getAnswerimgs()!=null){
			String Str = answer_img.substring(
					answer_img.lastIndexOf("/") + 1,
					answer_img.lastIndexOf("."));
			Str = FileUtils.SDPATH + Str + ".JPEG";
			files.put("attach1", Str);
			// Each attachN file goes with a matching contentN text field, here left empty.
			datas.put("content1", "");
		}
		new Thread(new MultiImageUpload(files, url, datas,
				handler)).start();
	}
	
	/**
	 * Like removePraise, addCollect and removeCollect: a GET with question id and user id, and the
	 * local flag and icon change only when the reply parses with successflag 1; any other outcome
	 * leaves them as they were and shows nothing.
	 */
	public void addPraise(){
		String path=QuestionHttpURL.HOSTURL+QuestionHttpURL.ADD_PRAISE+
				"?id="+q_id+"&uid="+user.getId();
		new AsynHttp(new HttpTask(path,null){
			// Set in onSuccess and read in onFinished, which runs after it; it stays null on error
			// or an empty reply.
			MyResponse myresponse;
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response))
					myresponse=FastjsonUtil.json2object(response, MyResponse.class);
			}
			
			@Override
			public void onFinished() {
				if(myresponse!=null&&myresponse.getSuccessflag()==1){
					question.setIs_praise(1);
					ivpraise.setSelected(true);
				}	
			}
		});
	}

	public void removePraise(){
		String path=QuestionHttpURL.HOSTURL+QuestionHttpURL.REMOVE_PRAISE+
				"?id="+q_id+"&uid="+user.getId();
		new AsynHttp(new HttpTask(path,null){
			MyResponse myresponse;
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response))
					myresponse=FastjsonUtil.json2object(response, MyResponse.class);
			}
			
			@Override
			public void onFinished() {
				if(myresponse!=null&&myresponse.getSuccessflag()==1){
					question.setIs_praise(0);
					ivpraise.setSelected(false);
				}	
			}
		});
	}
	
	public void addCollect(){
		String path=QuestionHttpURL.HOSTURL+QuestionHttpURL.ADD_COLLECT+
				"?id="+q_id+"&uid="+user.getId();
		new AsynHttp(new HttpTask(path,null){
			MyResponse myresponse;
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response))
					myresponse=FastjsonUtil.json2object(response, MyResponse.class);
			}
			
			@Override
			public void onFinished() {
				if(myresponse!=null&&myresponse.getSuccessflag()==1){
					// Marks the question as a favourite and selects the icon, so the next tap
					// calls removeCollect.
					question.setIs_favorite(1);;
					ivcollect.setSelected(true);
				}	
			}
		});
	}

	public void removeCollect(){
		String path=QuestionHttpURL.HOSTURL+QuestionHttpURL.REMOVE_COLLECT+
				"?id="+q_id+"&uid="+user.getId();
		new AsynHttp(new HttpTask(path,null){
			MyResponse myresponse;
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response))
					myresponse=FastjsonUtil.json2object(response, MyResponse.class);
			}
			
			@Override
			public void onFinished() {
				if(myresponse!=null&&myresponse.getSuccessflag()==1){
					// Clears the favourite flag and deselects the icon, so the next tap calls
					// addCollect.
					question.setIs_favorite(0);
					ivcollect.setSelected(false);
				}	
			}
		});
	}

	/**
	 * Flag 0 hides the keyboard for etreply whatever way it was opened.
	 */
	private void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(etreply.getWindowToken(), 0); //强制隐藏键盘  
	}

	
	/**
	 * Turns the gap between the current time and the post time, both in the yyyy-MM-dd HH:mm:ss
	 * pattern, into a relative label using whole days, then whole hours, then minutes.
	 */
	private String getTimes(String date, String strTime) {
		String intIime = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			ParsePosition pos1 = new ParsePosition(0);
			// parse with a ParsePosition returns null on bad input instead of throwing; the null
			// then fails in getTime below, the catch handles it, and "" is returned.
			Date dt1 = formatter.parse(date, pos);
			Date dt2 = formatter.parse(strTime, pos1);
			long l = dt1.getTime() - dt2.getTime();
			// Integer division truncates, e.g. 90 minutes is 5,400,000 ms: 0 days, then 1 hour, so
			// the label is "1" plus the hour suffix.
			long i = l / (1000 * 60 * 60 * 24);

			if (0 == i) {
				long i1 = l / (1000 * 60 * 60);
				if (0 == i1) {
					long i2 = l / (1000 * 60);
					// Under one hour, 20 minutes gives the first label and 45 minutes the
					// half-hour label; a post time in the future gives a negative gap and also the
					// first label.
					if (i2 < 30) {
						intIime = "刚刚";
					} else {
						intIime = "半小时以前";
					}

				} else {
					intIime = i1 + "时以前";
				}

			} else {
				// Any gap of a full day or more shows only days, e.g. 3 days and 5 hours gives "3"
				// plus the day suffix.
				intIime = i + "天以前";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return intIime;
	}
	
	/**
	 * Opens the camera writing to a new empty file named by the current milliseconds and keeps its
	 * path for onActivityResult.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Tools.hasSdcard()) {
			File PHOTO_DIR = new File(Environment
					.getExternalStorageDirectory() + "/myimage/");
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();// 创建照片的存储目录
			}

			File file = new File(Environment
					.getExternalStorageDirectory() + "/myimage/", String.valueOf(System
					.currentTimeMillis())
					+ ".jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Saved to the path field so onActivityResult knows which file the camera wrote to.
			path = file.getPath();
			Log.v(TAG, path);
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			Toast.makeText(QuestionDetailActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Shared by photo and onActivityResult; it only holds the path while this activity instance is
	 * alive.
	 */
	private String path="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "requestCode："+requestCode);
		Log.v(TAG, "resultCode："+resultCode);
		// Any result other than cancel is handled.
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {
			case TAKE_PICTURE: // 拍照
				// Set before decoding, so the answer keeps this photo even if the decode below
				// throws an IOException.
				answer_img=path;

				try {
					// Bimp.revitionImageSize loads the photo, and the bitmap is then turned by the
					// degrees Bimp.readPictureDegree gives for the file, so the preview and the
					// saved copy are upright.
					Bitmap bm=Bimp.revitionImageSize(path);

					int degrees=Bimp.readPictureDegree(path);
					int width = bm.getWidth();  
					int height = bm.getHeight();  
					Matrix m = new Matrix();  
					m.setRotate(degrees);
					bm = Bitmap.createBitmap(bm, 0, 0, width, height, m, true); 

					String newStr = path.substring(
							path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));
					// Saves the rotated bitmap under the base name alone; addAnswer and upload
					// rebuild the full path from FileUtils.SDPATH plus that name and ".JPEG".
					FileUtils.saveBitmap(bm, ""+ newStr);

					ivanswer_img.setImageBitmap(bm);
					llanswerimg.setVisibility(View.VISIBLE);
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			}
	}
	/**
	 * Callbacks the adapter calls with row positions; each indexes the shared answers list, which
	 * the adapter also shows.
	 */
	private class Myflush implements AnswersListAdapter.FlushListView{
		@Override
		public void flush() {
		}
		
		@Override
		public void addAnswerParise(final int value) {
			Answer answer=answers.get(value);
			String path=QuestionHttpURL.HOSTURL+QuestionHttpURL.ADD_ANSWER_PRAISE+
					"?id="+answer.getId()+"&uid="+user.getId();
			new AsynHttp(new HttpTask(path,null){
				MyResponse myresponse;
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response))
						myresponse=FastjsonUtil.json2object(response, MyResponse.class);
				}
				
				@Override
				public void onFinished() {
					if(myresponse!=null&&myresponse.getSuccessflag()==1){
						answers.get(value).setIs_praise(1);
						adapter.notifyDataSetChanged();
					}	
				}
			});
		}

		@Override
		public void delAnswerParise(final int value) {
			Answer answer=answers.get(value);
			String path=QuestionHttpURL.HOSTURL+QuestionHttpURL.REMOVE_ANSWER_PRAISE+
					"?id="+answer.getId()+"&uid="+user.getId();
			new AsynHttp(new HttpTask(path,null){
				MyResponse myresponse;
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response))
						myresponse=FastjsonUtil.json2object(response, MyResponse.class);
				}
				
				@Override
				public void onFinished() {
					if(myresponse!=null&&myresponse.getSuccessflag()==1){
						answers.get(value).setIs_praise(0);
						adapter.notifyDataSetChanged();
					}	
				}
			});
		}

		@Override
		public void acceptAnswer(final int value) {
			Answer answer=answers.get(value);
			String path=QuestionHttpURL.HOSTURL+QuestionHttpURL.ACCEPT_ANSWER+
					"?id="+answer.getId()+"&uid="+user.getId();
			new AsynHttp(new HttpTask(path,null){
				MyResponse myresponse;
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response))
						myresponse=FastjsonUtil.json2object(response, MyResponse.class);
				}
				
				@Override
				public void onFinished() {
					if(myresponse!=null&&myresponse.getSuccessflag()==1){
						question.setIs_finish(1);
						answers.get(value).setIs_accept(1);
						adapter.notifyDataSetChanged();
					}	
				}
			});
		}
	}
}
