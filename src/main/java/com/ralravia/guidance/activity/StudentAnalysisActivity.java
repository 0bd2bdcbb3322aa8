/*
 * Shows a student's answers to a test as a read-only list, with the correct answers and a grading
 * image for each question. On creation the activity reads caseID, pagerID and stuID from the
 * launching Intent and posts them to the server. It parses the returned JSON objects into Question
 * subclasses chosen by p_type and appends them to the shared questions list, which it then hands
 * to MyListAdapter for rendering by question type. Essay answers still in state "0" get a
 * MarkEssayListener. A later activity result with code 1 updates that question in the same list
 * and refreshes the adapter.
 */
package com.ralravia.guidance.activity;

import android.app.Activity;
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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAnalysisActivity extends BaseActivity implements
		View.OnClickListener {
	 /**
	  * Letters matched by index to the options of a choice question; the tag set on each option
	  * view and the stored user answer use the same letters, so option i is checked when the user
	  * answer contains optionTags[i]. Parsed questions carry at most four options, so the seven
	  * entries are enough.
	  */
	 public static final String[] optionTags = new String[]{"A", "B", "C", "D", "E", "F", "G"};
	/**
	 * Filled by the HTTP success callback and shared by reference with MyListAdapter, so
	 * onActivityResult can change a question here and the adapter sees the change after
	 * notifyDataSetChanged.
	 */
	List<Question> questions;
	private ListView lv_subjects;
	private ImageView iv_back;
	 /**
	  * Either caseID or pagerID selects the test on the server; initQuestions sends caseID when it
	  * is present and falls back to pagerID otherwise.
	  */
	 String caseID,pagerID;
	 /**
	  * Static so the static nested adapter can read it when it builds the local file name for a
	  * downloaded essay image.
	  */
	 static String stuID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_analysis);
		initWidget();
		lv_subjects.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		caseID = intent.getStringExtra("caseID");
		pagerID = intent.getStringExtra("pagerID");
		stuID=intent.getStringExtra("stuID");
		initQuestions(caseID,pagerID,stuID);
		// The list only displays results; the option widgets inside each row are also made
		// non-clickable, so the student cannot change answers here.
		lv_subjects.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		    finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must run before the Intent is read and initQuestions is called, because the HTTP callbacks
	 * use lv_subjects and questions.
	 */
	public void initWidget() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lv_subjects = (ListView) findViewById(R.id.lv_subjects);
		questions= new ArrayList<Question>();
	}
	 /**
	  * Renders one Question per row from the list it is given, with no copy, and picks a loader
	  * method from the question's type. Each loader fills the type header, the numbered title, the
	  * student's answer, the correct or reference answer and the grading image.
	  */
	 public static class MyListAdapter extends BaseAdapter {
			Activity context;
			private List<Question> questions;
			public MyListAdapter(Activity context,  List<Question> questions) {
				this.context=context;
				this.questions = questions;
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
			/**
			 * Reuses the ViewHolder stored in the row's tag when a recycled view is passed in;
			 * otherwise it inflates listview_question and caches the child views once.
			 */
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				ViewHolder holder = null;
			
					if (convertView != null) {
						holder = (ViewHolder) convertView.getTag();
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.listview_question,null);
						holder = new ViewHolder();
						holder.questionType=(TextView) convertView.findViewById(R.id.questionType);
						holder.questionTitle=(TextView) convertView.findViewById(R.id.questionTitle);
						holder.options = (RadioGroup) convertView.findViewById(R.id.options);
						holder.blanks=(LinearLayout) convertView.findViewById(R.id.blanks);
						holder.et_answer=(EditText) convertView.findViewById(R.id.et_answer);
						holder.iv_answer=(ImageView) convertView.findViewById(R.id.iv_answer);
						holder.iv_shouxie=(ImageView) convertView.findViewById(R.id.iv_shouxie);
						holder.iv_jianpan=(ImageView) convertView.findViewById(R.id.iv_jianpan);
						holder.answer = (TextView) convertView.findViewById(R.id.answer);
						holder.correctImage=convertView.findViewById(R.id.correctimage);
						convertView.setTag(holder);// 储存viewHolder对象
					}
		
					
					// Rows are recycled across question types, so every type-specific widget is
					// hidden first, and only the branch for the current type makes its own widgets
					// visible again. Without this, a row that once showed choice options could
					// keep them when reused for a fill-in question.
					holder.options.setVisibility(View.GONE);
					holder.blanks.setVisibility(View.GONE);
					holder.et_answer.setVisibility(View.GONE);
					holder.iv_answer.setVisibility(View.GONE);
					holder.iv_shouxie.setVisibility(View.GONE);
					holder.iv_jianpan.setVisibility(View.GONE);
			//绑定当前的问题
			 Question question = questions.get(position);
			 // A type that matches no case leaves the row with only the leftovers of its previous
			 // binding.
			 switch (question.getType()) {
			 case QuestionType.SINGLE_CHOICE:
				 holder.options.setVisibility(View.VISIBLE);
				 loadSingleChoiceView(holder, questions, position);
				 break;
			 case QuestionType.MULTIPLE_CHOICE:
				 holder.options.setVisibility(View.VISIBLE);
				 loadMultipleChoiceView(holder, questions, position);
				 break;
			 case QuestionType.TRUE_OR_FALSE:
				 holder.options.setVisibility(View.VISIBLE);
				 loadTrueFalseView(holder, questions, position);
				 break;
			 case QuestionType.FILL_IN_BLANK:
				 holder.blanks.setVisibility(View.VISIBLE);
				 loadFillInBlankView(holder, questions, position);
				 break;
			 case QuestionType.ESSAY:
				 loadEssayQuestionView(holder, questions, position);
				 break;
			 case QuestionType.LONGER_ESSAY:
				 loadLongerEssayView(holder, questions, position);
				 break;
			 }
				return convertView;
			}
			
			/**
			 * Copies the options into a local list, then rebuilds the RadioGroup from scratch,
			 * because a recycled row still holds the buttons of the question it showed before.
			 */
			private void loadSingleChoiceView(ViewHolder holder,  List<Question> questions, int position) {
				 ChoiceQuestion cq = (ChoiceQuestion) questions.get(position);
				 List<String> optionsList=new ArrayList<String>();
				 for (int i = 0; i < cq.getOptions().size(); i++) {
					 optionsList.add(cq.getOptions().get(i));
				}
				
				// The type header shows only on the first question of a run of the same type; for
				// example, with single-choice questions at positions 0 to 2, only position 0 shows
				// the header. Both branches set visibility because the row may be recycled.
				if(position!=0&&questions.get(position-1).getType()==questions.get(position).getType())
					holder.questionType.setVisibility(View.GONE);
				else{
					holder.questionType.setText("单项选择题");
					holder.questionType.setVisibility(View.VISIBLE);
				}
				// Numbering is one-based, so position 0 is shown as "1. " followed by the title.
				holder.questionTitle.setText(position+1+". "+ cq.getQuestionTitle());
				
				
				 holder.options.removeAllViews();
				
				 for (int i = 0; i < optionsList.size(); i++) {
					 String text = optionsList.get(i);
					 RadioButton rb = new RadioButton(context);
					 rb.setClickable(false);
					 rb.setText(text);
					 rb.setTextColor(context.getResources().getColor(R.color.textcolor));
					 rb.setButtonDrawable(R.drawable.radiobutton);
					 // A single-choice user answer is one letter, such as "B", so an equals check
					 // against the option's letter marks at most one button.
					 rb.setTag(optionTags[i]);
					 //显示用户答案
					 if(cq.getUserAnswer()!=null&&cq.getUserAnswer().equals(optionTags[i])){
						 rb.setChecked(true);
					 }
					
					 holder.options.addView(rb);
				 }
				//显示正确答案
				holder.answer.setVisibility(View.VISIBLE);
				holder.answer.setText("正确答案："+ cq.getAnswer());
				// Grading compares the stored user answer with the stored answer using equals: no
				// answer shows R.drawable.weida, a match shows correct and anything else shows
				// wrong. For example, user "B" against answer "B" is correct.
				holder.correctImage.setVisibility(View.VISIBLE);
				//用户答案==null,显示未答
				//用户答案==正确答案，显示对
				//用户答案==错误答案，显示错
				if(cq.getUserAnswer()==null)
					holder.correctImage.setBackgroundResource(R.drawable.weida);
				else if(cq.getUserAnswer().equals(cq.getAnswer()))
					holder.correctImage.setBackgroundResource(R.drawable.correct);
				else
					holder.correctImage.setBackgroundResource(R.drawable.wrong);
			}
			
			/**
			 * Same layout as single choice, but it uses CheckBoxes, and the user answer and
			 * correct answer are lists of single letters, so several options can be checked.
			 */
			private void loadMultipleChoiceView(ViewHolder holder,List<Question> questions, int position) {
				 MultipleChoiceQuestion cq = (MultipleChoiceQuestion) questions.get(position);
				 List<String> optionsList=new ArrayList<String>();
				 for (int i = 0; i < cq.getOptions().size(); i++) {
					 optionsList.add(cq.getOptions().get(i));
				}
				if(position!=0&&questions.get(position-1).getType()==questions.get(position).getType())
					holder.questionType.setVisibility(View.GONE);
				else{
					holder.questionType.setText("多项选择题");
					holder.questionType.setVisibility(View.VISIBLE);
				}
				holder.questionTitle.setText(position+1+". "+ cq.getQuestionTitle());
				holder.options.removeAllViews();
								
				 for (int i = 0; i < optionsList.size(); i++) {
					 String text = optionsList.get(i);
					 CheckBox rb = new CheckBox(context);
					 rb.setClickable(false);
					 rb.setText(text);
					 rb.setTextColor(context.getResources().getColor(R.color.textcolor));
					 rb.setButtonDrawable(R.drawable.radiobutton);
					 // Checked when the user's letter list contains this option's letter; for
					 // example, user ["A","C"] checks options 0 and 2.
					 rb.setTag(optionTags[i]);
					 //显示用户答案
					 if(cq.getUserAnswer()!=null&&cq.getUserAnswer().contains(optionTags[i])){
						 rb.setChecked(true);
					 }
					 holder.options.addView(rb);
				 }
				//显示正确答案
				 String stranswer="";
				 // Joins the answer letters with no separator, so ["A","C"] is shown as "AC".
				 for (int i = 0; i < cq.getAnswer().size(); i++) {
					stranswer+=cq.getAnswer().get(i);
				}
				holder.answer.setVisibility(View.VISIBLE);
				holder.answer.setText("正确答案："+stranswer);
				holder.correctImage.setVisibility(View.VISIBLE);//显示批阅图片
				//用户答案==null,显示未答
				//用户答案==正确答案，显示对
				//用户答案==错误答案，显示错
				boolean istrue=true;
				// The answer counts as correct only when the list sizes match and every correct
				// letter is among the user's letters, so order does not matter. User "CA" against
				// answer "AC" passes, while user "A" fails on size alone.
				if(cq.getUserAnswer()!=null&&cq.getUserAnswer().size()==cq.getAnswer().size()){
					for (int i = 0; i < cq.getAnswer().size(); i++) {
						if(!cq.getUserAnswer().contains(cq.getAnswer().get(i))){
							istrue=false;
							break;
						}
					}
				}else{
					istrue=false;
				}
				// The empty-or-null check runs before istrue, so a missing answer shows weida
				// rather than wrong, even though istrue is false in that case too.
				if(cq.getUserAnswer()==null||cq.getUserAnswer().size()<1)
					holder.correctImage.setBackgroundResource(R.drawable.weida);
				else if(istrue)
					holder.correctImage.setBackgroundResource(R.drawable.correct);
				else
					holder.correctImage.setBackgroundResource(R.drawable.wrong);
			}
			
			/**
			 * Fill-in titles mark each blank with "&", which is replaced by an underscore line.
			 * One disabled LineEditText is added per correct answer, so the number of boxes
			 * follows the answer list, not the student's input.
			 */
			private void loadFillInBlankView(ViewHolder holder,List<Question> questions, int position) {
				BlankQuestion bq = (BlankQuestion) questions.get(position);
				if(position!=0&&questions.get(position-1).getType()==questions.get(position).getType())
					holder.questionType.setVisibility(View.GONE);
				else{
					holder.questionType.setText("填空题");
					holder.questionType.setVisibility(View.VISIBLE);
				}
				String text = bq.getQuestionTitle().replaceAll("&", "________");
				holder.questionTitle.setText(position+1+"."+text);
				 holder.blanks.removeAllViews();
				 
				 //每个空一个只读输入框
				 for (int i = 0; i < bq.getAnswer().size(); i++) {
					 // A box gets the student's text only when the student supplied that many
					 // blanks. Text that equals the answer at the same index is shown blue and
					 // other text red; boxes past the student's count stay empty.
					 LineEditText et = new LineEditText(context, null);
					 et.setBackgroundDrawable(null);
					 et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					 //显示用户答案
					 if(bq.getBlanks()!=null&&bq.getBlanks().size()>i) {
						 et.setText(bq.getBlanks().get(i));
						 if(bq.getBlanks().get(i).equals(bq.getAnswer().get(i))){
							 et.setTextColor(context.getResources().getColor(R.color.blue));
						 }else
							 et.setTextColor(context.getResources().getColor(R.color.red));
					 }
					 // Disabled so the box shows the answer without accepting edits.
					 et.setEnabled(false);
					 holder.blanks.addView(et);
				 }
				 //显示正确答案
				 String stranswer="";
				 // Each correct answer is followed by a tab and a space; for example, ["x","y"]
				 // becomes "x\t y\t ".
				 for (int i = 0; i < bq.getAnswer().size(); i++) {
					stranswer+=bq.getAnswer().get(i)+"\t ";
				}
				holder.answer.setVisibility(View.VISIBLE);
				holder.answer.setText("正确答案："+stranswer);
				holder.correctImage.setVisibility(View.VISIBLE);
				//用户答案==null,显示未答
				//用户答案==正确答案，显示对
				//用户答案==错误答案，显示错
				boolean istrue=true;
				// Correct only when the student gave exactly as many blanks as there are answers
				// and each one equals the answer at the same index; unlike multiple choice, order
				// matters here.
				if(bq.getBlanks()!=null&&bq.getBlanks().size()==bq.getAnswer().size()){
					for (int i = 0; i < bq.getAnswer().size(); i++) {
						if(!bq.getBlanks().get(i).equals(bq.getAnswer().get(i))){
							istrue=false;
							break;
						}
					}
				}else{
					istrue=false;
				}
				if(bq.getBlanks()==null||bq.getBlanks().size()<1)
					holder.correctImage.setBackgroundResource(R.drawable.weida);
				else if(istrue)
					holder.correctImage.setBackgroundResource(R.drawable.correct);
				else
					holder.correctImage.setBackgroundResource(R.drawable.wrong);
			}
			
			/**
			 * Drawn like single choice. parseQuestions turns the server's "1" and other values
			 * into the letters "A" and "B" for both the answer and the user answer, so the same
			 * equals checks work for true-or-false questions.
			 */
			private void loadTrueFalseView(ViewHolder holder,List<Question> questions, int position) {
				 ChoiceQuestion cq = (ChoiceQuestion) questions.get(position);
				 //装载选项
				 List<String> optionsList=new ArrayList<String>();
				 for (int i = 0; i < cq.getOptions().size(); i++) {
					 optionsList.add(cq.getOptions().get(i));
				}
				
				 //判断是否是同种类型的试题
				if(position!=0&&questions.get(position-1).getType()==questions.get(position).getType())
					holder.questionType.setVisibility(View.GONE);
				else{
					holder.questionType.setText("判断题");
					holder.questionType.setVisibility(View.VISIBLE);
				}
				holder.questionTitle.setText(position+1+". "+ cq.getQuestionTitle());
				holder.options.removeAllViews();
				for (int i = 0; i < optionsList.size(); i++) {
					 String text = optionsList.get(i);
					 RadioButton rb = new RadioButton(context);
					 rb.setClickable(false);
					 rb.setText(text);
					 rb.setTextColor(context.getResources().getColor(R.color.textcolor));
					 rb.setButtonDrawable(R.drawable.radiobutton);
					 rb.setTag(optionTags[i]);
					 //显示用户答案
					 if(cq.getUserAnswer()!=null&&cq.getUserAnswer().equals(optionTags[i])){
						 rb.setChecked(true);
					 }
					 holder.options.addView(rb);
				 }
				//显示正确答案
				holder.answer.setVisibility(View.VISIBLE);
				holder.answer.setText("正确答案："+cq.getAnswer());
				holder.correctImage.setVisibility(View.VISIBLE);//显示批阅图片
				//用户答案==null,显示未答
				//用户答案==正确答案，显示对
				//用户答案==错误答案，显示错
				if(cq.getUserAnswer()==null)
					holder.correctImage.setBackgroundResource(R.drawable.weida);
				else if(cq.getUserAnswer().equals(cq.getAnswer()))
					holder.correctImage.setBackgroundResource(R.drawable.correct);
				else
					holder.correctImage.setBackgroundResource(R.drawable.wrong);
			}
			
			private void loadLongerEssayView(ViewHolder holder,List<Question> questions, int position) {
				
			}
			
			/**
			 * Shows the reference answer and either the student's text or the student's image. If
			 * the stored state is "0" it shows the iv_shouxie button with a MarkEssayListener;
			 * otherwise it shows R.drawable.yiyue.
			 */
			private void loadEssayQuestionView(ViewHolder holder, List<Question> questions, int position) {
				 EssayQuestion eq = (EssayQuestion) questions.get(position);
				//判断是否是同种类型的试题
				if(position!=0&&questions.get(position-1).getType()==questions.get(position).getType())
					holder.questionType.setVisibility(View.GONE);
				else{
					holder.questionType.setText("简答题");
					holder.questionType.setVisibility(View.VISIBLE);
				}
				 holder.questionTitle.setText(position+1+". "+ eq.getQuestionTitle());
					
				//显示参考答案
					holder.answer.setVisibility(View.VISIBLE);
					holder.answer.setText("参考答案："+ eq.getAnswer());
					// When neither a text nor an image answer is stored, the row shows weida, and
					// none of the answer widgets or the grading button appear.
					holder.correctImage.setVisibility(View.VISIBLE);//显示批阅图片
					//用户答案==null,显示未答
					if(eq.getStuImageAnswerPath()==null&&eq.getStuTextAnswer()==null){
						holder.iv_answer.setVisibility(View.GONE);
						holder.et_answer.setVisibility(View.GONE);
						holder.iv_shouxie.setVisibility(View.GONE);
						holder.correctImage.setBackgroundResource(R.drawable.weida);
					}
					else{
						// The text branch runs first and the image branch second, so if both were
						// set, the image would win, because the second branch hides et_answer
						// again. parseQuestions and onActivityResult set only one of them.
						if(eq.getStuTextAnswer()!=null){
							holder.et_answer.setVisibility(View.VISIBLE);
							holder.et_answer.setEnabled(false);
							holder.et_answer.setText(eq.getStuTextAnswer());
							holder.iv_answer.setVisibility(View.GONE);
						}
						if(eq.getStuImageAnswerPath()!=null){
							 holder.et_answer.setVisibility(View.GONE);
							 holder.iv_answer.setVisibility(View.VISIBLE);
							
										// The local copy is kept under external storage, keyed by
										// paper id, question id and stuID, so different students'
										// answers to the same question do not overwrite each
										// other.
										String dirPath = Environment.getExternalStorageDirectory().getPath() + "/campusChat/tuya/paper"+eq.getPaperid()+"/title"+eq.getId();
										String fileName = "student"+stuID+".jpg";
										// After the download call, the bitmap is read from the
										// expected local file. A missing file is caught and
										// printed, and then no bitmap is set for this binding.
										DownLoadManager.getImageFromServer(eq.getStuImageAnswerPath(), dirPath, fileName);
										try {
											InputStream is = new FileInputStream(dirPath + "/" + fileName);

											// 读取图像数据
											BitmapFactory.Options options = new BitmapFactory.Options();
											// RGB_565 uses two bytes per pixel instead of four,
											// which halves the memory a decoded answer image
											// needs.
											options.inPreferredConfig = Bitmap.Config.RGB_565;
											options.inPurgeable = true;
											options.inInputShareable = true;
											Bitmap bitmap = BitmapFactory.decodeStream(is, null,options);
											if (is != null)
												is.close();
											if (bitmap != null)
												holder.iv_answer.setImageBitmap(bitmap);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
						}
						
					// State "0" is the only case that shows the grading button. Its listener gets
					// the adapter, the question and the row position, and the position is what
					// onActivityResult later reads back to find the question.
					if("0".equals(eq.getState())){
						holder.correctImage.setBackgroundResource(R.drawable.weiyue);
						
						holder.iv_shouxie.setVisibility(View.VISIBLE);
						holder.iv_shouxie.setImageResource(R.drawable.piyue);
						holder.iv_shouxie.setBackgroundResource(R.drawable.piyue);
						//批阅操作
						holder.iv_shouxie.setOnClickListener(new MarkEssayListener(this, eq, position));
					}else
						holder.correctImage.setBackgroundResource(R.drawable.yiyue);
					}
			}
			
			/**
			 * Caches the child views of one inflated row so getView does not call findViewById
			 * again on a recycled view.
			 */
			public static class ViewHolder {
				//题型
				TextView questionType;
				//题目
				TextView questionTitle;
				//选择题选项
				RadioGroup options;
				//填空
				LinearLayout blanks;
				//简答
				EditText et_answer;
				ImageView iv_answer;
				ImageView iv_shouxie;
				ImageView iv_jianpan;
				//答案
				TextView answer;
				//批阅图片  
				View correctImage;
			}
		  }

	/**
	 * Sends caseID when present, otherwise pagerID, always with userID. The callbacks show a wait
	 * dialog at the start, append the parsed questions on success, and in onFinished attach a new
	 * adapter over the shared list.
	 */
	private void initQuestions(String caseID,String pagerID,String stuID) {
		String path = GuidanceHttpUrl.HOSTURL+"/defaultteststudentwork.ashx";
		HashMap<String, String> params=new HashMap<String, String>();
		if(caseID!=null){
			params.put("caseID", caseID);
			System.out.println("******************caseID************"+caseID);
		}else{
			params.put("pagerID", pagerID);
			System.out.println("******************pagerID************"+pagerID);
		}
		params.put("userID", stuID);
		System.out.println("******************userID************"+stuID);
		
		new AsynHttp(new HttpTask(path,params){
			@Override
			public void onStart() {
				WaitProgressDialog.show(StudentAnalysisActivity.this,true,true);
			}
			@Override
			public void onSuccess(String content) {
					// A JSONException stops the loop; questions already appended stay in the list
					// and are still shown when onFinished sets the adapter.
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(content);
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							// parseQuestions returns null for a p_type it does not recognise, so
							// unknown question kinds are skipped.
							Question question=parseQuestions(jsonObject);	
							if(question!=null)
								questions.add(question);
						}
						} catch (JSONException e) {
							e.printStackTrace();
					}
			}
			@Override
			public void onFinished() {
				// Builds the adapter over the same list object that the success callback filled,
				// so what the list holds at this point is what the view displays.
				MyListAdapter listAdapter = new MyListAdapter(StudentAnalysisActivity.this,questions);
				lv_subjects.setAdapter(listAdapter);
				WaitProgressDialog.hideDialog();
			}
		});
	}
	
	/**
	 * Picks the Question subclass from the p_type text ("单选题", "多选题", "判断题", "填空题" or "简答题"); any
	 * other value returns null. Every field is read with getString, so a missing key throws
	 * JSONException out to the caller's loop.
	 */
	private Question parseQuestions(JSONObject jsonObject) throws JSONException {
		Question question = null;
		 String type =jsonObject.getString("p_type");
		String option;
		if ("单选题".equals(type)) {
			ChoiceQuestion choiceQuestion = new ChoiceQuestion();
			question = choiceQuestion;
			choiceQuestion.setType(QuestionType.SINGLE_CHOICE);//设置题型
			choiceQuestion.setQuestionTitle(jsonObject.getString("Title"));//设置题目
			choiceQuestion.setId(jsonObject.getString("p_titleid"));
			choiceQuestion.setPaperid(jsonObject.getString("paperid"));
			choiceQuestion.setP_mark(jsonObject.getString("p_mark"));
			option = "A." + jsonObject.getString("AnswerA");
			choiceQuestion.getOptions().add(option);
			option = "B." + jsonObject.getString("AnswerB");
			choiceQuestion.getOptions().add(option);
			option = "C." + jsonObject.getString("AnswerC");
			choiceQuestion.getOptions().add(option);
			option = "D." + jsonObject.getString("AnswerD");
			choiceQuestion.getOptions().add(option);
			// Options are stored with their letter and a dot in front, such as "A.text", while the
			// answer and user answer stay bare letters that match optionTags.
			choiceQuestion.setAnswer(jsonObject.get("Answer"));
			//装载用户答案
			String stuAnswer=jsonObject.getString("stuAnswer");
			// The text "null" is treated the same as no answer, so the user answer stays unset and
			// the row shows weida.
			if(stuAnswer!=null&&!"null".equals(stuAnswer))
				{
				choiceQuestion.setUserAnswer(stuAnswer);
				}
		} else if ("多选题".equals(type)) {
            MultipleChoiceQuestion mq = new MultipleChoiceQuestion();
			mq.setType(QuestionType.MULTIPLE_CHOICE);//设置题型
			mq.setQuestionTitle(jsonObject.getString("Title"));//设置题目
			mq.setId(jsonObject.getString("p_titleid"));
			mq.setPaperid(jsonObject.getString("paperid"));
			mq.setP_mark(jsonObject.getString("p_mark"));
			option = "A." + jsonObject.getString("AnswerA");
			mq.getOptions().add(option);
			option = "B." + jsonObject.getString("AnswerB");
			mq.getOptions().add(option);
			option = "C." + jsonObject.getString("AnswerC");
			mq.getOptions().add(option);
			option = "D." + jsonObject.getString("AnswerD");
			mq.getOptions().add(option);
			// A multi-letter answer string is split into one-letter entries; for example, "ACD"
			// becomes ["A","C","D"], and the student's answer is split the same way below.
			String strAnswer=jsonObject.getString("Answer");
			for (int i = 0; i < strAnswer.length(); i++) {
				mq.getAnswer().add(String.valueOf(strAnswer.charAt(i)));
			}
			//装载用户答案
			String stuAnswer=jsonObject.getString("stuAnswer");
			if(stuAnswer!=null&&!"null".equals(stuAnswer)&&stuAnswer.length()>0)
				for (int i = 0; i < stuAnswer.length(); i++) {
					mq.getUserAnswer().add(String.valueOf(stuAnswer.charAt(i)));
			}
			question=mq;
		} else if ("判断题".equals(type)) {
			ChoiceQuestion choiceQuestion = new ChoiceQuestion();
			question = choiceQuestion;
			choiceQuestion.setType(QuestionType.TRUE_OR_FALSE);//设置题型
			choiceQuestion.setId(jsonObject.getString("p_titleid"));
			choiceQuestion.setPaperid(jsonObject.getString("paperid"));
			choiceQuestion.setQuestionTitle(jsonObject.getString("Title"));//设置题目
			choiceQuestion.setP_mark(jsonObject.getString("p_mark"));
			choiceQuestion.getOptions().add("A．正确");//装载选项
			choiceQuestion.getOptions().add("B．错误");
			// Only "1" maps to "A" (the first option); any other server value maps to "B". The
			// student's answer is mapped the same way, so equals can compare the two.
			if(jsonObject.getString("Answer").equals("1"))
				choiceQuestion.setAnswer("A");//设置正确答案
			else
				choiceQuestion.setAnswer("B");
			//装载用户答案
			String stuAnswer=jsonObject.getString("stuAnswer");
			if(stuAnswer!=null&&!"null".equals(stuAnswer))
				{
				if(stuAnswer.equals("1"))
					choiceQuestion.setUserAnswer("A");
				else
					choiceQuestion.setUserAnswer("B");
				}
		} else if ("填空题".equals(type)) {
			BlankQuestion blankQuestion = new BlankQuestion();
			blankQuestion.setType(QuestionType.FILL_IN_BLANK);//设置题型
			blankQuestion.setQuestionTitle(jsonObject.getString("Title"));//设置题目
			blankQuestion.setId(jsonObject.getString("p_titleid"));
			blankQuestion.setP_mark(jsonObject.getString("p_mark"));
			blankQuestion.setPaperid(jsonObject.getString("paperid"));
			// Blank answers are separated by commas; "x,y" gives two answers and therefore two
			// boxes in the row. String.split drops trailing empty parts, so "x,," gives only one.
			String[] stranswer = jsonObject.getString("Answer").split(",");
			for (int i = 0; i < stranswer.length; i++) {
				blankQuestion.getAnswer().add(stranswer[i]);//设置正确答案
			}
			//用户答案
			String stuAnswer=jsonObject.getString("stuAnswer");
			if(stuAnswer!=null&&!"null".equals(stuAnswer)&&stuAnswer.split(",").length>0){
				String[] strblank = stuAnswer.split(",");
				for (int i = 0; i < strblank.length; i++) {
					blankQuestion.getBlanks().add(strblank[i]);
				    }
			}
			question=blankQuestion;
		} else if ("简答题".equals(type)) {
			EssayQuestion eq=new EssayQuestion();
			eq.setType(QuestionType.ESSAY);
			eq.setQuestionTitle(jsonObject.getString("Title"));
			eq.setId(jsonObject.getString("p_titleid"));
			eq.setP_mark(jsonObject.getString("p_mark"));
			eq.setAnswer(jsonObject.getString("Answer"));
			eq.setPaperid(jsonObject.getString("paperid"));
			eq.setState(jsonObject.getString("p_state"));//批阅状态
			String stuAnswer=jsonObject.getString("stuAnswer");
			if(stuAnswer!=null&&!"null".equals(stuAnswer)){
				if(stuAnswer.contains("http://")){
					eq.setStuImageAnswerPath(stuAnswer);
					eq.setStuTextAnswer(null);
				}else{
					eq.setStuTextAnswer(stuAnswer);
					eq.setStuImageAnswerPath(null);
				}
				
			}
			question=eq;
		}
		return question;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled. Its extras must carry the row position and an image path,
		// and any other code falls through to the superclass.
		switch (resultCode) {
		case 1:
			int position = data.getExtras().getInt("position");
			String path = data.getExtras().getString("path");
			  EssayQuestion eq = (EssayQuestion) questions.get(position);
			  // Setting the state to "1" means the next binding shows yiyue and leaves the grading
			  // button hidden. Replacing the image path makes the row fetch the new image, and
			  // notifyDataSetChanged triggers that rebinding.
			  eq.setState("1");
			eq.setStuImageAnswerPath(path);
			eq.setStuTextAnswer(null);
			((MyListAdapter) lv_subjects.getAdapter()).notifyDataSetChanged();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
