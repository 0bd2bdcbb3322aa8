/*
 * Shows a homework paper one question at a time and saves the student's answers to the guidance
 * server. onCreate wires the buttons and calls getData, which fetches the paper as a JSON array,
 * turns each object into a typed question through parseQuestions into the shared questions list,
 * and then places the fragment for the question at currentQuestion in fragment_container. The
 * next, previous and question-list handlers all swap that fragment and rewrite the counter text,
 * keeping currentQuestion and the fragment field in step. submit posts one answer; submitAll
 * gathers every question's JSON, posts it on a new thread and reports the result through
 * messageHandler.
 */
package com.ralravia.guidance.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.guidance.damain.BlankQuestion;
import com.ralravia.guidance.damain.ChoiceQuestion;
import com.ralravia.guidance.damain.EssayQuestion;
import com.ralravia.guidance.damain.MultipleChoiceQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.guidance.damain.QuestionType;
import com.ralravia.http.EssayImageUpload;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.http.HttpClient;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.ExamUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the question list, the index of the shown question and the fragment that
 * displays it.
 */
public class MyWorkActivity extends BaseActivity{
	/**
	 * Filled only by parseQuestions, in server order; an index into it is also the question's
	 * number minus one.
	 */
	private List<Question> questions = new ArrayList<Question>();
	/**
	 * Zero-based index of the shown question; every navigation path updates it before building the
	 * new fragment.
	 */
	private int currentQuestion=0;
	private Button nextbtn,prebtn,xuanze;
	private String id;
	private View top;
	private int questionCount=0;
	private TextView counttext;
	/**
	 * Overwritten by each parsed object, so after parsing it holds the last object's p_statefull
	 * value.
	 */
	private int submitCount = 0;
	private ImageView backbtn;
	private Button submitall,submitcurrent;
	private PopupWindow pw;
	
	/**
	 * The fragment now in fragment_container; it stays null until getData finishes with at least
	 * one question.
	 */
	private QuestionFragment vf;
	/**
	 * Titles shown in the question-list popup; rebuilt by initGroupTitles after the paper loads.
	 */
	private List<String> questionList=new ArrayList<String>();
	private ListView questionListView;
	private static final int SUCCESS = 1;
	private static final int ERROR = -1;
	/**
	 * Public static flag cleared in onDestroy, so it does not carry over to the next instance.
	 */
	public static Boolean isSubmitAll = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work);
		nextbtn = (Button) findViewById(R.id.nextquestion);
		prebtn = (Button) findViewById(R.id.prequestion);
		counttext=(TextView) findViewById(R.id.counttext);
		xuanze = (Button) findViewById(R.id.xuanze);
		top = findViewById(R.id.practictop);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		submitall = (Button) findViewById(R.id.submitall);
		submitcurrent = (Button) findViewById(R.id.submitcurrent);
		// Clears the shared submitted flag so a paper opened earlier does not leave the submit
		// buttons disabled.
		ExamUtil.isSubmitAll = false;
		Intent intent = getIntent();
		// The paper id from the launching intent is needed for the request URL that getData
		// builds.
		id = intent.getExtras().getString("id");
		// Starts the load now; the buttons wired below do nothing until questions arrive, because
		// each one checks the list size or index.
		getData();
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With 5 questions and currentQuestion at 4, 4+1 >= 5, so only the last-question
				// toast is shown and the index stays the same.
				if (currentQuestion+1 >= questions.size()) {
					Toast.makeText(MyWorkActivity.this, "已经是最后一题", Toast.LENGTH_LONG).show();
				}else {
					// Pre-increments the index so the counter text and setQuestion both see the
					// new position.
					Question question = questions.get(++currentQuestion);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
					// The old fragment is removed through the field before the field is pointed at
					// the new instance; reversing these steps would remove the new one instead.
					ft.remove(vf);

					try {
						vf = (QuestionFragment) question.getFragmentClass().newInstance();
						vf.setQuestion(question, currentQuestion);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Arguments are set before the fragment is added, because a fragment that is
					// already added rejects setArguments.
					vf.setArguments(getIntent().getExtras());
					ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
					ft.add(R.id.fragment_container, vf);
					ft.commit();
					// Shows a one-based position; for example, index 2 of 10 questions shows
					// question 3 of 10.
					counttext.setText("当前第" + (currentQuestion + 1) + "题/共" + questions.size() + "题");
				}
			}
		});
		prebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// At index 0 the click does nothing; there is no toast in this direction.
				if (currentQuestion-1 < 0) {
					return;
				}
				Question question = questions.get(--currentQuestion);	
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
				ft.remove(vf);
				try {
					vf = (QuestionFragment) question.getFragmentClass().newInstance();
					vf.setQuestion(question, currentQuestion);
				} catch (Exception e) {
					e.printStackTrace();
				}
				vf.setArguments(getIntent().getExtras());
				ft.add(R.id.fragment_container, vf);
				ft.commit();
				counttext.setText("当前第" + (currentQuestion + 1) + "题/共" + questions.size() + "题");
			}
		});
		
		submitcurrent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards the get below, which would throw on an empty list.
				if (questions.isEmpty()) {// 题目没取到
					return;
				}
				Question question = questions.get(currentQuestion);
				// Only a question whose state is "done" is sent; any other state gives the
				// not-answered toast.
				if (!question.getState().equals("done")) {
					Toast.makeText(MyWorkActivity.this, "未作答！", Toast.LENGTH_LONG).show();
				}else{
					submit(question);
				}
			}
		});
		
		submitall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitAll();
			}
		});
		
		xuanze.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyWorkActivity.this.showQuestionListWindow(v);
			}
		});
		
	}
	


	/**
	 * Builds the form for one answer from the user id, the question's ids and its mark, adds a
	 * type label and an answer string encoded per question type, then posts it through AsynHttp.
	 * The question is marked submitted only when the server replies "1".
	 */
	private void submit(final Question question) {
		String path = GuidanceHttpUrl.HOSTURL + "/defaultanswer.ashx";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("UserID", String.valueOf(ChatApplication.getInstance().getUser_2().getId()));
		param.put("TitleID", question.getId());
		param.put("PaperID", question.getPaperid());
		param.put("mark", question.getP_mark());
		switch (question.getType()) {
		case QuestionType.SINGLE_CHOICE:
			ChoiceQuestion cq = (ChoiceQuestion) question;
			// A single-choice question with no chosen option returns here, so no request is made
			// and no toast is shown.
			if (cq.getUserAnswer() == null) {
				return;
			}else{
				param.put("type", "单选题");
				param.put("UserAnswer", cq.getUserAnswer());				
			}
			break;
		case QuestionType.MULTIPLE_CHOICE:
			MultipleChoiceQuestion mcq = (MultipleChoiceQuestion) question;
			// The chosen letters are joined with no separator; for example, A and C become "AC".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mcq.getUserAnswer().size(); i++) {
				sb.append(mcq.getUserAnswer().get(i));
			}
			param.put("type", "多选题");
			param.put("UserAnswer", sb.toString());			
			break;
		case QuestionType.TRUE_OR_FALSE:
			ChoiceQuestion tcq = (ChoiceQuestion) question;
			param.put("type", "判断题");
			String answer = "";
			// Option A maps to "true" and B to "false"; any other value leaves the empty string.
			if(tcq.getUserAnswer().equals("A")){
				answer = "true";
			}if(tcq.getUserAnswer().equals("B")){
				answer = "false";
			}
			param.put("UserAnswer", answer);
			break;
		case QuestionType.FILL_IN_BLANK:
			BlankQuestion bq = (BlankQuestion) question;
			StringBuffer bsb = new StringBuffer();
			// Joins the blanks with commas and no trailing comma; for example, ["x","y","z"] gives
			// "x,y,z".
			for (int i = 0; i < bq.getBlanks().size(); i++) {
				if (i == bq.getBlanks().size() - 1) {					
					bsb.append(bq.getBlanks().get(i));
				}else{
					bsb.append(bq.getBlanks().get(i) + ",");
				}
			}
			param.put("type", "填空题");
			param.put("UserAnswer", bsb.toString());			
			break;
		case QuestionType.ESSAY:
			EssayQuestion eq =(EssayQuestion)question ;
			param.put("type", "简答题");
			param.put("UserAnswer", eq.getStuTextAnswer());
			break;

		// Unknown types still post, but without the type and UserAnswer fields.
		default:
			break;
		}
		System.out.println(param.toString());
		// run is overridden so that, for an essay, the image upload runs before super.run() sends
		// the answer form.
		new AsynHttp(new HttpTask(path,param){

			@Override
			public void run() {
				if (question.getType() == QuestionType.ESSAY) {// 简答题先在这个后台线程上传手写图片,再保存答案
					new EssayImageUpload(question.getPaperid(), question.getId()).run();
				}
				super.run();
			}

			@Override
			public void onSuccess(String response) {
				// Any reply other than "1" leaves the submitted flag as it was.
				if("1".equals(response)){
					System.out.println("setSubmit");
					question.setSubmit(true);
				}
			}

			@Override
			public void onFinished() {
				// The toast follows the question's submitted flag, not this request alone, so a
				// question saved earlier still reports success.
				if (question.isSubmit()) {
					Toast.makeText(MyWorkActivity.this, "保存成功", Toast.LENGTH_LONG).show();					
				}else{
					Toast.makeText(MyWorkActivity.this, "保存失败", Toast.LENGTH_LONG).show();					
				}
			}
		});
	}
	
	/**
	 * Instance entry point that passes this activity's list, fragment and handler to the shared
	 * static version.
	 */
	private void submitAll(){
		submitAll(questions, vf, messageHandler);
	}

	/**
	 * 全部提交(练习、作业和考试共用):保存当前题,再提交所有答案,结果(SUCCESS/ERROR)发给messageHandler
	 */
	static void submitAll(List<Question> questions, QuestionFragment vf, final Handler messageHandler){
		// Sets the shared flag before anything is sent, whatever the server later replies.
		ExamUtil.isSubmitAll=true;
		JSONArray jsonArray = new JSONArray();
		// Has the current fragment store its on-screen answer into its question first, so the JSON
		// built below includes it.
		if (vf != null) {// 题目没取到时没有题目碎片
			vf.setCurrentAnswer();
		}
		// Questions whose getJSON returns null are left out of the array.
		for (int i = 0; i < questions.size(); i++) {
			Question question = questions.get(i);
			JSONObject jsonObject = question.getJSON();
			if (jsonObject != null) {	
				jsonArray.put(jsonObject);
			}
		}
		final String answer = jsonArray.toString();
		// The network call is made on a new thread; results go back through the handler rather
		// than touching views here.
		new Thread(){
			public void run() {
				submit(answer);
			}

			public boolean submit(String answer) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("receive", answer);
				HttpClient http = new HttpClient();
				HttpResponse response = null;
				try {
					response = http.postParam(param, GuidanceHttpUrl.HOSTURL+"/defaultanswerfull.ashx", "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed post (null response) or a status other than 200 falls through to the
				// ERROR message below.
				if (response != null && response.getStatusLine().getStatusCode() == 200) {
					String result;
					try {
						result = EntityUtils.toString(response.getEntity());
						// A body of exactly "1" means success; any other body sends ERROR.
						if (result.equals("1")) {
							Message msg = new Message();
							msg.what = SUCCESS;
							messageHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = ERROR;
							messageHandler.sendMessage(msg);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return true;
				}
				// Reached only when there is no usable 200 response.
				messageHandler.sendEmptyMessage(ERROR);
				return false;
			};
		}.start();

		
	}
	
	/**
	 * Created as a field, so it binds to the thread that constructs the activity; that lets the
	 * worker thread in submitAll show toasts through it.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(MyWorkActivity.this, "提交成功！", Toast.LENGTH_LONG).show();
				break;
			case ERROR:
				Toast.makeText(MyWorkActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows a drop-down list of question titles under the given view; picking one jumps to that
	 * question the same way the next button does.
	 */
	public void showQuestionListWindow(View parent) {
		 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 
	        // The popup, its list and its adapter are built once and reused, so the adapter keeps
	        // the questionList it got on that first show.
	        if (pw == null) {  
	            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	            View view = layoutInflater.inflate(R.layout.question_list,null);
	            questionListView=(ListView) view.findViewById(R.id.lvGroup);
	            questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						// The list position equals the question index because initGroupTitles
						// makes one title per question, in order.
						currentQuestion=position;

						Question question=questions.get(position);

						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
						ft.remove(vf);

						try {
							vf = (QuestionFragment) question.getFragmentClass().newInstance();
							vf.setQuestion(question, currentQuestion);
						} catch (Exception e) {
							e.printStackTrace();
						}		

						vf.setArguments(getIntent().getExtras());
						ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
						ft.add(R.id.fragment_container, vf);
						ft.commit();
						counttext.setText("当前第"+(currentQuestion+1)+"题/共"+questions.size()+"题");
					}
				});
	            // questionList must already be filled by initGroupTitles; opening the popup before
	            // the paper loads binds an empty list for good.
	            GroupAdapter adapter=new GroupAdapter(questionList, this);
	            questionListView.setAdapter(adapter); 
	            // The popup size is in pixels chosen by screen width: 320 gives 150 by 200, and
	            // every other width gives 200 by 300.
	            int width = wm.getDefaultDisplay().getWidth();
	            if (width == 320) {
		            pw = new PopupWindow(view, 150, 200); 
				}else if (width == 480) {
					pw = new PopupWindow(view, 200, 300); 
				}else{
					pw = new PopupWindow(view, 200, 300); 
				}          
	        }  
	        // Focusable, outside-touchable and given a background drawable, the popup closes when
	        // touched outside.
	        pw.setFocusable(true);  
	        pw.setOutsideTouchable(true);  
	        pw.setBackgroundDrawable(new BitmapDrawable());
	        // Centres the popup under the anchor; for example, a 100-pixel anchor and a 200-pixel
	        // popup give 50 - 100 = -50.
	        int xpos=parent.getWidth()/2-pw.getWidth()/2;
	        Log.i("code", "wm.getDefaultDisplay().getWidth() :"+(wm.getDefaultDisplay().getWidth()/2)); 
	        Log.i("code", "pw.getWidth() :"+(pw.getWidth()/2)); 
	        Log.i("code", xpos+"");
	        pw.showAsDropDown(parent,xpos, 10);
	}
	/**
	 * Builds titles numbered from 1; for example, three questions give "第1题", "第2题" and "第3题".
	 */
	public void initGroupTitles(){
        questionList=new ArrayList<String>();
        for(int i=0;i<questions.size();i++){
        	questionList.add("第"+(i+1)+"题");
        }
	}
	/**
	 * Shows the activity_good_question layout in a title-less dialog, centred, at 400 by 600
	 * pixels.
	 */
	public void showPopupWindow(){
		Dialog dialog =new Dialog(this);
        View view=getLayoutInflater().inflate(R.layout.activity_good_question, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window dialogWindow=dialog.getWindow();
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width=400;
        lp.height=600;
        dialogWindow.setAttributes(lp);
        dialog.show();
	}
	
	
	/**
	 * Loads the paper for the intent's id and the current user, then shows the question at
	 * currentQuestion.
	 */
	private void getData() {
		// The paper id and user id are passed as query parameters on a GET-style URL; there is no
		// form body.
		String path = GuidanceHttpUrl.HOSTURL + "/defaultworkinfo.ashx"+ "?paperid=" + id+ "&userid="+ ChatApplication.getInstance().getUser_2().getId();
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(MyWorkActivity.this, true, true);
			}
			@Override
			public void onSuccess(String response) {
				try {

					// Each array element is expected to be a JSON object; a parse failure is only
					// printed, leaving whatever questions were added before it.
					JSONArray jsonArray = new JSONArray(response);
					questionCount=jsonArray.length();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						MyWorkActivity.this.parseQuestions(jsonObject);
					}					
					// When the last object's p_statefull equals the number of objects, the paper
					// counts as fully submitted.
					if (submitCount == questionCount) {
						ExamUtil.isSubmitAll = true;
					}
					// Both submit buttons stop taking clicks once the paper counts as fully
					// submitted.
					submitall.setClickable(!ExamUtil.isSubmitAll);
					submitcurrent.setClickable(!ExamUtil.isSubmitAll);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// Runs after onSuccess, so initGroupTitles and the first fragment see the parsed
				// list.
				WaitProgressDialog.hideDialog();
				initGroupTitles();
				// An empty paper shows no fragment, which leaves the fragment field null.
				if (questions.size() != 0) {
					Question question = questions.get(currentQuestion);
					question.setIsExam(false);
					if (question.getIsExam()) {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						if (vf == null) {
							try {
								vf = new StartFragment();
							} catch (Exception e) {
								e.printStackTrace();
							}
							vf.setQuestion(question, currentQuestion);
							vf.setArguments(getIntent().getExtras());
							ft.add(R.id.fragment_container, vf);
						}
						ft.commit();
						nextbtn.setVisibility(View.GONE);
						prebtn.setVisibility(View.GONE);
						top.setVisibility(View.GONE);
						return;
					}else {						
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						counttext.setText("当前第"+(currentQuestion+1)+"题/共"+questions.size()+"题");
						// Adds a fragment only when none is present, so a second finish does not
						// stack another one.
						if (vf == null) {
							try {
								vf = (QuestionFragment) question.getFragmentClass().newInstance();
							} catch (Exception e) {
								e.printStackTrace();
							}
							vf.setQuestion(question, currentQuestion);
							vf.setArguments(getIntent().getExtras());
							ft.add(R.id.fragment_container, vf);
						}
						ft.commit();
					}
				}
			}
		});

	}


	/**
	 * Turns one server object into a typed question and appends it to questions; a p_type matching
	 * none of the five labels appends nothing.
	 */
	private void parseQuestions(JSONObject jsonObject) throws JSONException {
		Question question;
		String type = jsonObject.optString("p_type");
		submitCount = jsonObject.optInt("p_statefull");
		String title = jsonObject.optString("Title");
		String titleId = jsonObject.optString("p_titleid");
		String paperid = jsonObject.optString("paperid");
		String mark = jsonObject.optString("p_mark");
		String state = jsonObject.optString("p_state");
		// p_isgood equal to 1 marks a good question; any other value or a missing key gives false.
		Boolean isGoodQuestion = jsonObject.optInt("p_isgood") == 1 ? true : false;
		String knowname = "";
		String knowText="";
		String otherContext="";
		// The isNull checks keep JSON null out, since optString returns the text "null" for it;
		// such fields stay empty.
		if(jsonObject.isNull("p_knowname")){
			
		}else{
			knowname = jsonObject.optString("p_knowname");
		}
		if(jsonObject.isNull("p_knowtext")){

		}else{
			knowText=jsonObject.optString("p_knowtext");
		}
		if(jsonObject.isNull("p_othercontext")){

		}else{
			otherContext=jsonObject.optString("p_othercontext");

		}
		
		String userAnswer = "";
		if (jsonObject.isNull("p_useranswer")) {
			
		}else{
			userAnswer=jsonObject.optString("p_useranswer");
		}
		
		String answer = jsonObject.optString("Answer");
		question = new Question(title, answer,titleId,paperid,mark,state, userAnswer,knowname,isGoodQuestion,knowText,otherContext);
		// Single choice always gets exactly four options, prefixed "A." to "D.", even when an
		// option text is empty.
		if ("单选题".equals(type)) {
			ChoiceQuestion cq = new ChoiceQuestion();
			cq.setQuestion(question);
			
			
			/**
			 * AnswerA B C D是传递回来的选项，
			 * */
			String option = "A." + jsonObject.optString("AnswerA");
			cq.getOptions().add(option);
			option = "B." + jsonObject.optString("AnswerB");
			cq.getOptions().add(option);
			option = "C." + jsonObject.optString("AnswerC");
			cq.getOptions().add(option);
			option = "D." + jsonObject.optString("AnswerD");
			cq.getOptions().add(option);
			questions.add(cq);
		}
		if ("多选题".equals(type)) {
			MultipleChoiceQuestion mq = new MultipleChoiceQuestion();
			mq.setQuestion(question);
			String option = "A." + jsonObject.optString("AnswerA");
			mq.getOptions().add(option);
			option = "B." + jsonObject.optString("AnswerB");
			mq.getOptions().add(option);
			option = "C." + jsonObject.optString("AnswerC");
			mq.getOptions().add(option);
			option = "D." + jsonObject.optString("AnswerD");
			mq.getOptions().add(option);
			// Each character of the key and of the user's answer becomes one entry; for example,
			// "ABD" gives A, B and D.
			for (int i = 0; i < answer.length(); i++) {
				mq.getAnswer().add(String.valueOf(answer.charAt(i)));
			}
			for (int i = 0; i < userAnswer.length(); i++) {
				mq.getUserAnswer().add(String.valueOf(userAnswer.charAt(i)));
			}
			questions.add(mq);
		}
		if ("判断题".equals(type)) {
			ChoiceQuestion cq = new ChoiceQuestion();
			cq.setType(QuestionType.TRUE_OR_FALSE);
			cq.setStrType("判断题");
			cq.setQuestion(question);
			cq.getOptions().add("A．正确");
			cq.getOptions().add("B．错误");
			// The server's "1" means true, shown as option A; any other key value becomes B.
			if(answer.equals("1")){
				cq.setAnswer("A");
			}else{
				cq.setAnswer("B");
			}
			// An empty stored answer leaves the user answer unset, and "1" maps to A, matching the
			// key mapping above.
			if(!userAnswer.equals("")){
				if (userAnswer.equals("1")) {
					cq.setUserAnswer("A");
				}else{
					cq.setUserAnswer("B");
				}					
			}
			questions.add(cq);
		}
		if ("填空题".equals(type)) {
			BlankQuestion blankQuestion = new BlankQuestion();
			blankQuestion.setQuestion(question);
			String[] array = null;
			// One empty blank is added per key part, so the blank count matches the key; for
			// example, "x,y" gives two blanks.
			if (answer != null && answer != "") {
				array = answer.split(",");
				List<String> answerList = blankQuestion.getAnswer();
				List<String> blankList = blankQuestion.getBlanks();
				for (int i = 0; i < array.length; i++) {
					answerList.add(array[i]);
					blankList.add("");
				}
			}
			// The saved answer is split on commas the same way, so its parts line up with the
			// blanks by index.
			if (userAnswer != null && userAnswer != "") {
				array = userAnswer.split(",");
				List<String> userAnswerList = blankQuestion.getUserAnswer();
				for (int i = 0; i < array.length; i++) {
					userAnswerList.add(array[i]);
				}
				blankQuestion.setUserAnswer(userAnswerList);				
			}
			questions.add(blankQuestion);
		}
		if ("简答题".equals(type)) {
			EssayQuestion eq = new EssayQuestion();
			eq.setQuestion(question);
			// Only a ".jpg" suffix after the last dot makes the answer an image path; for example,
			// "a.b.txt" and text with no dot stay text.
			int index = userAnswer.lastIndexOf(".");
			if (index != -1) {
				String temp = userAnswer.substring(index);
				if(temp.equals(".jpg")){
					eq.setUserAnswer("");
					eq.setStuImageAnswerPath(userAnswer);
				}else{
					eq.setStuTextAnswer(userAnswer);
				}							
			}else{				
				eq.setStuTextAnswer(userAnswer);
			}
			
			questions.add(eq);
		}
	}
	@Override
	protected void onDestroy() {
		// Resets the static flag, which would otherwise outlive this activity.
		isSubmitAll = false;
		super.onDestroy();
	}
	
	/**
	 * Feeds the question titles to the popup's list; the item id is simply the position.
	 */
	class GroupAdapter extends BaseAdapter{
		//列表绑定数据
		private List<String> list;
		private Context context;
		//创建adapter 绑定list。获得context上下文
		public GroupAdapter(List<String> list,Context context) {
			this.context=context;
			this.list=list;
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

		/**
		 * Inflates a new row on each call and sets its text to the title at that position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view= LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
			TextView tv=(TextView) view.findViewById(R.id.groupItem);
			tv.setText(list.get(position));
			return view;
		}
		
	}
}
