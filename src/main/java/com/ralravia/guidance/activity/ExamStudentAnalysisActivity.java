/*
 * Loads one student's answers to an exam paper or case from the server and shows them read-only in
 * a list. Each JSON record is parsed into a typed question, and each row shows the correct answer
 * and a mark image. initWidget creates the static questions list and initQuestions posts the
 * request. onSuccess appends parsed questions, and onFinished attaches MyListAdapter, whose
 * getView picks one loader per question type and inflates a fresh row. An unmarked essay row can
 * start TeacherTuyaActivity for a result; onActivityResult with result code 1 updates that
 * question in place and refreshes the list.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralravia.guidance.damain.BlankQuestion;
import com.ralravia.guidance.damain.ChoiceQuestion;
import com.ralravia.guidance.damain.EssayQuestion;
import com.ralravia.guidance.damain.MultipleChoiceQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.guidance.damain.QuestionType;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.LineEditText;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back arrow registered in initWidget can close the screen.
 */
public class ExamStudentAnalysisActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	/**
	 * Each loader tags option i with optionTags[i] and compares the student's answer against that
	 * letter, so option index 0 is "A", index 1 is "B", and so on.
	 */
	public static final String[] optionTags = {"A", "B", "C", "D", "E", "F", "G"};
	private ListView lv_subjects;
	/**
	 * Shared by the adapter and every loader, which read it directly rather than a copy. Loaders
	 * also look at the previous entry to decide whether to show a type heading.
	 */
	public static List<Question> questions;
	
	/**
	 * Read from the launching intent. caseID takes precedence over pagerID in initQuestions. stuID
	 * also names the downloaded image file and is parsed as an int for the marking screen.
	 */
	String caseID;
	String pagerID;
	String stuID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_analysis);

		// Must run before initQuestions, because it creates the list that onSuccess appends to and
		// finds the ListView that onFinished fills.
		initWidget();
		lv_subjects.setVisibility(View.VISIBLE);
		Intent intent=getIntent();
		caseID=intent.getStringExtra("caseID");
		pagerID=intent.getStringExtra("pagerID");
		stuID=intent.getStringExtra("stuID");

		// The request is asynchronous; rows only appear once onFinished sets the adapter.
		initQuestions(caseID,pagerID,stuID);	
		lv_subjects.setClickable(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// The back arrow is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	public void initWidget(){
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lv_subjects=(ListView) findViewById(R.id.lv_subjects);
		// A new list per onCreate means each opening starts empty, even though the field is
		// static.
		questions = new ArrayList<Question>();

	}
	/**
	 * Reads the static questions list directly. getView ignores convertView, so every call
	 * inflates a new row.
	 */
	class MyListAdapter extends BaseAdapter{


		public MyListAdapter(){

		}
		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Question question = questions.get(position);
			View view = null;
			// Dispatches on the type set in parseQuestions. Each loader casts to the matching
			// subclass and uses position for numbering and for the heading rule.
			switch (question.getType()) {
			case QuestionType.SINGLE_CHOICE:
				// 加载单选题
				view = loadSingleChoiceView(question,position);
				break;
			case QuestionType.MULTIPLE_CHOICE:
				// 加载多选题
				view = loadMultipleChoiceView(question,position);
				break;
			case QuestionType.TRUE_OR_FALSE:
				// 加载判断题
				view = loadTrueFalseView(question,position);

				break;
			case QuestionType.FILL_IN_BLANK:
				// 加载填空题

				view = loadFillInBlankView(question,position);
				break;
			case QuestionType.ESSAY:
				// 加载简答题
				view = loadEssayQuestionView(question,position);
				break;
			case QuestionType.LONGER_ESSAY:
				view = loadLongerEssayView(question, position);
				break;
			}

			return view;
		}
	}
	private View loadSingleChoiceView(Question question,int position) {
		// 加载单选题视图
		View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_choicequestion, null);
		// The cast holds because parseQuestions builds a ChoiceQuestion for SINGLE_CHOICE.
		ChoiceQuestion cq = (ChoiceQuestion) question;


		List<String> optionsList = new ArrayList<String>();
		int i;
		for (i = 0; i < cq.getOptions().size(); i++) {
			optionsList.add(cq.getOptions().get(i));
		}

		TextView questionType = (TextView) view.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		RadioGroup options = (RadioGroup) view.findViewById(R.id.options);

		TextView answer=(TextView)view.findViewById(R.id.answer);
		View correctImage=view.findViewById(R.id.correctimage);

		View goodQuestionView=view.findViewById(R.id.goodQuestion);



		// A heading is shown only on the first row of a run of the same type. For types [single,
		// single, multiple], rows 0 and 2 get headings and row 1 hides it.
		if(position==0||questions.get(position-1).getType()!=question.getType()){
			questionType.setText("单项选择题");
		}else{
			questionType.setVisibility(View.GONE);
		}
		
		// Numbers are one-based: position 0 shows "1. " before the title.
		questionTitle.setText(String.valueOf(position + 1) + ". "
				+ cq.getQuestionTitle());



		options.removeAllViews();
		for (i = 0; i < optionsList.size(); i++) {

			String text = optionsList.get(i);
			RadioButton rb = new RadioButton(this);
			// Buttons are not clickable so the recorded choice cannot be changed here. When the
			// user answer is "C", only the third button (tag "C") is checked.
			rb.setClickable(false);
			rb.setText(text);
			rb
			.setTextColor(getResources().getColor(
					R.color.textcolor));
			rb.setButtonDrawable(R.drawable.radiobutton);
			rb.setTag(ExamStudentAnalysisActivity.optionTags[i]);
			if (cq.getUserAnswer() != null
					&& cq.getUserAnswer().equals(
							ExamStudentAnalysisActivity.optionTags[i])) {
				rb.setChecked(true);
			}
			options.addView(rb);
		}

	
		// 显示正确答案

		answer.setVisibility(View.VISIBLE);
		answer.setText("正确答案："+cq.getAnswer());
		correctImage.setVisibility(View.VISIBLE);
		// A null user answer shows weida. Otherwise an equals match with the stored answer shows
		// correct and anything else shows wrong. For example, answer "B" and user answer "B" gives
		// correct.
		if(cq.getUserAnswer()==null){
			correctImage.setBackgroundResource(R.drawable.weida);
		}else{
			if(cq.getUserAnswer().equals(cq.getAnswer())){
				correctImage.setBackgroundResource(R.drawable.correct);
			}else{
				correctImage.setBackgroundResource(R.drawable.wrong);
			}
		}

		// Every loader that finds goodQuestion hides it in this read-only view.
		goodQuestionView.setVisibility(View.GONE);

		return view;
	}

	private View loadMultipleChoiceView(Question question,int position) {
		// 加载多选题视图
		View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_mulchoicequestion, null);
		// Both the answer and the user answer here are lists of single letters, split character by
		// character in parseQuestions.
		MultipleChoiceQuestion cq = (MultipleChoiceQuestion) question;


		List<String> optionsList = new ArrayList<String>();
		int i;
		for (i = 0; i < cq.getOptions().size(); i++) {
			optionsList.add(cq.getOptions().get(i));
		}

		TextView questionType = (TextView) view.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		RadioGroup options = (RadioGroup) view.findViewById(R.id.options);
		TextView answer=(TextView)view.findViewById(R.id.answer);
		View correctImage=view.findViewById(R.id.correctimage);
		View goodQuestionView=view.findViewById(R.id.goodQuestion);

		if(position==0||questions.get(position-1).getType()!=question.getType()){
			questionType.setText("多项选择题");
		}else{
			questionType.setVisibility(View.GONE);
		}
		
		questionTitle.setText(String.valueOf(position + 1) + ". "
				+ cq.getQuestionTitle());

	
		options.removeAllViews();
		for (i = 0; i < optionsList.size(); i++) {

			String text = optionsList.get(i);
			// CheckBoxes are not RadioButtons, so the RadioGroup does not make them exclusive and
			// several can show as checked at once.
			CheckBox rb = new CheckBox(this);
			rb.setClickable(false);
			rb.setText(text);
			rb
			.setTextColor(getResources().getColor(
					R.color.textcolor));
			rb.setButtonDrawable(R.drawable.radiobutton);
			rb.setTag(ExamStudentAnalysisActivity.optionTags[i]);
			// Membership check: a user answer of ["A","C"] checks the first and third boxes.
			if (cq.getUserAnswer() != null
					&& cq.getUserAnswer().contains(ExamStudentAnalysisActivity.optionTags[i])) {
				rb.setChecked(true);
			}
			options.addView(rb);
		}
		// Letters are joined with no separator, so ["A","C"] is shown as "AC".
		String stranswer="";
		for(i=0;i<cq.getAnswer().size();i++){
			stranswer+=cq.getAnswer().get(i);
		}
		answer.setVisibility(View.VISIBLE);
		answer.setText("正确答案："+stranswer);
		correctImage.setVisibility(View.VISIBLE);
		//boolean default true
		boolean istrue=true;
		if(cq.getUserAnswer()!=null&&cq.getUserAnswer().size()==cq.getAnswer().size()){
			for(i=0;i<cq.getAnswer().size();i++){
				if(!cq.getUserAnswer().contains(cq.getAnswer().get(i))){
					istrue=false;
					break;
				}
			}
		}else{
			istrue=false;
		}
		// A null or empty user list shows weida before istrue is consulted. parseQuestions leaves
		// the list empty when the student did not answer.
		if(cq.getUserAnswer()==null||cq.getUserAnswer().size()<1){
			correctImage.setBackgroundResource(R.drawable.weida);
		}else{
			if(istrue){
				correctImage.setBackgroundResource(R.drawable.correct);
			}else{
				correctImage.setBackgroundResource(R.drawable.wrong);
			}
		}
		goodQuestionView.setVisibility(View.GONE);
		return view;
	}

	private View loadFillInBlankView(Question question, int position) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_blankquestion, null);
		BlankQuestion bq = (BlankQuestion) question;

		TextView questionType = (TextView) view.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		LinearLayout blanks = (LinearLayout) view.findViewById(R.id.blanks);
		TextView answer=(TextView)view.findViewById(R.id.answer);
		View correctImage=view.findViewById(R.id.correctimage);
		View goodQuestionView=view.findViewById(R.id.goodQuestion);

		if(position==0||questions.get(position-1).getType()!=question.getType()){
			questionType.setText("填空题");
		}else{
			questionType.setVisibility(View.GONE);
		}

		// Each "&" in the title marks a blank and becomes a line of underscores, so "x & y"
		// becomes "x ________ y".
		String text = bq.getQuestionTitle().replaceAll("&", "________");
		questionTitle.setText(String.valueOf(position + 1) + "."
				+ text);



		blanks.removeAllViews();
		// One disabled field is created per correct answer. It is filled with the student's entry
		// at the same index when one exists: blue on an exact match, red otherwise. Indexes the
		// student did not reach stay empty.
		for (int i = 0; i < bq.getAnswer().size(); i++) {
			LineEditText et = new LineEditText(this, null);
			et.setBackgroundDrawable(null);

			et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			if (bq.getBlanks() != null && bq.getBlanks().size() > i) {
				et.setText(bq.getBlanks().get(i));

				if(bq.getBlanks().get(i).equals(bq.getAnswer().get(i))){
					et.setTextColor(getResources().getColor(R.color.blue)) ;
				}else{
					et.setTextColor(getResources().getColor(R.color.red)) ;
				}
			}
			et.setEnabled(false);
			blanks.addView(et);
		}
		
		
		// Each correct answer is followed by a tab and a space, so ["3","4"] becomes "3\t 4\t ".
		String stranswer="";
		for(int i=0;i<bq.getAnswer().size();i++){
			stranswer+=(bq.getAnswer().get(i)+"\t ");
		}
		answer.setVisibility(View.VISIBLE);
		answer.setText("正确答案："+stranswer);
		correctImage.setVisibility(View.VISIBLE);

		// Unlike multiple choice, order matters here: answers ["3","4"] with blanks ["4","3"] are
		// wrong. A count mismatch is also wrong.
		boolean istrue=true;
		if(bq.getBlanks()!=null&&bq.getBlanks().size()==bq.getAnswer().size()){
			for(int i=0;i<bq.getAnswer().size();i++){
				if(!bq.getBlanks().get(i).equals(bq.getAnswer().get(i))){
					istrue=false;
					break;
				}
			}
		}else{
			istrue=false;
		}
		// No blanks at all shows weida, whatever istrue holds.
		if(bq.getBlanks()==null||bq.getBlanks().size()<1){
			correctImage.setBackgroundResource(R.drawable.weida);
		}else{
			if(istrue){
				correctImage.setBackgroundResource(R.drawable.correct);
			}else{
				correctImage.setBackgroundResource(R.drawable.wrong);
			}
		}
		goodQuestionView.setVisibility(View.GONE);

		return view;
	}

	/**
	 * True/false reuses the single-choice layout. parseQuestions gives it exactly two options, A
	 * and B, and stores both answers as letters.
	 */
	private View loadTrueFalseView(Question question, int position) {
		// 加载判断题视图
		View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_choicequestion, null);
		ChoiceQuestion cq = (ChoiceQuestion) question;


		List<String> optionsList = new ArrayList<String>();
		int i;
		for (i = 0; i < cq.getOptions().size(); i++) {
			optionsList.add(cq.getOptions().get(i));
		}

		TextView questionType = (TextView) view.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		RadioGroup options = (RadioGroup) view.findViewById(R.id.options);
		TextView answer=(TextView)view.findViewById(R.id.answer);
		View correctImage=view.findViewById(R.id.correctimage);
		View goodQuestionView=view.findViewById(R.id.goodQuestion);

		if(position==0||questions.get(position-1).getType()!=question.getType()){
			questionType.setText("判断题");
		}else{
			questionType.setVisibility(View.GONE);
		}

		questionTitle.setText(String.valueOf(position + 1) + ". "
				+ cq.getQuestionTitle());



		options.removeAllViews();
		for (i = 0; i < optionsList.size(); i++) {

			String text = optionsList.get(i);
			RadioButton rb = new RadioButton(this);
			rb.setClickable(false);
			rb.setText(text);
			rb
			.setTextColor(getResources().getColor(
					R.color.textcolor));
			rb.setButtonDrawable(R.drawable.radiobutton);
			rb.setTag(ExamStudentAnalysisActivity.optionTags[i]);
			if (cq.getUserAnswer() != null
					&& cq.getUserAnswer().equals(ExamStudentAnalysisActivity.optionTags[i])) {
				rb.setChecked(true);
			}
			options.addView(rb);
		}

		

		// 显示正确答案

		answer.setVisibility(View.VISIBLE);
		// Shows the stored letter, "A" or "B", not the option text.
		answer.setText("正确答案："+cq.getAnswer());
		correctImage.setVisibility(View.VISIBLE);
		if(cq.getUserAnswer()==null){
			correctImage.setBackgroundResource(R.drawable.weida);
		}else{
			if(cq.getUserAnswer().equals(cq.getAnswer())){
				correctImage.setBackgroundResource(R.drawable.correct);
			}else{
				correctImage.setBackgroundResource(R.drawable.wrong);
			}
		}
		
		

		goodQuestionView.setVisibility(View.GONE);

		return view;
	}

	private View loadEssayQuestionView(final Question question, final int position) {
		// 加载简答题视图
		View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_essayquestion, null);
		// The final locals are needed because the marking click listener below captures eq and
		// position.
		final EssayQuestion eq = (EssayQuestion) question;
		TextView questionType = (TextView) view.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		EditText et_answer = (EditText) view.findViewById(R.id.et_answer);
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		ImageView iv_jianpan=(ImageView)view.findViewById(R.id.iv_jianpan);
		ImageView iv_shouxie=(ImageView)view.findViewById(R.id.iv_shouxie);

		TextView answer=(TextView)view.findViewById(R.id.answer);
		View correctImage=view.findViewById(R.id.correctimage);
		View goodQuestionView=view.findViewById(R.id.goodQuestion);
		if(position==0||questions.get(position-1).getType()!=question.getType()){
			questionType.setText("简答题");
		}else{
			questionType.setVisibility(View.GONE);
		}
		questionTitle.setText(String.valueOf(position + 1) + ". "
				+ eq.getQuestionTitle());


		answer.setVisibility(View.VISIBLE);
		answer.setText("参考答案："+eq.getAnswer());
		correctImage.setVisibility(View.VISIBLE);
		// These are hidden up front; iv_shouxie is shown again only for an unmarked answer.
		iv_jianpan.setVisibility(View.GONE);
		iv_shouxie.setVisibility(View.GONE);
		goodQuestionView.setVisibility(View.GONE);


		//如果没有答案
		if(eq.getStuImageAnswerPath()==null&&eq.getStuTextAnswer()==null){
			iv_answer.setVisibility(View.GONE);
			et_answer.setVisibility(View.GONE);
			iv_shouxie.setVisibility(View.GONE);
			correctImage.setBackgroundResource(R.drawable.weida);
		}else{

			//显示学生文字
			if(eq.getStuTextAnswer()!=null){
				et_answer.setVisibility(View.VISIBLE);
				et_answer.setEnabled(false);
				et_answer.setText(eq.getStuTextAnswer());
				iv_answer.setVisibility(View.GONE);
			}
			//显示学生图片
			if(eq.getStuImageAnswerPath()!=null){
				et_answer.setVisibility(View.GONE);
				iv_answer.setVisibility(View.VISIBLE);
				// The file path combines the paper id, the question id and the student id.
				// decodeFile then reads the same path the download was given. When it returns
				// null, the image view is left as inflated.
				String dirPath=Environment.getExternalStorageDirectory().getPath() +"/campusChat/tuya/paper"+eq.getPaperid()+"/title"+eq.getId();
				String fileName="student"+stuID+".jpg";
				DownLoadManager.getImageFromServer(eq.getStuImageAnswerPath(), dirPath, fileName);
				Bitmap bmp=BitmapFactory.decodeFile(dirPath+"/"+fileName, null);
				if(bmp!=null){
					iv_answer.setImageBitmap(bmp);
				}
			}
			
			//显示批阅状态
			if("0".equals(eq.getState())){
				correctImage.setBackgroundResource(R.drawable.weiyue);
				iv_shouxie.setVisibility(View.VISIBLE);
				iv_shouxie.setImageResource(R.drawable.piyue);
				iv_shouxie.setBackgroundResource(R.drawable.piyue);
				iv_shouxie.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent= new Intent(ExamStudentAnalysisActivity.this, TeacherTuyaActivity.class);
						Bundle bundle = new Bundle();
						// stuID must be a decimal integer here, because Integer.parseInt throws
						// otherwise. The position lets onActivityResult find this question again.
						bundle.putInt("stuID", Integer.parseInt(stuID));
						bundle.putString("paperID", eq.getPaperid());
						bundle.putString("titleID", eq.getId());
						bundle.putString("questionTitle", eq.getQuestionTitle());
						bundle.putString("questionType", eq.getType()+"");
						bundle.putString("stuTextAnswer", eq.getStuTextAnswer());
						bundle.putString("stuImageAnswerPath", eq.getStuImageAnswerPath());
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						// Request code 40 is passed, but onActivityResult switches on the result
						// code, not on this value.
						startActivityForResult(intent, 40);
					}
				});
			}else{
				correctImage.setBackgroundResource(R.drawable.yiyue);
				iv_shouxie.setVisibility(View.GONE);
				
			}
		}
		
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled. It must carry "position" and "path" extras. The question
		// is marked "1" and its text answer is replaced by the returned image path, so the
		// re-rendered row takes the image branch and shows yiyue.
		switch (resultCode) {
		case 1: // 处理批阅结果

			int position=data.getExtras().getInt("position");
			
			String path=data.getExtras().getString("path");
			EssayQuestion eq=(EssayQuestion) questions.get(position);
			
			eq.setState("1");
			eq.setStuImageAnswerPath(path);
			eq.setStuTextAnswer(null);

			// Reuses the adapter set in onFinished. notifyDataSetChanged re-runs getView, which
			// downloads the image from the new path.
			MyListAdapter mAdapter=(MyListAdapter) lv_subjects.getAdapter();
			mAdapter.notifyDataSetChanged();
			
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	private View loadLongerEssayView(Question question, int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_essayquestion, null);


		return view;
	}

	private void initQuestions(String caseID,String pagerID,String stuID) {

		// Posts to the test-student-work handler under GuidanceHttpUrl.HOSTURL.
		String path=GuidanceHttpUrl.HOSTURL+"/defaultteststudentwork.ashx";
		HashMap<String,String> params=new HashMap<String, String>();
		
		// Only one of caseID or pagerID is sent: pagerID goes only when caseID is null. userID is
		// always added.
		if(caseID!=null){
			params.put("caseID", caseID);
			System.out.println("******************caseID************"+caseID);
		}else{
			params.put("pagerID", pagerID);
			System.out.println("******************pagerID************"+pagerID);
		}
		params.put("userID", stuID);
		System.out.println("******************userID************"+stuID);
		// onStart shows the wait dialog, onSuccess parses records into questions, and onFinished
		// attaches the adapter and hides the dialog.
		new AsynHttp(new HttpTask(path, params){

			@Override
			public void onStart() {
				WaitProgressDialog.show(ExamStudentAnalysisActivity.this,
						true, true);

			}

			@Override
			public void onSuccess(String string) {
				try {

					// Expects a JSON array of question objects. Records of unknown type come back
					// null and are skipped. A JSONException stops the loop, keeping the questions
					// added before it.
					JSONArray jsonArray = new JSONArray(string);
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						Question  question = parseQuestions(jsonObject);
						if (question != null) {
							questions.add(question);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFinished() {
				// Creating the adapter here ties the first render to the end of the request, after
				// onSuccess has had its chance to append records.
				MyListAdapter listAdapter = new MyListAdapter();
				lv_subjects.setAdapter(listAdapter);
				WaitProgressDialog.hideDialog();
			}

		});

	}

	/**
	 * Maps the p_type label to a question subclass and returns null for any other label. Every
	 * getString throws JSONException on a missing key, which ends parsing in onSuccess.
	 */
	private Question parseQuestions(JSONObject jsonObject) throws JSONException {

		Question question = null;
		String type = jsonObject.getString("p_type");

		if ("单选题".equals(type)) {
			question = new ChoiceQuestion();
			question.setType(QuestionType.SINGLE_CHOICE);
			// 设置题目
			question.setQuestionTitle(jsonObject.getString("Title"));
			// 设置id
			question.setId(jsonObject.getString("p_titleid"));
			question.setPaperid(jsonObject.getString("paperid"));
			question.setP_mark(jsonObject.getString("p_mark"));
			// 设置选项A
			String option = "A." + jsonObject.getString("AnswerA");
			((ChoiceQuestion) question).getOptions().add(option);
			// 设置选项B
			option = "B." + jsonObject.getString("AnswerB");
			((ChoiceQuestion) question).getOptions().add(option);
			// 设置选项C
			option = "C." + jsonObject.getString("AnswerC");
			((ChoiceQuestion) question).getOptions().add(option);
			// 设置选项D
			option = "D." + jsonObject.getString("AnswerD");
			((ChoiceQuestion) question).getOptions().add(option);

			// 设置正确答案
			question.setAnswer(jsonObject.get("Answer"));
			// 设置学生选择的答案
			String stuAnswer = jsonObject.getString("stuAnswer");
			// Android's getString returns a JSON null as the text "null", so that text is treated
			// as unanswered and leaves the user answer null.
			if (stuAnswer != null && !("null".equals(stuAnswer))) {
				// 如果学生已回答
				question.setUserAnswer(stuAnswer);
			}
		}else if ("多选题".equals(type)) {
			question = new MultipleChoiceQuestion();
			question.setType(QuestionType.MULTIPLE_CHOICE);
			// 设置题目
			question.setQuestionTitle(jsonObject.getString("Title"));
			// 设置id
			question.setId(jsonObject.getString("p_titleid"));
			question.setPaperid(jsonObject.getString("paperid"));
			question.setP_mark(jsonObject.getString("p_mark"));
			// 设置选项A
			String option = "A." + jsonObject.getString("AnswerA");

			((MultipleChoiceQuestion) question).getOptions().add(option);
			// 设置选项B
			option = "B." + jsonObject.getString("AnswerB");
			((MultipleChoiceQuestion) question).getOptions().add(option);
			// 设置选项C
			option = "C." + jsonObject.getString("AnswerC");
			((MultipleChoiceQuestion) question).getOptions().add(option);
			// 设置选项D
			option = "D." + jsonObject.getString("AnswerD");
			((MultipleChoiceQuestion) question).getOptions().add(option);

			// 设置正确答案
			String strAnswer = jsonObject.getString("Answer");
			// The answer string is split per character, so "AC" becomes ["A","C"].
			for (int i = 0; i < strAnswer.length(); i++) {
				((MultipleChoiceQuestion) question).getAnswer().add(
						String.valueOf(strAnswer.charAt(i)));
			}

			// 设置学生选择的答案
			String stuAnswer = jsonObject.getString("stuAnswer");
			// 如果学生已回答
			if (stuAnswer != null && !("null".equals(stuAnswer))
					&& stuAnswer.length() > 0) {
				// Runs only for a non-empty, non-"null" answer, so an unanswered question keeps an
				// empty list and later shows weida.
				for (int i = 0; i < stuAnswer.length(); i++) {
					((MultipleChoiceQuestion) question).getUserAnswer().add(
							String.valueOf(stuAnswer.charAt(i)));
				}
			}
		}else if ("判断题".equals(type)) {
			question = new ChoiceQuestion();
			question.setType(QuestionType.TRUE_OR_FALSE);
			question.setId(jsonObject.getString("p_titleid"));
			question.setPaperid(jsonObject.getString("paperid"));
			// 设置题目
			question.setQuestionTitle(jsonObject.getString("Title"));
			question.setP_mark(jsonObject.getString("p_mark"));


			((ChoiceQuestion) question).getOptions().add("A．正确");
			((ChoiceQuestion) question).getOptions().add("B．错误");
			// 正确答案
			if (jsonObject.getString("Answer").equals("1")) {
				question.setAnswer("A");
			} else {
				question.setAnswer("B");
			}
			// 学生选择的答案
			String stuAnswer = jsonObject.getString("stuAnswer");
			// 如果学生已回答
			if (stuAnswer != null && !("null".equals(stuAnswer))) {
				if (stuAnswer.equals("1")) {
					question.setUserAnswer("A");
				} else {
					question.setUserAnswer("B");
				}
			}
		}else if ("填空题".equals(type)) {
			question = new BlankQuestion();
			question.setType(QuestionType.FILL_IN_BLANK);
			
			question.setQuestionTitle(jsonObject.getString("Title"));

			question.setId(jsonObject.getString("p_titleid"));
			question.setP_mark(jsonObject.getString("p_mark"));
			question.setPaperid(jsonObject.getString("paperid"));

			// Splitting on commas turns "3,4" into ["3","4"]. String.split drops trailing empty
			// pieces, so "3," gives ["3"].
			String[] stranswer = jsonObject.getString("Answer").split(",");
			for (int i = 0; i < stranswer.length; i++) {
				((BlankQuestion) question).getAnswer().add(stranswer[i]);
			}

			// 学生的答案
			String stuAnswer = jsonObject.getString("stuAnswer");
			if (stuAnswer != null && !("null".equals(stuAnswer))
					&& stuAnswer.split(",").length > 0) {
				// 如果学生已回答
				String[] strblank = stuAnswer.split(",");
				// Student entries keep their comma order, because loadFillInBlankView compares
				// them index by index with the answers.
				for (int i = 0; i < strblank.length; i++) {
					((BlankQuestion) question).getBlanks().add(strblank[i]);
				}
			}
		}else if ("简答题".equals(type)) {
			question = new EssayQuestion();
			question.setType(QuestionType.ESSAY);
			// 设置题目

			question.setQuestionTitle(jsonObject.getString("Title"));

			// 设置id
			question.setId(jsonObject.getString("p_titleid"));
			question.setP_mark(jsonObject.getString("p_mark"));
			// 设置正确答案
			String answer = jsonObject.getString("Answer");
			question.setAnswer(answer);
			question.setPaperid(jsonObject.getString("paperid"));

			//设置批阅状态
			question.setState(jsonObject.getString("p_state"));
			// 设置学生作答结果
			String stuAnswer = jsonObject.getString("stuAnswer");
			if (stuAnswer != null && !(stuAnswer.equals("null"))) {
				if (stuAnswer.contains("http://")) {
					// 手写作答形式
					((EssayQuestion) question).setStuImageAnswerPath(stuAnswer);
					((EssayQuestion) question).setStuTextAnswer(null);
				} else {
					// 文本作答形式
					((EssayQuestion) question).setStuTextAnswer(stuAnswer);
					((EssayQuestion) question).setStuImageAnswerPath(null);
				}
			}

		}

		// Null here means an unrecognized type, which onSuccess skips.
		return question;
	}
}
