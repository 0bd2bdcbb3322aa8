/*
 * Runs a practice paper fetched from the server, either one question at a time for answering or,
 * once the paper counts as fully submitted, as a read-only review list with correct answers and
 * marks. getData requests the paper, parseQuestions turns each JSON entry into a typed Question
 * appended to questions, and onFinished then installs a QuestionFragment for currentQuestion or
 * fills lv_subjects through MyListAdapter. The next, previous and popup-list handlers swap the
 * shown fragment the same way: remove vf, create a new fragment for the target question, and
 * update currentQuestion and the counter together. submit posts one answered question, and
 * submitAll hands the whole list to MyWorkActivity. ExamUtil.isSubmitAll, cleared in onCreate and
 * set in getData, decides which of the two displays onFinished builds.
 */
package com.ralravia.guidance.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.guidance.damain.BlankQuestion;
import com.ralravia.guidance.damain.ChoiceQuestion;
import com.ralravia.guidance.damain.EssayQuestion;
import com.ralravia.guidance.damain.MultipleChoiceQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.guidance.damain.QuestionType;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.EssayImageUpload;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.ExamUtil;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.LineEditText;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed questions and the index of the one on screen; the navigation handlers, the
 * submit path and the review adapter all read these same fields.
 */
public class PracticeActivity extends BaseActivity {
	private Button nextbtn;
	private Button prebtn;
	private Button xuanze;
	private TextView counttext;
	/**
	 * Filled in server order by parseQuestions; currentQuestion indexes it, and rows of both the
	 * popup list and the review list map one-to-one onto its positions.
	 */
	private List<Question> questions = new ArrayList<Question>();
	private RelativeLayout questionView;
	private ListView lv_subjects;
	private View top;

	private LinearLayout nocontentView;
	/**
	 * Zero-based index of the question on screen; the counter shows it plus one, e.g. index 2 of
	 * 10 reads as question 3 of 10. Next stops at size - 1 and previous at 0.
	 */
	private int currentQuestion = 0;

	/**
	 * Letter tag per option position; the review views index this by option position and compare
	 * stored answers against these letters, which caps a question at seven options.
	 */
	public static final String[] optionTags = { "A", "B", "C", "D", "E", "F",
			"G" };
	private PopupWindow pw;
	private ListView questionListView;
	/**
	 * Popup row labels, one per question; initGroupTitles replaces the list, and GroupAdapter
	 * keeps whichever list exists when the popup is first built.
	 */
	private List<String> questionList = new ArrayList<String>();
	/**
	 * Read from the launching intent in onCreate and put into the paper request URL; being static,
	 * it is shared by every instance and outlives this activity.
	 */
	public static String id;// 考试的id
	/**
	 * onCreate replaces it with a fresh empty list each time; this class only resets it.
	 */
	public static List<Map<String, Object>> datas;

	/**
	 * Number of entries in the last paper response, compared with submitCount to decide whether
	 * the paper is fully submitted.
	 */
	private int questionCount = 0;
	private Button submitcurrent;
	private Button submitall;

	/**
	 * Overwritten by every parsed entry, so after parsing it holds the last entry's p_statefull,
	 * or 0 when that key is absent.
	 */
	private int submitCount = 0;

	/**
	 * Fragment currently in fragment_container; each navigation removes it and replaces it with a
	 * new instance in the same transaction.
	 */
	private QuestionFragment vf;

	/**
	 * Reset in onDestroy; the submission checks in this class read ExamUtil.isSubmitAll, not this
	 * field.
	 */
	public static Boolean isSubmitAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		// datas is static, so this drops whatever a previous instance left in it.
		datas = new ArrayList<Map<String, Object>>();
		nextbtn = (Button) findViewById(R.id.nextquestion);
		prebtn = (Button) findViewById(R.id.prequestion);
		counttext = (TextView) findViewById(R.id.counttext);
		submitcurrent = (Button) findViewById(R.id.submitcurrent);
		submitall = (Button) findViewById(R.id.submitall);
		xuanze = (Button) findViewById(R.id.xuanze);
		questionView = (RelativeLayout) findViewById(R.id.questionview);
		nocontentView = (LinearLayout) findViewById(R.id.nocontentview);
		top = findViewById(R.id.practictop);
		lv_subjects = (ListView) findViewById(R.id.lv_subjects);
		// Cleared before loading so a flag from an earlier paper cannot put this one into review
		// mode; getData sets it again if this paper turns out fully submitted.
		ExamUtil.isSubmitAll = false;
		Intent intent = getIntent();
		// The launching intent must carry extras with an id string; getExtras returns null when
		// there are none, and this call would then throw.
		id = intent.getExtras().getString("id");

		// Loading is asynchronous, so the buttons below are wired before any question exists and
		// their handlers guard on the list size or the index.
		getData();

		nextbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stays at the last index; with an empty list currentQuestion + 1 is 1, which is
				// at least the size 0, so only the last-question toast shows.
				if (currentQuestion + 1 >= questions.size()) {
					Toast.makeText(PracticeActivity.this, "已经是最后一题", Toast.LENGTH_SHORT).show();
				} else {
					// Pre-increment moves the index before the lookup, so the new fragment and the
					// counter both see the new position.
					Question question = questions.get(++currentQuestion);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					// Removing the old fragment and adding the new one in a single transaction
					// lets the exit and enter animations play together.
					ft.remove(vf);

					try {
						// Each question names its own fragment class, which is created
						// reflectively through its no-argument constructor and given both the
						// question and its index.
						vf = (QuestionFragment) question.getFragmentClass()
								.newInstance();
						vf.setQuestion(question, currentQuestion);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The fragment gets the same extras the activity was started with, which
					// include the paper id.
					vf.setArguments(getIntent().getExtras());
					ft.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
					ft.add(R.id.fragment_container, vf);
					ft.commit();
					// Counter text uses the one-based position, e.g. index 0 of 5 gives question 1
					// of 5.
					String text = "当前第" + (currentQuestion + 1) + "题/共"
							+ questions.size() + "题";
					counttext.setText(text);
				}
			}
		});

		prebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same as currentQuestion > 0; at the first question the click does nothing and
				// shows no message.
				if (!(currentQuestion - 1 < 0)) {
					Question question = questions.get(--currentQuestion);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					// Animations are mirrored from the next handler so the page slides the other
					// way.
					ft.setCustomAnimations(R.anim.in_from_left,
							R.anim.out_to_right);
					ft.remove(vf);

					try {
						vf = (QuestionFragment) question.getFragmentClass()
								.newInstance();
						vf.setQuestion(question, currentQuestion);
					} catch (Exception e) {
						e.printStackTrace();
					}

					vf.setArguments(getIntent().getExtras());
					ft.add(R.id.fragment_container, vf);
					ft.commit();
					String text = "当前第" + (currentQuestion + 1) + "题/共"
							+ questions.size() + "题";
					counttext.setText(text);
				}

			}
		});
		submitcurrent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (questions.isEmpty()) {// 题目没取到
					return;
				}
				Question q = questions.get(currentQuestion);
				// Only a question whose state equals "done" is sent; any other state shows the
				// not-answered toast and makes no request.
				if (!q.getState().equals("done")) {
					Toast.makeText(PracticeActivity.this, "未作答！", Toast.LENGTH_LONG).show();
				} else {
					submit(q);
				}
			}
		});
		submitall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set by getData when the server reports every question submitted; in
				// that case only the already-submitted notice appears and nothing is sent.
				if (ExamUtil.isSubmitAll) {
					Dialog dialog = new AlertDialog.Builder(
							PracticeActivity.this)
							.setTitle("提示")
							.setMessage("您已经提交过了，请不要重复操作！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					dialog.show();
				} else {
					Dialog dialog = new AlertDialog.Builder(
							PracticeActivity.this)
							.setTitle("提示")
							.setMessage("是否全部提交?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Runs only after the user confirms; the negative
											// button just cancels the dialog.
											submitAll();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create();
					dialog.show();
				}
			}
		});
		xuanze.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is anchored below the tapped button.
				showQuestionListWindow(v);
			}
		});
	}

	/**
	 * Posts one question's answer to the answer endpoint as form parameters; how UserAnswer is
	 * encoded depends on the question type, and success means a reply of exactly "1".
	 */
	private void submit(final Question question) {
		String path = GuidanceHttpUrl.HOSTURL + "/" + "defaultanswer.ashx";
		HashMap<String, String> param = new HashMap<String, String>();
		// UserID is the logged-in user's id, taken from the application singleton.
		param.put("UserID", String.valueOf(ChatApplication.getInstance()
				.getUser_2().getId()));
		param.put("TitleID", question.getId());
		param.put("PaperID", question.getPaperid());
		param.put("mark", question.getP_mark() + "");
		switch (question.getType()) {
		case QuestionType.SINGLE_CHOICE:
			ChoiceQuestion cq = (ChoiceQuestion) question;
			// A single choice with no recorded answer returns before any request, so the user sees
			// no toast at all.
			if (cq.getUserAnswer() != null) {
				param.put("type", "单选题");
				param.put("UserAnswer", cq.getUserAnswer());
			} else {
				return;
			}
			break;
		case QuestionType.MULTIPLE_CHOICE:
			MultipleChoiceQuestion mcq = (MultipleChoiceQuestion) question;
			StringBuffer sb = new StringBuffer();
			// Letters are joined in list order with no separator, e.g. [A, C] becomes AC, the same
			// shape parseQuestions splits per character on load.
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
			// Option A is sent as true and B as false, e.g. a stored A sends "true"; any other
			// letter, including an empty one, sends an empty string.
			if (tcq.getUserAnswer().equals("A")) {
				answer = "true";
			}
			if (tcq.getUserAnswer().equals("B")) {
				answer = "false";
			}
			param.put("UserAnswer", answer);
			break;
		case QuestionType.FILL_IN_BLANK:
			BlankQuestion bq = (BlankQuestion) question;
			StringBuffer bsb = new StringBuffer();
			// Blanks are joined with commas and no trailing comma, e.g. [x, y, z] becomes x,y,z;
			// an empty list sends an empty string. This matches the comma split parseQuestions
			// uses on load.
			for (int i = 0; i < bq.getBlanks().size(); i++) {
				if (i == bq.getBlanks().size() - 1) {
					bsb.append(bq.getBlanks().get(i));
				} else {
					bsb.append(bq.getBlanks().get(i) + ",");
				}
			}
			param.put("type", "填空题");
			param.put("UserAnswer", bsb.toString());
			break;
		case QuestionType.ESSAY:
			EssayQuestion eq = (EssayQuestion) question;
			param.put("type", "简答题");
			// Only the text answer goes in the form; a handwritten image is uploaded separately
			// inside run below.
			param.put("UserAnswer", eq.getStuTextAnswer());
			break;
		}
		// Prints the full parameter map, answer included, to standard output.
		System.out.println(param.toString());
		// onSuccess sets isSubmit only on a reply of exactly "1", and onFinished picks the saved
		// or failed toast from that flag.
		new AsynHttp(new HttpTask(path, param) {
			@Override
			public void run() {
				if (question.getType() == QuestionType.ESSAY) {// 简答题先在这个后台线程上传手写图片,再保存答案
					new EssayImageUpload(question.getPaperid(), question.getId()).run();
				}
				super.run();
			}

			@Override
			public void onSuccess(String result) {
				// The constant is compared first, so a null reply counts as a failure rather than
				// throwing.
				if ("1".equals(result)) {
					question.setSubmit(true);
				}
			};

			@Override
			public void onFinished() {
				if (question.isSubmit()) {
					Toast.makeText(PracticeActivity.this, "保存成功", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(PracticeActivity.this, "保存失败", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	};

	/**
	 * Message codes for messageHandler, which toasts for these two values and ignores any other.
	 */
	public static final int SUCCESS = 1;
	public static final int ERROR = -1;
	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it is
	 * bound to that thread's looper and its toasts run there.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(PracticeActivity.this, "提交成功！", Toast.LENGTH_LONG)
						.show();
				break;
			case ERROR:
				Toast.makeText(PracticeActivity.this, "提交失败！", Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};

	/**
	 * Passes the whole list, the fragment on screen and messageHandler, whose SUCCESS and ERROR
	 * cases show the submit toasts.
	 */
	private void submitAll() {
		MyWorkActivity.submitAll(questions, vf, messageHandler);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the popup list on the first call and reuses it afterwards; because the adapter is
	 * created only then, it keeps the questionList reference current at that moment.
	 */
	public void showQuestionListWindow(View parent) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.question_list, null);
			questionListView = (ListView) view.findViewById(R.id.lvGroup);
			questionListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// A row position equals the question index because initGroupTitles creates one
					// label per question in order; the swap that follows matches the next handler
					// but jumps straight to the tapped index.
					currentQuestion = position;
					Question question = questions.get(position);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					ft.remove(vf);

					try {
						vf = (QuestionFragment) question.getFragmentClass()
								.newInstance();
						vf.setQuestion(question, currentQuestion);
					} catch (Exception e) {
						e.printStackTrace();
					}

					vf.setArguments(getIntent().getExtras());
					ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
					ft.add(R.id.fragment_container, vf);
					ft.commit();
					String text = "当前第" + (currentQuestion + 1) + "题/共"
							+ questions.size() + "题";
					counttext.setText(text);
				}
			});
			GroupAdapter adapter = new GroupAdapter(questionList, this);
			questionListView.setAdapter(adapter);
			int width = wm.getDefaultDisplay().getWidth();
			// Size is chosen on exact display width: 320 pixels gives 150 by 200, and every other
			// width gives 200 by 250.
			if (width == 320) {
				pw = new PopupWindow(view, 150, 200);
			} else if (width == 480) {
				pw = new PopupWindow(view, 200, 250);
			} else {
				pw = new PopupWindow(view, 200, 250);
			}
		}

		// These settings are applied on every show, including when the popup is reused.
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable()); // 点击安卓的返回键，pop可以消失
		// Centres the popup under the anchor, e.g. a 300-pixel button and a 200-pixel popup give
		// 150 - 100 = 50.
		int xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
		Log.i("code", "wm.getDefaultDisplay().getWidth() :"
				+ wm.getDefaultDisplay().getWidth() / 2);
		Log.i("code", "pw.getWidth() :" + pw.getWidth() / 2);
		Log.i("code", xpos + "");
		// Shown 10 pixels below the anchor.
		pw.showAsDropDown(parent, xpos, 10);
	}

	/**
	 * Replaces questionList with one label per question numbered from 1; onFinished calls it after
	 * parsing so labels match the loaded list.
	 */
	public void initGroupTitles() {
		questionList = new ArrayList<String>();
		for (int i = 0; i < questions.size(); i++) {
			questionList.add("第" + (i + 1) + "题");
		}
	}

	/**
	 * Shows the good-question layout in an untitled, centred 400 by 480 dialog without wiring its
	 * buttons; the review views call the overload that takes a Question.
	 */
	public void showPopupWindow() {
		final Dialog dialog = new Dialog(this);
		View view = getLayoutInflater().inflate(
				R.layout.activity_good_question, null);
		// requestWindowFeature must come before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = 400; // 宽度
		lp.height = 480;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Requests the paper for id and the current user; onSuccess parses it and decides whether it
	 * is fully submitted, and onFinished builds either the answering screen or the review list.
	 */
	private void getData() {
		// Both ids go into the query string without URL encoding.
		String path = GuidanceHttpUrl.HOSTURL + "/" + "defaulttestlist.ashx"
				+ "?id=" + id + "&userid="
				+ ChatApplication.getInstance().getUser_2().getId();
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onStart() {
				// The wait dialog is hidden in both branches of onFinished.
				WaitProgressDialog.show(PracticeActivity.this, true, true);
			}

			@Override
			public void onSuccess(String result) {
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(result);
					// Counts every entry, including any that parseQuestions drops for an unknown
					// type, so it can exceed questions.size().
					questionCount = jsonArray.length();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						parseQuestions(jsonObject);
					}
					// submitCount is the last entry's p_statefull, so e.g. 10 entries whose last
					// value is 10 mark the paper fully submitted; an empty array leaves both at 0,
					// which also sets the flag.
					if (questionCount == submitCount) {
						ExamUtil.isSubmitAll = true;
					}
					// Once everything is submitted, both submit buttons stop reacting to clicks.
					submitall.setClickable(!ExamUtil.isSubmitAll);
					submitcurrent.setClickable(!ExamUtil.isSubmitAll);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Picks the display from ExamUtil.isSubmitAll: answering mode with one fragment, or
			// the read-only review list.
			public void onFinished() {
				if (!ExamUtil.isSubmitAll) {
					WaitProgressDialog.hideDialog();
					initGroupTitles();
					// With no questions the question area is hidden and the empty-content view is
					// shown instead.
					if (questions.size() != 0) {
						Question question = questions.get(currentQuestion);
						question.setIsExam(false);
						if (question.getIsExam()) {
							FragmentTransaction ft = getSupportFragmentManager()
									.beginTransaction();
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
						} else {
							FragmentTransaction ft = getSupportFragmentManager()
									.beginTransaction();
							String text = "当前第" + (currentQuestion + 1) + "题/共"
									+ questions.size() + "题";
							counttext.setText(text);
							// A fragment is created only when none exists yet, so a repeated
							// finish does not add a second one; the transaction is committed
							// either way.
							if (vf == null) {
								try {
									vf = (QuestionFragment) question
											.getFragmentClass().newInstance();
								} catch (Exception e) {
									e.printStackTrace();
								}
								vf.setQuestion(question, currentQuestion);
								vf.setArguments(getIntent().getExtras());
								ft.add(R.id.fragment_container, vf);
							}
							ft.commit();
						}
						questionView.setVisibility(View.VISIBLE);
					} else {
						questionView.setVisibility(View.GONE);
						nocontentView.setVisibility(View.VISIBLE);
					}

				} else {
					// Review mode: every question is rendered by MyListAdapter with its correct
					// answer and mark, and the answering area is hidden.
					MyListAdapter listAdapter = new MyListAdapter();
					lv_subjects.setAdapter(listAdapter);
					questionView.setVisibility(View.GONE);
					lv_subjects.setVisibility(View.VISIBLE);
					WaitProgressDialog.hideDialog();
				}
			};
		});
	}

	/**
	 * Builds a base Question from the shared fields, then wraps it in the subtype chosen by p_type
	 * and appends it; an entry whose type matches none of the five labels exactly is dropped.
	 */
	private void parseQuestions(JSONObject jsonObject) throws JSONException {
		String type = jsonObject.optString("p_type");
		// Overwritten on each entry; getData uses only the value from the last one.
		submitCount = jsonObject.optInt("p_statefull");
		String title = jsonObject.optString("Title");
		String titleId = jsonObject.optString("p_titleid");
		String paperid = jsonObject.optString("paperid");
		String mark = jsonObject.optString("p_mark");
		String state = jsonObject.optString("p_state");//标阅状态
		// 获取是否是精品试题
		Boolean isGoodQuestion = jsonObject.optInt("p_isgood") == 1;
		// 获取知识点
		String knowname;
		// isNull is true for a missing key or a JSON null, so these fields become empty strings
		// instead of the text "null" that optString can return for a JSON null.
		if (jsonObject.isNull("p_knowname")) {
			knowname = "";
		} else {
			knowname = jsonObject.optString("p_knowname");
		}
		// 获取知识点补充
		String knowText;
		if (jsonObject.isNull("p_knowtext")) {
			knowText = "";
		} else {
			knowText = jsonObject.optString("p_knowtext");
		}
		// 获取其他字段
		String otherContext;
		if (jsonObject.isNull("p_othercontext")) {
			otherContext = "";
		} else {
			otherContext = jsonObject.optString("p_othercontext");
		}

		String userAnswer;
		if (jsonObject.isNull("p_useranswer")) {
			userAnswer = "";
		} else {
			// Trimmed so comparisons with option letters and the correct answer are not spoiled by
			// surrounding spaces.
			userAnswer = jsonObject.optString("p_useranswer").trim();
		}
		String answer = jsonObject.optString("Answer").trim();
		Question question = new Question(title, answer, titleId, paperid,
				mark,state, userAnswer, knowname, isGoodQuestion, knowText,
				otherContext);
		// Options keep a letter prefix, A. through D.; the review compares the stored answer with
		// optionTags letters, not with this text.
		if ("单选题".equals(type)) {
			ChoiceQuestion cq = new ChoiceQuestion();
			cq.setQuestion(question);
			String option = "A." + jsonObject.optString("AnswerA");
			cq.getOptions().add(option);
			option = "B." + jsonObject.optString("AnswerB");
			cq.getOptions().add(option);
			option = "C." + jsonObject.optString("AnswerC");
			cq.getOptions().add(option);
			option = "D." + jsonObject.optString("AnswerD");
			cq.getOptions().add(option);
			cq.setUserAnswer(userAnswer);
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

			// Answers are stored one letter per character, e.g. "ACD" becomes [A, C, D]; an empty
			// string gives an empty list.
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
			// True/false reuses ChoiceQuestion with its own type set, so submit and MyListAdapter
			// handle it apart from single choice.
			cq.setType(QuestionType.TRUE_OR_FALSE);
			cq.setStrType("判断题");
			cq.setQuestion(question);
			cq.getOptions().add("A．正确");
			cq.getOptions().add("B．错误");
			// A server answer of 1 maps to option A; every other value becomes B.
			if (answer.equals("1")) {
				cq.setAnswer("A");
			} else {
				cq.setAnswer("B");
			}
			// An empty user answer leaves the user answer unset; otherwise 1 maps to A and any
			// other value to B.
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
			blankQuestion.setQuestion(question);//把父类的东西都封装在blankQuestion对象里面
			String[] array;
			// Each comma-separated part gets a matching empty blank, e.g. "3,5" gives answers [3,
			// 5] and blanks ["", ""].
			if ((answer != null) && (!answer.equals(""))) {
				array = answer.split(",");
				List<String> answerList = blankQuestion.getAnswer();
				List<String> blankList = blankQuestion.getBlanks();
				for (int i = 0; i < array.length; i++) {
					answerList.add(array[i]);
					blankList.add("");
				}
			}
			if ((userAnswer != null) && (!userAnswer.equals(""))) {
				// split drops trailing empty strings, so "a,," yields a single entry; the review
				// compares entries with the answer list by index.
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
			// A value ending in .jpg is taken as a handwritten-image path and the text answer set
			// empty; any other dotted value, e.g. 3.5, whose tail is .5, stays text.
			int index = userAnswer.lastIndexOf(".");
			if (index != -1) {
				String temp = userAnswer.substring(index);// 取出最后的字符串
				if (temp.equals(".jpg")) {
					eq.setStuTextAnswer("");
					eq.setStuImageAnswerPath(userAnswer);
				} else {
					eq.setStuTextAnswer(userAnswer);
				}
			} else if (!userAnswer.equals("")) {// 没答的简答题文字答案留null,复查时显示未答
				eq.setStuTextAnswer(userAnswer);
			}

			questions.add(eq);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears this class's static flag; ExamUtil.isSubmitAll is cleared in onCreate.
		isSubmitAll = false;
		super.onDestroy();
	}

	/**
	 * Backs the popup list; getView inflates a fresh row each time and does not reuse convertView.
	 */
	class GroupAdapter extends BaseAdapter {

		private Context context;// 运行上下文
		private List<String> list;// 信息集合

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

	/**
	 * Backs the review list directly from questions and dispatches on question type to one of the
	 * builder methods below, each inflating a fresh view.
	 */
	class MyListAdapter extends BaseAdapter {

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
			switch (question.getType()) {
			case QuestionType.SINGLE_CHOICE:
				view = loadSingleChoiceView(question, position);
				break;
			case QuestionType.MULTIPLE_CHOICE:
				view = loadMultipleChoiceView(question, position);
				break;
			case QuestionType.TRUE_OR_FALSE:
				view = loadTrueFalseView(question, position);
				break;
			case QuestionType.FILL_IN_BLANK:
				view = loadFillInBlankView(question, position);
				break;
			case QuestionType.ESSAY:
				view = loadEssayQuestionView(question, position);
				break;
			case QuestionType.LONGER_ESSAY:
				view = loadLongerEssayView(question, position);
				break;
			}
			return view;
		}

	}

	/**
	 * Inflates the essay layout and wires only its knowledge-point button; the cast requires the
	 * question to be an EssayQuestion.
	 */
	private View loadLongerEssayView(Question question, int position) {
		View view = LayoutInflater.from(PracticeActivity.this).inflate(
				R.layout.fragment_essayquestion, null);
		final EssayQuestion eq = (EssayQuestion) question;
		Button knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKnowNameWindow(eq);

			}
		});
		return view;
	}

	// 展示知识点
	private void showKnowNameWindow(Question cq) {
		// Shows the question's knowledge-point name in an untitled, centred 400 by 280 dialog that
		// its confirm button closes.
		final Dialog dialog = new Dialog(PracticeActivity.this);
		View view = getLayoutInflater().inflate(R.layout.activity_know_name,
				null);
		TextView knowtext = (TextView) view.findViewById(R.id.knowtext);
		knowtext.setText(cq.getP_knowname());
		Button queding = (Button) view.findViewById(R.id.queding);
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = 400; // 宽度
		lp.height = 280;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Builds a read-only single-choice row: options cannot be clicked, the stored letter decides
	 * which one is checked, and the mark compares that letter with the correct one.
	 */
	private View loadSingleChoiceView(Question question, int position) {
		View view = LayoutInflater.from(PracticeActivity.this).inflate(
				R.layout.fragment_choicequestion, null);
		final ChoiceQuestion cq = (ChoiceQuestion) question;
		Button knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKnowNameWindow(cq);
			}
		});
		List<String> optionsList = new ArrayList<String>();
		for (int i = 0; i < cq.getOptions().size(); i++) {
			optionsList.add(cq.getOptions().get(i));
		}
		TextView questionType = (TextView) view
				.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		RadioGroup options = (RadioGroup) view.findViewById(R.id.options);
		TextView answer = (TextView) view.findViewById(R.id.answer);
		View correctImage = view.findViewById(R.id.correctimage);
		View goodQuestionView = view.findViewById(R.id.goodQuestion);
		goodQuestionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(cq);
			}
		});
		// The type heading shows only on the first row or where the type differs from the row
		// above, e.g. rows single, single, multiple show headings on rows 0 and 2; the other
		// builders use the same rule.
		if (position == 0) {
			questionType.setText("单项选择题");
		} else {
			if (questions.get(position - 1).getType() == question.getType()) {
				questionType.setVisibility(View.GONE);
			} else {
				questionType.setText("单项选择题");
			}
		}
		questionTitle.setText((position + 1) + ". " + cq.getQuestionTitle());
		options.removeAllViews();
		for (int i = 0; i < optionsList.size(); i++) {
			String text = optionsList.get(i);
			RadioButton rb = new RadioButton(PracticeActivity.this);
			rb.setClickable(false);
			rb.setText(text);
			rb.setTextColor(getResources().getColor(R.color.textcolor));
			rb.setButtonDrawable(R.drawable.radiobutton);
			// Tags each button with the letter for its position, used to match the stored answer.
			rb.setTag(optionTags[i]);
			if ((cq.getUserAnswer() != null)
					&& (cq.getUserAnswer().equals(optionTags[i]))) {
				rb.setChecked(true);
			}
			options.addView(rb);
		}
		answer.setVisibility(View.VISIBLE);
		answer.setText("正确答案：" + cq.getAnswer());
		correctImage.setVisibility(View.VISIBLE);

		// A null or empty answer shows the unanswered mark; otherwise exact letter equality picks
		// correct or wrong.
		if ((cq.getUserAnswer() != null) && (!cq.getUserAnswer().isEmpty())) {
			if (cq.getUserAnswer().equals(cq.getAnswer())) {
				correctImage.setBackgroundResource(R.drawable.correct);
			} else {
				correctImage.setBackgroundResource(R.drawable.wrong);
			}
		} else {
			correctImage.setBackgroundResource(R.drawable.weida);
		}

		return view;
	}

	/**
	 * Builds a read-only multiple-choice row with check boxes; each box is checked when its letter
	 * is in the user's list.
	 */
	private View loadMultipleChoiceView(Question question, int position) {
		View view = LayoutInflater.from(PracticeActivity.this).inflate(
				R.layout.fragment_mulchoicequestion, null);
		final MultipleChoiceQuestion cq = (MultipleChoiceQuestion) question;
		Button knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKnowNameWindow(cq);
			}
		});
		List<String> optionsList = new ArrayList<String>();
		for (int i = 0; i < cq.getOptions().size(); i++) {
			optionsList.add(cq.getOptions().get(i));
		}
		TextView questionType = (TextView) view
				.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		RadioGroup options = (RadioGroup) view.findViewById(R.id.options);
		TextView answer = (TextView) view.findViewById(R.id.answer);
		View correctImage = view.findViewById(R.id.correctimage);
		View goodQuestionView = view.findViewById(R.id.goodQuestion);
		goodQuestionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(cq);
			}
		});
		if (position == 0) {
			questionType.setText("多项选择题");
		} else {
			if (questions.get(position - 1).getType() == question.getType()) {
				questionType.setVisibility(View.GONE);
			} else {
				questionType.setText("多项选择题");
			}
		}

		questionTitle.setText((position + 1) + ". " + cq.getQuestionTitle());
		options.removeAllViews();
		for (int i = 0; i < optionsList.size(); i++) {
			String text = optionsList.get(i);
			CheckBox rb = new CheckBox(PracticeActivity.this);
			rb.setClickable(false);
			rb.setText(text);
			rb.setTextColor(getResources().getColor(R.color.textcolor));
			rb.setButtonDrawable(R.drawable.radiobutton);
			rb.setTag(optionTags[i]);
			if ((cq.getUserAnswer() != null)
					&& (cq.getUserAnswer().contains(optionTags[i]))) {
				rb.setChecked(true);
			}
			options.addView(rb);
		}

		String stranswer = "";
		for (int i = 0; i < cq.getAnswer().size(); i++) {
			stranswer += cq.getAnswer().get(i);
		}
		answer.setVisibility(View.VISIBLE);
		answer.setText("正确答案：" + stranswer);
		correctImage.setVisibility(View.VISIBLE);
		boolean istrue = true;
		// Correct only when both lists have the same size and each correct letter appears, so
		// order does not matter: [C, A] matches [A, C], but [A, A] against [A, C] fails on C.
		if ((cq.getUserAnswer() != null)
				&& (cq.getUserAnswer().size() == cq.getAnswer().size())) {
			for (int i = 0; i < cq.getAnswer().size(); i++) {
				if (!cq.getUserAnswer().contains(cq.getAnswer().get(i))) {
					istrue = false;
					break;
				}
			}
		} else {
			istrue = false;
		}

		// An empty user list shows the unanswered mark regardless of the comparison above.
		if ((cq.getUserAnswer() != null) && (cq.getUserAnswer().size() >= 1)) {
			if (istrue) {
				correctImage.setBackgroundResource(R.drawable.correct);
			} else {
				correctImage.setBackgroundResource(R.drawable.wrong);
			}
		} else {
			correctImage.setBackgroundResource(R.drawable.weida);
		}

		return view;

	}

	private View loadFillInBlankView(Question question, int position) {
		View view = LayoutInflater.from(PracticeActivity.this).inflate(
				R.layout.fragment_blankquestion, null);
		final BlankQuestion bq = (BlankQuestion) question;
		Button knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKnowNameWindow(bq);
			}
		});
		TextView questionType = (TextView) view
				.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		LinearLayout blanks = (LinearLayout) view.findViewById(R.id.blanks);
		TextView answer = (TextView) view.findViewById(R.id.answer);
		View correctImage = view.findViewById(R.id.correctimage);
		View goodQuestionView = view.findViewById(R.id.goodQuestion);
		goodQuestionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(bq);
			}
		});
		if (position == 0) {
			questionType.setText("填空题");
		} else {
			if (questions.get(position - 1).getType() == question.getType()) {
				questionType.setVisibility(View.GONE);
			} else {
				questionType.setText("填空题");
			}
		}
		String text = bq.getQuestionTitle();
		// Each & in the title marks a blank and is shown as an underline.
		text = text.replaceAll("&", "________");
		questionTitle.setText((position + 1) + "." + text);
		blanks.removeAllViews();// 清空
		// One disabled field per correct answer, filled with the user's entry at the same index
		// when there is one, blue if it matches exactly and red otherwise; e.g. answers [3, 5]
		// with entries [3, 4] show blue then red.
		for (int i = 0; i < bq.getAnswer().size(); i++) {
			LineEditText et = new LineEditText(PracticeActivity.this, null);
			et.setBackgroundDrawable(null);
			et.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if ((bq.getUserAnswer() != null)
					&& (bq.getUserAnswer().size() > i)) {
				et.setText(bq.getUserAnswer().get(i));
				if (bq.getUserAnswer().get(i).equals(bq.getAnswer().get(i))) {
					et.setTextColor(getResources().getColor(R.color.blue));
				} else {
					et.setTextColor(getResources().getColor(R.color.red));
				}
			}
			et.setEnabled(false);
			blanks.addView(et);
		}
		String stranswer = "";
		for (int i = 0; i < bq.getAnswer().size(); i++) {
			stranswer += bq.getAnswer().get(i) + "\t ";
		}
		answer.setVisibility(View.VISIBLE);
		answer.setText("正确答案：" + stranswer);
		correctImage.setVisibility(View.VISIBLE);

		boolean istrue = true;
		// All entries must match by count and position; in the example above 4 differs from 5, so
		// the mark is wrong.
		if ((bq.getUserAnswer() != null)
				&& (bq.getUserAnswer().size() == bq.getAnswer().size())) {
			for (int i = 0; i < bq.getAnswer().size(); i++) {
				if (!bq.getUserAnswer().get(i).equals(bq.getAnswer().get(i))) {
					istrue = false;
					break;
				}
			}
		} else {
			istrue = false;
		}

		if ((bq.getUserAnswer() != null) && (bq.getUserAnswer().size() >= 1)) {
			if (istrue) {
				correctImage.setBackgroundResource(R.drawable.correct);
			} else {
				correctImage.setBackgroundResource(R.drawable.wrong);
			}
		} else {
			correctImage.setBackgroundResource(R.drawable.weida);
		}

		return view;
	}

	/**
	 * Same layout and marking as single choice; the correct answer shows as the A or B that
	 * parseQuestions derived.
	 */
	private View loadTrueFalseView(Question question, int position) {
		View view = LayoutInflater.from(PracticeActivity.this).inflate(
				R.layout.fragment_choicequestion, null);
		final ChoiceQuestion cq = (ChoiceQuestion) question;
		Button knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKnowNameWindow(cq);// 展示知识点
			}
		});
		List<String> optionsList = new ArrayList<String>();
		for (int i = 0; i < cq.getOptions().size(); i++) {
			optionsList.add(cq.getOptions().get(i));
		}
		TextView questionType = (TextView) view
				.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		RadioGroup options = (RadioGroup) view.findViewById(R.id.options);
		TextView answer = (TextView) view.findViewById(R.id.answer);
		View correctImage = view.findViewById(R.id.correctimage);
		View goodQuestionView = view.findViewById(R.id.goodQuestion);
		goodQuestionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(cq);
			}
		});
		if (position == 0) {
			questionType.setText("判断题");
		} else {
			if (questions.get(position - 1).getType() == question.getType()) {
				questionType.setVisibility(View.GONE);
			} else {
				questionType.setText("判断题");
			}
		}
		questionTitle.setText((position + 1) + ". " + cq.getQuestionTitle());
		options.removeAllViews();
		for (int i = 0; i < optionsList.size(); i++) {
			String text = optionsList.get(i);
			RadioButton rb = new RadioButton(PracticeActivity.this);
			rb.setClickable(false);
			rb.setText(text);
			rb.setTextColor(getResources().getColor(R.color.textcolor));
			rb.setButtonDrawable(R.drawable.radiobutton);
			rb.setTag(optionTags[i]);
			if ((cq.getUserAnswer() != null)
					&& (cq.getUserAnswer().equals(optionTags[i]))) {
				rb.setChecked(true);
			}
			options.addView(rb);
		}
		answer.setVisibility(View.VISIBLE);
		answer.setText("正确答案：" + cq.getAnswer());
		correctImage.setVisibility(View.VISIBLE);
		if ((cq.getUserAnswer() != null) && (!cq.getUserAnswer().isEmpty())) {
			if (cq.getUserAnswer().equals(cq.getAnswer())) {
				correctImage.setBackgroundResource(R.drawable.correct);
			} else {
				correctImage.setBackgroundResource(R.drawable.wrong);
			}
		} else {
			correctImage.setBackgroundResource(R.drawable.weida);
		}
		return view;
	}

	/**
	 * Shows the text answer or handwritten image beside the reference answer; the grading state
	 * picks the unmarked or marked icon, and only an unmarked answer gets a button that opens
	 * TeacherTuyaActivity.
	 */
	private View loadEssayQuestionView(Question question, final int position) {
		View view = LayoutInflater.from(PracticeActivity.this).inflate(
				R.layout.fragment_essayquestion, null);
		final EssayQuestion eq = (EssayQuestion) question;
		Button knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKnowNameWindow(eq);
			}
		});
		TextView questionType = (TextView) view
				.findViewById(R.id.questionType);
		TextView questionTitle = (TextView) view
				.findViewById(R.id.questionTitle);
		final EditText et_answer = (EditText) view.findViewById(R.id.et_answer);
		final ImageView iv_answer = (ImageView) view
				.findViewById(R.id.iv_answer);
		ImageView iv_jianpan = (ImageView) view.findViewById(R.id.iv_jianpan);
		final ImageView iv_shouxie = (ImageView) view
				.findViewById(R.id.iv_shouxie);
		TextView answer = (TextView) view.findViewById(R.id.answer);
		View correctImage = view.findViewById(R.id.correctimage);
		View goodQuestionView = view.findViewById(R.id.goodQuestion);
		goodQuestionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(eq);
			}
		});
		if (position == 0) {
			questionType.setText("简答题");
		} else {
			if (questions.get(position - 1).getType() == question.getType()) {
				questionType.setVisibility(View.GONE);
			} else {
				questionType.setText("简答题");
			}
		}
		questionTitle.setText((position + 1) + ". " + eq.getQuestionTitle());
		answer.setVisibility(View.VISIBLE);
		answer.setText("参考答案：" + eq.getAnswer());
		correctImage.setVisibility(View.VISIBLE);

		iv_jianpan.setVisibility(View.GONE);
		iv_shouxie.setVisibility(View.GONE);
		// Both null means unanswered; this relies on parseQuestions leaving the text null for an
		// empty answer.
		if ((eq.getStuImageAnswerPath() == null)
				&& (eq.getStuTextAnswer() == null)) {
			iv_answer.setVisibility(View.GONE);
			et_answer.setVisibility(View.GONE);
			iv_shouxie.setVisibility(View.GONE);
			correctImage.setBackgroundResource(R.drawable.weida);
		} else {
			if (eq.getStuTextAnswer() != null) {
				et_answer.setVisibility(View.VISIBLE);
				et_answer.setEnabled(false);
				et_answer.setText(eq.getStuTextAnswer());
				iv_answer.setVisibility(View.GONE);
			}

			// When an image path exists it wins over the text, because this block runs second and
			// hides the text field.
			if (eq.getStuImageAnswerPath() != null) {
				et_answer.setVisibility(View.GONE);
				iv_answer.setVisibility(View.VISIBLE);
				// The cache path combines paper id, title id and user id, so each student's
				// drawing for a question has its own file.
				final String dirPath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/campusChat/tuya/"
						+ "paper"
						+ eq.getPaperid()
						+ "/title"
						+ eq.getId();
				final String fileName = "student"
						+ ChatApplication.getInstance().getUser_2().getId()
						+ ".jpg";
				// A cached file is shown at once; otherwise the image is downloaded on a new
				// thread and shown through runOnUiThread, because views may only be changed on the
				// UI thread.
				final Bitmap bmp = BitmapFactory.decodeFile(dirPath + "/"
						+ fileName, null);
				if (bmp != null) {
					iv_answer.setImageBitmap(bmp);
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							DownLoadManager.getImageFromServer(
									eq.getStuImageAnswerPath(), dirPath,
									fileName);
							final Bitmap bmp = BitmapFactory.decodeFile(
									dirPath + "/" + fileName, null);
							// A failed download or decode leaves the image view empty with no
							// message.
							if (bmp != null) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										iv_answer.setImageBitmap(bmp);
									}
								});
							}
						}
					}).start();
				}

			}

			// Only state "0" shows the unmarked icon and the marking button; any other value,
			// including empty, shows the marked icon.
			if ("0".equals(eq.getState())) {
				correctImage.setBackgroundResource(R.drawable.weiyue);
				iv_shouxie.setVisibility(View.VISIBLE);
				iv_shouxie.setImageResource(R.drawable.piyue);
				iv_shouxie.setBackgroundResource(R.drawable.piyue);
				iv_shouxie.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PracticeActivity.this,
								TeacherTuyaActivity.class);
						Bundle bundle = new Bundle();
						// The bundle carries the ids, title, type and both answer forms for this
						// question; position is its row index in the review list.
						bundle.putLong("stuID", ChatApplication.getInstance()
								.getUser_2().getId());
						bundle.putString("paperID", eq.getPaperid());
						bundle.putString("titleID", eq.getId());
						bundle.putString("questionTitle", eq.getQuestionTitle());
						bundle.putString("questionType",
								eq.getType() + "");
						bundle.putString("stuTextAnswer",
								eq.getStuTextAnswer());
						bundle.putString("stuImageAnswerPath",
								eq.getStuImageAnswerPath());
						bundle.putInt("position", position);
						intent.putExtras(bundle);
						startActivityForResult(intent, 40);
					}
				});
			} else {
				correctImage.setBackgroundResource(R.drawable.yiyue);
				iv_shouxie.setVisibility(View.GONE);
			}
		}
		return view;
	}

	// 精品试题
	public void showPopupWindow(final Question cq) {
		// Edits one question's good-question flag and notes: the dialog is prefilled from the
		// question, and confirming updates the question locally and then posts to the make-good
		// endpoint.
		final Dialog dialog = new Dialog(this);
		View view = getLayoutInflater().inflate(
				R.layout.activity_good_question, null);
		Button queding = (Button) view.findViewById(R.id.queding);
		Button quxiao = (Button) view.findViewById(R.id.quxiao);
		final EditText knowtext = (EditText) view.findViewById(R.id.knowtext);
		final EditText othercontext = (EditText) view
				.findViewById(R.id.othercontext);
		final CheckBox flag = (CheckBox) view.findViewById(R.id.isgoodquestion);
		knowtext.setText(cq.getKnowText());
		othercontext.setText(cq.getOtherContext());
		// A null flag is shown checked, so a question with no flag is offered as good by default.
		if (cq.getIsGoodQuestion() == null) {
			flag.setChecked(true);
		} else {
			flag.setChecked(cq.getIsGoodQuestion());
		}
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The question is updated before the request, so it keeps the edited text even if
				// the save fails.
				cq.setKnowText(knowtext.getText().toString());
				cq.setOtherContext(othercontext.getText().toString());
				String path = GuidanceHttpUrl.HOSTURL + "/"
						+ "defaultmakegood.ashx";
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("UserID", String.valueOf(ChatApplication
						.getInstance().getUser_2().getId()));
				// Type is the label from getStrType, which parseQuestions sets explicitly for
				// true/false questions.
				param.put("Type", cq.getStrType());
				param.put("knowtext", knowtext.getText().toString());
				param.put("othercontext", othercontext.getText().toString());
				param.put("TitleID", cq.getId());
				if (flag.isChecked()) {
					cq.setIsGoodQuestion(true);
					param.put("flag", "1");
				} else {
					cq.setIsGoodQuestion(false);
					param.put("flag", "0");
				}
				param.put("TitleName", cq.getQuestionTitle());
				new AsynHttp(new HttpTask(path, param) {
					@Override
					public void onStart() {
						WaitProgressDialog
								.show(PracticeActivity.this, true, true);
					}

					@Override
					public void onSuccess(final String result) {
						// The toast is posted through runOnUiThread; a reply of exactly "1" shows
						// saved and anything else shows failed.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String tip = "保存失败";
								if (result.equals("1")) {
									tip = "保存成功";
								}
								Toast.makeText(PracticeActivity.this, tip, Toast.LENGTH_LONG)
										.show();
							}
						});
					}

					// The wait dialog is hidden and the edit dialog closed whenever onFinished
					// runs; onError also hides the wait dialog and shows the failed toast.
					@Override
					public void onFinished() {
						WaitProgressDialog.hideDialog();
						dialog.cancel();
					}

					@Override
					public void onError() {
						WaitProgressDialog.hideDialog();
						String tip = "保存失败";
						Toast.makeText(PracticeActivity.this, tip, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Fixed 400 by 600 size, centred on screen.
		lp.width = 400; // 宽度
		lp.height = 600;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}
