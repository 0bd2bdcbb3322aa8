/*
 * Runs a timed exam for one paper: it downloads the paper's questions as a JSON array, turns each
 * row into a typed question object and shows one question at a time in a fragment. The questions
 * list, the currentQuestion index and the current fragment vf are shared by the load callback, the
 * previous/next buttons and the popup question list, which all swap fragments the same way. A
 * background thread counts leftTime down and posts to a Handler on the UI thread, which updates
 * the clock and, once time reaches zero, submits the whole paper. The submit button sets leftTime
 * to zero so the countdown thread takes that same path. The static flag ExamUtil.isSubmitAll is
 * shared with other screens and is reset and set here.
 */
package com.ralravia.guidance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.ExamUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends BaseActivity {
	private List<Question> questions=new ArrayList<Question>();
	private int currentQuestion=0;
	private ImageView backbtn;
	private QuestionFragment vf;
	private List<String>questionList=new ArrayList<String>();
	private Button nextbtn;  //下一题
	private Button prebtn; 
	private TextView counttext;
	private Button submitall;
	private Button startBtn;
	private PopupWindow pw ;
	private ListView questionListView;
	private View startexamView;  //考试页面
	private View examView;    //试题页面
	private Button xuanze;  //题目选择
	private View top;
	private TextView time;
	private String id;
	/**
	 * Milliseconds left in the exam; onCreate overwrites this default, and the countdown thread
	 * and the submit button also change it.
	 */
	long leftTime=1000*60*1;
	/**
	 * Loop condition for the countdown thread.
	 */
	private Boolean isExam=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		id=bundle.getString("id");
		// p_times is read as seconds and converted to milliseconds, so 600 becomes 600000.
		leftTime=bundle.getLong("p_times")*1000;
		ExamUtil.isSubmitAll=false;// 之前看过的已提交试卷会留下true
		// getData's callbacks use nextbtn, prebtn, top and counttext, which are assigned in
		// initWidget.
		getData();
		initWidget();
	}
	private int questionCount=0;
	private int submitCount=0;
	private void getData() {
		// The request is keyed by paper id and the logged-in user's id, so the server can return
		// that user's saved answers and state.
		final String path=GuidanceHttpUrl.HOSTURL+"/defaultworkinfo.ashx"+"?paperid="+id+"&userid="+ChatApplication.getInstance().getUser_2().getId();
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray array = new JSONArray(result);			
					// questionCount counts every row, including rows whose p_type matches none of
					// the labels parseQuestions handles.
					questionCount=array.length();					
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						parseQuestions(obj);
					}
					// submitCount holds p_statefull from the last parsed row; when it equals the
					// row count, the paper is flagged as already fully submitted.
					if(submitCount==questionCount){
						ExamUtil.isSubmitAll=true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				WaitProgressDialog.show(ExamActivity.this, true, true);
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// Titles are rebuilt only after loading, so the popup list has one entry per
				// loaded question.
				initGroupTitles();
				if(questions.size()!=0){ 
					Question question = questions.get(currentQuestion);
					question.setIsExam(false);
					if (question.getIsExam()) {
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						
						// The null check means the first fragment is added only once, even if this
						// callback ran again.
						if(vf==null){
							try {
								vf = new StartFragment();
							} catch (Exception e) {
								e.printStackTrace();
							}
							vf.setQuestion(question,currentQuestion);
							vf.setArguments(getIntent().getExtras());
							ft.add(R.id.fragment_container, vf);
						}				
						ft.commit();
						nextbtn.setVisibility(View.GONE);    //开始考试界面隐藏上一题下一题
						prebtn.setVisibility(View.GONE);
						top.setVisibility(View.GONE);
					}else{
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						// Builds the position counter from the 1-based index and the total count;
						// the same expression appears in every navigation handler.
						String s = "\u5f53\u524d\u7b2c"+(currentQuestion+1)+"\u9898/"+"\u5171"+questions.size()+"\u9898";
						counttext.setText(s);
						
						if(vf==null){
							try {	
								// Each question type names its own fragment class, which is
								// created by reflection with its no-argument constructor.
								vf = (QuestionFragment) question   //试题显示界面
										.getFragmentClass().newInstance();
							} catch (Exception e) {
								e.printStackTrace();
							}
							vf.setQuestion(question,currentQuestion);
							vf.setArguments(getIntent().getExtras());
							ft.add(R.id.fragment_container, vf);
						}
						ft.commit();
					}
				}
			}
		});
	}

	private void parseQuestions(JSONObject obj) throws JSONException {
		String type = obj.optString("p_type");
		// Overwritten for every row, so after the loop only the last row's value remains.
		submitCount=obj.optInt("p_statefull");
		String title = obj.optString("Title");
		String titleId = obj.optString("p_titleid");
		String paperid=obj.optString("paperid");
		String mark=obj.optString("p_mark");
		String state=obj.optString("p_state");
		// Only the integer 1 counts as true; a missing or other value gives false.
		Boolean isGoodQuestion=obj.optInt("p_isgood")==1?true:false;
		String knowname;
		// These isNull checks turn JSON null into an empty string rather than the text that
		// optString would return for null.
		if(obj.isNull("p_knowname")){
			knowname="";
		}else{
			knowname=obj.optString("p_knowname");
		}
		String knowText;
		if(obj.isNull("p_knowtext")){
			knowText="";
		}else{
			knowText=obj.optString("p_knowtext");
		}
		String otherContext;
		if(obj.isNull("p_othercontext")){
			otherContext="";
		}else{
			otherContext=obj.optString("p_othercontext");
		}
		String userAnswer;
		if(obj.isNull("p_useranswer")){
			userAnswer="";
		}else{
			userAnswer=obj.optString("p_useranswer");
		}
		String answer = obj.optString("Answer");  //正确答案
		// The shared fields go into one Question, and each typed wrapper below holds it through
		// setQuestion.
		Question question = new Question(title, answer, titleId,paperid,mark,state,userAnswer,knowname,isGoodQuestion,knowText,otherContext);	
		if ("单选题".equals(type)) {
			ChoiceQuestion cq = new ChoiceQuestion();
			cq.setQuestion(question);
				
			// Options are always four, labelled A to D, even if some AnswerX fields are empty.
			String option = "A." + obj.optString("AnswerA");
			cq.getOptions().add(option);
			option = "B." + obj.optString("AnswerB");
			cq.getOptions().add(option);
			option = "C." + obj.optString("AnswerC");
			cq.getOptions().add(option);
			option = "D." + obj.optString("AnswerD");
			cq.getOptions().add(option);
			
			questions.add(cq);
		}
		if ("多选题".equals(type)) {
			MultipleChoiceQuestion mq = new MultipleChoiceQuestion();
			mq.setQuestion(question);
			String option = "A." + obj.optString("AnswerA");
			mq.getOptions().add(option);
			option = "B." + obj.optString("AnswerB");
			mq.getOptions().add(option);
			option = "C." + obj.optString("AnswerC");
			mq.getOptions().add(option);
			option = "D." + obj.optString("AnswerD");
			mq.getOptions().add(option);
			
			// A multiple-choice answer is stored as one letter per character, so "ABD" becomes the
			// list A, B, D; the user's answer is split the same way.
			for(int i=0;i<answer.length();i++){		
				mq.getAnswer().add(String.valueOf(answer.charAt(i)));
			}
			
			for(int i=0;i<userAnswer.length();i++){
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

			// True/false answers arrive as "1" or something else: "1" maps to option A, and any
			// other value, including empty, maps to B.
			if (answer.equals("1")) {
				cq.setAnswer("A");
			} else {
				cq.setAnswer("B");
			}
			
			// An empty user answer leaves the user answer unset, so an unanswered true/false
			// question is not recorded as B.
			if (!userAnswer.equals("")) {
				if (userAnswer.equals("1")) {

					cq.setUserAnswer("A");

				} else {
					cq.setUserAnswer("B");

				}
			}
			
			questions.add(cq);
		}
		if ("填空题".equals(type)) {
			
			BlankQuestion blankQuestion = new BlankQuestion();
			blankQuestion.setQuestion(question);
			// A comma-separated answer such as "x,y" gives the answer list x, y and two empty
			// blanks, so the number of blanks follows the number of answer parts.
			if(answer!=null&&!"".equals(answer)){
				
				String[] array = answer.split(",");   //切割字符串

				List<String> answerList = blankQuestion.getAnswer();//填空题 答案
				List<String> blankList = blankQuestion.getBlanks();//填空个数
				for (int i = 0; i < array.length; i++) {
					answerList.add(array[i]);
					blankList.add("");
				}				
			}
			
			if(userAnswer!=null&&!"".equals(userAnswer)){
				String[] array=userAnswer.split(",");
				List<String> userAnswerList=blankQuestion.getUserAnswer();
				for (int i = 0; i < array.length; i++) {
					userAnswerList.add(array[i]);
				}	
				
				// Sets back the same list instance that was just filled.
				blankQuestion.setUserAnswer(userAnswerList);	
			}	
			questions.add(blankQuestion);
		}
		if ("简答题".equals(type)) {
			
			EssayQuestion eq=new EssayQuestion();
			eq.setQuestion(question);
			
			// A user answer whose text from the last dot onward is exactly ".jpg" is treated as an
			// image path with empty text; for example "a/b.jpg" goes to the image path, and
			// "note.txt" stays text.
			int index=userAnswer.lastIndexOf(".");
			if(index!=-1){
				String temp=userAnswer.substring(index);			
				if(temp.equals(".jpg")){
					eq.setUserAnswer("");
					eq.setStuImageAnswerPath(userAnswer);					
				}else{
					eq.setUserAnswer(userAnswer);
				}
			}else{
				eq.setUserAnswer(userAnswer);
			}
			
			questions.add(eq);
		}
	}

	private void initWidget() {
		startexamView=findViewById(R.id.startexamview);
		examView=findViewById(R.id.examview);
		startBtn=(Button) findViewById(R.id.startexambtn);
		time=(TextView) findViewById(R.id.time);
		backbtn=(ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Swaps the intro view for the question view and starts the countdown; a Thread object can
		// be started only once.
		startBtn.setOnClickListener(new View.OnClickListener() {		
			@Override			
			public void onClick(View v) {
				startexamView.setVisibility(View.GONE);
				examView.setVisibility(View.VISIBLE);
				ExamUtil.isSubmitAll=false;
				task.start();
			}
		});
		
		nextbtn = (Button) findViewById(R.id.nextquestion);
		prebtn = (Button) findViewById(R.id.prequestion);
		counttext = (TextView) findViewById(R.id.counttext);
		submitall=(Button) findViewById(R.id.submitexam);
		xuanze = (Button) findViewById(R.id.xuanze);
		top=findViewById(R.id.practictop);
		nextbtn.setOnClickListener(new View.OnClickListener() {    //下一题
			@Override
			public void onClick(View v) {
				// With 5 questions and currentQuestion at 4, 4+1 >= 5 shows the last-question
				// toast and leaves the fragment unchanged.
				if((currentQuestion+1)>=questions.size()){
					Toast.makeText(ExamActivity.this, "已经是最后一题", Toast.LENGTH_SHORT).show();
				}else{
				// Pre-increments so the shared index moves forward before the new fragment is
				// created for it.
				Question question = questions.get(++currentQuestion);
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
			
				ft.setCustomAnimations(R.anim.in_from_right,
						R.anim.out_to_left);
				
				// The old fragment is removed and the new one added in the same transaction, so
				// the container holds one question fragment at a time.
				ft.remove(vf);
				
				try {
				vf = (QuestionFragment) question
						.getFragmentClass().newInstance();
				// If creation fails, the exception is only printed, and the lines after it use
				// whatever vf then holds.
				vf.setQuestion(question,currentQuestion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			vf.setArguments(getIntent().getExtras());
			ft.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			ft.add(R.id.fragment_container, vf);
			ft.commit();
			String s = "\u5f53\u524d\u7b2c"+(currentQuestion+1)+"\u9898/"+"\u5171"+questions.size()+"\u9898";
			counttext.setText(s);
			}
			}
		});

		
		
		prebtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// On the first question the click is ignored with no message, unlike the next
				// button.
				if (currentQuestion-1>=0) {
				Question question = questions.get(--currentQuestion);
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				
				ft.setCustomAnimations(R.anim.in_from_left,
						R.anim.out_to_right);
				
				ft.remove(vf);
				
				try {
				vf = (QuestionFragment) question
						.getFragmentClass().newInstance();
				vf.setQuestion(question,currentQuestion);
				} catch (Exception e) {
				e.printStackTrace();
				}
				vf.setArguments(getIntent().getExtras());
				ft.add(R.id.fragment_container, vf);
				ft.commit();
				
				String s = "\u5f53\u524d\u7b2c"+(currentQuestion+1)+"\u9898/"+"\u5171"+questions.size()+"\u9898";
				counttext.setText(s);
				}
			}
		});
		
		submitall.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Setting leftTime to 0 makes the countdown loop see time up on its next pass and
				// post message 2, which performs the actual submission.
				ExamUtil.isSubmitAll=true;
				leftTime=0;
				if(vf!=null){// 试卷没取到时没有题目碎片
					// Asks the visible fragment to store its current answer before submission.
					vf.setCurrentAnswer();
				}
			}
		});		
		xuanze.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				showQuestionListWindow(v);
			}
		});		
	}
	
	public void showQuestionListWindow(View parent) {
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);//获得windowmanager对象
		
		// The popup and its list are built once and reused, so the adapter keeps the questionList
		// instance that existed when the popup was first shown.
		if (pw== null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.question_list, null);
			questionListView=(ListView) layout.findViewById(R.id.lvGroup);
			questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List positions match question indexes because initGroupTitles adds one title
					// per question, in order.
					currentQuestion=position;
					Question question = questions.get(position);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					
					ft.remove(vf);
					try {
						vf = (QuestionFragment) question
								.getFragmentClass().newInstance();
						vf.setQuestion(question,currentQuestion);
					    } catch (Exception e) {
						e.printStackTrace();
					     }
					vf.setArguments(getIntent().getExtras());
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					ft.add(R.id.fragment_container, vf);
					ft.commit();
					String s = "\u5f53\u524d\u7b2c"+(currentQuestion+1)+"\u9898/"+"\u5171"+questions.size()+"\u9898";
					counttext.setText(s);
				}
			});

			GroupAdapter adapter = new GroupAdapter(questionList,this);
			questionListView.setAdapter(adapter); 
			// A 320-pixel-wide display gets a 150x200 popup, and any other width gets 200x300.
			if(wm.getDefaultDisplay().getWidth()==320){
				pw = new PopupWindow(layout,150,200);		
			}else if(wm.getDefaultDisplay().getWidth()==480){
				 pw=new PopupWindow(layout,200,300);		
			}else{
				pw=new PopupWindow(layout,200,300);
			}
			
		}
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup can dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		
		 // Centres the popup under the anchor: with a 100-pixel button and a 200-pixel popup, xpos
		 // is 50 - 100 = -50.
		 int xpos = parent.getWidth()/2 - pw.getWidth() / 2; 
		 Log.i("code", "wm.getDefaultDisplay().getWidth() :"+wm.getDefaultDisplay().getWidth()/2);
		 Log.i("code", "pw.getWidth() :"+pw.getWidth()/2);
		 Log.i("code", xpos+"");
		pw.showAsDropDown(parent, xpos, 10);			
	}
	
	public void initGroupTitles(){
		// Assigns a new list rather than clearing the old one, so an adapter built earlier keeps
		// its old list.
		questionList=new ArrayList<String>();
		for(int i=0;i<questions.size();i++){
			questionList.add("第"+(i+1)+"题");
		}
	}
	
	/**
	 * Supplies the popup's question titles; getView inflates a new row on each call and fills its
	 * one TextView.
	 */
	class GroupAdapter extends BaseAdapter {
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
			View view = LayoutInflater.from(context).inflate(
					R.layout.group_item_view, null);
			TextView tv = (TextView) view.findViewById(R.id.groupItem);
			tv.setText(list.get(position));
			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	
	/**
	 * Runs on the thread that created the activity, so the countdown thread's messages can update
	 * views: 1 redraws the clock and 2 ends the exam.
	 */
	final Handler handler = new Handler() {  
       @Override
       public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1:
            	time.setText(""+formatDuring(leftTime));
            break;
            case 2:
            	time.setText("考试结束");
            	ExamUtil.isSubmitAll=true;
            	// Submission goes through MyWorkActivity.submitAll with the loaded questions and
            	// the current fragment.
            	MyWorkActivity.submitAll(questions, vf, new Handler());// 交卷或时间到:提交试卷
            break;
        	}  
        }  
	}; 
       // Counts the remaining time down once per second until it runs out
       Thread task=new Thread(){
  		@Override
  		public void run() {
  			// Each pass sleeps one second, subtracts 1000 from leftTime and posts a clock update;
  			// when leftTime is at or below zero it posts message 2 once and leaves the loop.
  			while(isExam){
  			     if(leftTime<=0){			     
  			    	Message m=new Message();
  			    	m.what=2;
  			    	handler.sendMessage(m);
  			    	break;
  			     }
  			     try {
  					Thread.sleep(1000);
  				} catch (InterruptedException e) {
  					e.printStackTrace();
  				}
  			     // If the sleep is interrupted, the second is still subtracted.
  			     leftTime=leftTime-1000;
  	    	     Message m=new Message();
  	    	     m.what=1;
  	    	     handler.sendMessage(m);
  			}
  		   }
  	    };


  	    /**
  	     * Formats milliseconds as zero-padded hh:mm:ss; for example, 3725000 gives hours 1,
  	     * minutes 2, seconds 5, so the result is "01:02:05".
  	     */
  	    public static String formatDuring(long mss) {  
  	        // Hours are taken modulo one day, so a duration of 25 hours shows as 01.
  	        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);  
  	        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);  
  	        long seconds = (mss % (1000 * 60)) / 1000;  
  	        StringBuffer sb=new StringBuffer();
  	        
  	        if(hours<10){
  	        	if(hours==0){
  	        		sb.append("00:");
  	        	}else{
  	        		sb.append("0"+hours+":");
  	        	}
  	        }else{
  	     	sb.append(hours+":"); 
  	        }
  			
  			if(minutes<10){
  				if(minutes!=0){
  					sb.append("0"+minutes+":");
  				}else{
  					sb.append("00:");
  				}
  				
  			}else{
  				sb.append(minutes+":");
  			}
  			
  			
  			if(seconds<10){
  				if(seconds!=0){
  					sb.append("0"+seconds);
  				}else{
  					sb.append("00");
  				} 			
  			}else{
  				sb.append(seconds);
  			}	

  	        return sb.toString();  
  	    }

}
