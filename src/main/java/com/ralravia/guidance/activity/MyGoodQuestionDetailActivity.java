/*
 * Loads one set of questions from the server by the "id" extra, turns each JSON row into a typed
 * Question that carries its own fragment class, and shows one question at a time in a fragment
 * container. Shared state ties the pieces together: parseQuestions fills questions during the HTTP
 * success callback, and onFinished then rebuilds the title list and shows the question at
 * currentQuestion. The popup list lets the user jump to any question, which swaps the fragment and
 * updates the "current/total" counter. onFinished uses counttext, which initWidget assigns in
 * onCreate.
 */
package com.ralravia.guidance.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.ralravia.guidance.damain.BlankQuestion;
import com.ralravia.guidance.damain.ChoiceQuestion;
import com.ralravia.guidance.damain.EssayQuestion;
import com.ralravia.guidance.damain.MultipleChoiceQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.guidance.damain.QuestionType;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodQuestionDetailActivity extends BaseActivity {
	private View examView, startexamView;
	private QuestionFragment currentFragment;
	/**
	 * Display titles, one per entry of questions and in the same order, so a list position is also
	 * an index into questions.
	 */
	private List<String> questionList;
	private List<Question> questions = new ArrayList<Question>();
	/**
	 * Zero-based index into questions, shared by the popup click handler and onFinished.
	 */
	private int currentQuestion = 0;
	private TextView groupAll;
	private ListView questionListView;
	long leftTime = 60000; // 剩余时间
	private TextView counttext;
	private PopupWindow pw;
	private ImageView backbtn;
	private String t_titleID;
	private String id;
	private TextView time ;
	private Button startBtn;
	private View top ;
	private Boolean isExam = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_good_question_detail);
		id=getIntent().getStringExtra("id");
		t_titleID = getIntent().getStringExtra("t_titleID");
		// initGroupTitles inside initWidget sees whatever questions holds at this moment;
		// onFinished calls it again after parsing, so the titles match the loaded list.
		getData();
		initWidget();
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	private void initWidget() {
		backbtn=(ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		counttext=(TextView)findViewById(R.id.counttext);
		top=findViewById(R.id.practictop);
		initGroupTitles();
	}

	/*
	 * 点击弹窗
	 */
	public void showQuestionListWindow(View parent) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup, its ListView and its adapter are built only on the first call and reused
		// later, so the adapter keeps the questionList object that exists at that first call.
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 获取自定义布局文件的视图
			View customView = inflater.inflate(R.layout.question_list, null,
					false);
			questionListView = (ListView) customView.findViewById(R.id.lvGroup);
			questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Titles were built one per question in order, so the clicked position indexes
					// questions directly.
					currentQuestion = position;
					Question question = questions.get(position);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					// 设置切换动画
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					// The old fragment is removed and the new one added in the same transaction,
					// so the container shows only the chosen question.
					ft.remove(currentFragment);
					try {
						currentFragment = (QuestionFragment) question.getFragmentClass()
								.newInstance();
						currentFragment
								.setQuestion(question, currentQuestion);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Every question fragment receives the launching intent's extras as its
					// arguments.
					currentFragment.setArguments(getIntent().getExtras());
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					ft.add(R.id.fragment_container, currentFragment);
					ft.commit();
					// The counter is one-based: clicking position 2 of 5 questions shows 第3题/共5题.
					String text="当前第"+(currentQuestion+1)+"题/共"+questions.size()+"题";
					counttext.setText(text);
				}
			});
			// 创建适配器，将数据绑定到ListView中
			GroupAdapter adapter = new GroupAdapter(questionList, this);
			// 将ListView和适配器绑定
			questionListView.setAdapter(adapter);
			// 创建一个PopuWindow对象
			if (wm.getDefaultDisplay().getWidth() == 320) {
				pw = new PopupWindow(customView,
						150, 200);
			} else if (wm.getDefaultDisplay().getWidth() == 480) {
				pw = new PopupWindow(customView,
						200, 300);
			}else{
				pw = new PopupWindow(customView,
						200, 300);
			}
		}
		
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
				
		// 没有背景时点击其他区域窗口不会消失
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Centres the popup under the anchor view: an anchor 400 wide and a popup 200 wide give an
		// x offset of 100, shown 10 below the anchor.
		int xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
		Log.i("code", "wm.getDefaultDisplay().getWidth() :"+wm.getDefaultDisplay().getWidth()/ 2);
		Log.i("code", "pw.getWidth() :"+ pw.getWidth()/ 2);
		Log.i("code", ""+xpos );
		pw.showAsDropDown(parent, xpos, 10);
	}

	// 添加组列表group

	public void initGroupTitles() {
		// A new list replaces the old one on each call, with one title per question, so the titles
		// never hold duplicates.
		questionList = new ArrayList<String>();
		for (int i = 0; i < questions.size(); i++) {
			questionList.add("第" + (i + 1) + "题");
		}
	}

	/**
	 * Turns milliseconds into h:mm:ss, leaving off leading zero units. For example, 3725000 gives
	 * 1:02:05, 65000 gives 01:05, 5000 gives 05, and 0 gives an empty string.
	 */
	public static String formatDuring(long mss) {
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		StringBuffer sb = new StringBuffer();
		if (hours != 0) {
			sb.append(hours + ":");
		}
		if (hours != 0 || minutes != 0) {
			if (minutes < 10) {
				sb.append("0" + minutes + ":");
			} else
				sb.append(minutes + ":");
		}
		if (hours != 0 || minutes != 0 || seconds != 0) {
			if (seconds < 10) {
				sb.append("0" + seconds);
			} else
				sb.append(seconds);
		}
		return sb.toString();
	}

	/**
	 * Requests the question set for id. onStart shows a wait dialog, onSuccess parses each row
	 * into questions, and onFinished hides the dialog and shows the current question.
	 */
	private void getData() {
		String path = GuidanceHttpUrl.HOSTURL
        		+"/defaultmakegoodinfo.ashx"+ "?t_id=" + id;
		new AsynHttp (new HttpTask(path, null) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(MyGoodQuestionDetailActivity.this,true,true);
			}
			
			@Override
			public void onSuccess(String result) {
				
				JSONArray jsonArray;
				try {
					// 转换成json数据处理
					jsonArray = new JSONObject(result).getJSONArray("ds");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						parseQuestions(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFinished() {
				// The titles are rebuilt here because questions has only now been filled by
				// onSuccess.
				WaitProgressDialog.hideDialog();
				initGroupTitles();
				// With no parsed questions, no fragment is added and the counter is left
				// unchanged.
				if (questions.size() != 0) {
					final Question question = questions.get(currentQuestion);
					question.setIsExam(false);
					if (question.getIsExam()) {

						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						// A fragment is created only if none exists yet, so a second pass through
						// here does not stack another fragment in the container.
						if(currentFragment==null){
							try {
								currentFragment = new StartFragment();
							} catch (Exception e) {
								e.printStackTrace();
							}
							currentFragment.setQuestion(question,currentQuestion);
							currentFragment.setArguments(getIntent().getExtras());
							ft.add(R.id.fragment_container, currentFragment);
						
						}
						ft.commit();
					} else {
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						// On the first load currentQuestion is 0, so with 8 questions this shows
						// 当前第1题/共8题.
						String text="当前第"+(currentQuestion+1)+"题/共"+questions.size()+"题";
						counttext.setText(text);
						if(currentFragment == null){
							try {
								currentFragment = (QuestionFragment) question.getFragmentClass()
										.newInstance();
							} catch (Exception e) {
								e.printStackTrace();
							}
							currentFragment.setQuestion(question, currentQuestion);
							currentFragment.setArguments(getIntent().getExtras());
							ft.add(R.id.fragment_container,currentFragment);
						}
						
						ft.commit();
					}
				}
			}
			
		});
	}

	/**
	 * 解析问题
	 */
	private void parseQuestions(JSONObject jsonObject) throws JSONException {
		// The t_type string selects the Question subtype; a row whose type matches none of the
		// five blocks adds nothing. Every question takes its id from the t_titleID extra, not from
		// the row.
		String type = jsonObject.getString("t_type");
		// 单选
		if ("单选题".equals(type)) {
			ChoiceQuestion q = new ChoiceQuestion();
			q.setId(t_titleID);
			q.setQuestionTitle(jsonObject.getString("Title"));
			q.setStrType("单选题");
			// Options keep their letter prefix in the text, e.g. AnswerB "x" becomes "B.x".
			String content = "A." + jsonObject.getString("AnswerA");
			q.getOptions().add(content);
			content = "B." + jsonObject.getString("AnswerB");
			q.getOptions().add(content);
			content = "C." + jsonObject.getString("AnswerC");
			q.getOptions().add(content);
			content = "D." + jsonObject.getString("AnswerD");
			q.getOptions().add(content);
			// The answer is stored as whatever JSON value the row holds, without conversion to a
			// string.
			q.setAnswer(jsonObject.get("Answer"));
			q.setFragmentClass(ChoiceQuestionFragment.class);
			q.setKnowText(jsonObject.getString("t_knowtext"));
			q.setOtherContext(jsonObject.getString("t_othercontext"));
			questions.add(q);
		}
		// 多选
		if ("多选题".equals(type)) {
			MultipleChoiceQuestion q = new MultipleChoiceQuestion();
			q.setId(t_titleID);
			q.setQuestionTitle(jsonObject.getString("Title"));
			q.setStrType("多选题");
			String content = "A." + jsonObject.getString("AnswerA");
			q.getOptions().add(content);
			content = "B." + jsonObject.getString("AnswerB");
			q.getOptions().add(content);
			content = "C." + jsonObject.getString("AnswerC");
			q.getOptions().add(content);
			content = "D." + jsonObject.getString("AnswerD");
			q.getOptions().add(content);
			String strAnswer = jsonObject.getString("Answer");
			// Each character of the answer becomes one correct option, so "ABD" gives the list A,
			// B, D.
			for (int i = 0; i < strAnswer.length(); i++) {
				q.getAnswer().add("" + strAnswer.charAt(i));
			}
			q.setFragmentClass(MultipleQuestionFragment.class);
			q.setKnowText(jsonObject.getString("t_knowtext"));
			q.setOtherContext(jsonObject.getString("t_othercontext"));
			questions.add(q);
		}
		// 判断题
		if ("判断题".equals(type)) {
			ChoiceQuestion q = new ChoiceQuestion();
			q.setQuestionTitle(jsonObject.getString("Title"));
			q.setId(t_titleID);
			q.setStrType("判断题");
			q.getOptions().add("A．正确");
			q.getOptions().add("B．错误");
			// An answer of "1" maps to option A (正确); any other value maps to B (错误).
			if (jsonObject.getString("Answer").equals("1")) {
				q.setAnswer("A");
			} else {
				q.setAnswer("B");
			}
			q.setType(QuestionType.TRUE_OR_FALSE);
			q.setFragmentClass(ChoiceQuestionFragment.class);
			q.setKnowText(jsonObject.getString("t_knowtext"));
			q.setOtherContext(jsonObject.getString("t_othercontext"));
			questions.add(q);
		}
		// 填空题
		if ("填空题".equals(type)) {
			BlankQuestion q3 = new BlankQuestion();
			q3.setQuestionTitle(jsonObject.getString("Title"));
			q3.setId(t_titleID);
			q3.setFragmentClass(BlankQuestionFragment.class);
			q3.setStrType("填空题");
			q3.setKnowText(jsonObject.getString("t_knowtext"));
			q3.setOtherContext(jsonObject.getString("t_othercontext"));
			String answer = jsonObject.getString("Answer");
			// The comma-separated answer gives one expected answer per part, and each part gets an
			// empty blank for the user's input, so "x,y" yields two answers and two blanks.
			if (answer != null && answer != "") {
				String[] array = answer.split(",");
				List<String> answerList = q3.getAnswer();
				List<String> blanks = q3.getBlanks();
				for (int i1 = 0; i1 < array.length; i1++) {
					answerList.add(array[i1]);
					blanks.add("");
				}
			}
			questions.add(q3);
		}
		// 简答题
		if ("简答题".equals(type)) {
			EssayQuestion q2 = new EssayQuestion();
			q2.setQuestionTitle(jsonObject.getString("Title"));
			// Essay rows read no Answer field; the answer always starts empty.
			q2.setAnswer("");
			q2.setId(t_titleID);
			q2.setStrType("简答题");
			q2.setFragmentClass(EssayQuestionFragment.class);
			q2.setKnowText(jsonObject.getString("t_knowtext"));
			q2.setOtherContext(jsonObject.getString("t_othercontext"));
			questions.add(q2);
		}
	}

	/**
	 * Shows the question titles in the popup list; each row is a group_item_view whose groupItem
	 * text is the title at that position.
	 */
	class GroupAdapter extends BaseAdapter {
		private List<String> list;
		private Context context;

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

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated for every position, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.group_item_view, null);
			// 设置内容
			TextView groupItem = (TextView) view.findViewById(R.id.groupItem);
			groupItem.setText(list.get(position));
			return view;
		}
	}
}
