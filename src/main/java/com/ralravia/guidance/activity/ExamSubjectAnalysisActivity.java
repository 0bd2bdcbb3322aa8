/*
 * Shows the analysis of one exam question, picked from ExamAnalysisActivity.datas by the "item"
 * extra. It renders the title, any options and the correct answer, then asks the server for the
 * spread of answers and each student's submission state for a set of group ids. Results go into
 * the shared lists answers and states, which the bar-chart adapter and the student-grid adapter
 * read directly. So each reload clears and refills those lists in place, then refreshes the
 * adapters. The class popup narrows contacts and groupid and reloads, tapping a bar opens
 * ExamSubjectAnalysis2Activity, and tapping a student shows that student's answer in a dialog.
 */
package com.ralravia.guidance.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.guidance.damain.BlankQuestion;
import com.ralravia.guidance.damain.ChoiceQuestion;
import com.ralravia.guidance.damain.EssayQuestion;
import com.ralravia.guidance.damain.MultipleChoiceQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.guidance.damain.QuestionType;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FormatData;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教师-测验分析 （单个题目的分析）
 * 
 */
public class ExamSubjectAnalysisActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private RadioGroup options;
	private TextView questionTitle;
	private TextView answer;
	private TextView groupAll;
	private ListView lvGroup;

	private LinearLayout banjiBtn;// 班级

	/**
	 * Built lazily on the first showPopupWindow call and reused afterwards, so its size and
	 * content view are fixed at first show.
	 */
	private PopupWindow pw;

	private NoScrollGridView gv_students;
	private NoScrollListView lv_zhuzhuangtu;
	private LinearLayout ll_answers;

	/**
	 * Letter tags given to option buttons by position; a choice question can show at most seven
	 * options, since index i goes straight into this array.
	 */
	public final static String[] optionTags = { "A", "B", "C", "D", "E", "F",
			"G" };

	private Question question;

	/**
	 * groups holds only student groups found by initContacts; contacts is whatever the grid shows
	 * and is replaced wholesale when a single group is picked.
	 */
	List<Group> groups;
	List<Contact> contacts;
	/**
	 * Filled in onCreate and read in MyListAdapter.getView to size bars, so it must be set before
	 * any adapter is created.
	 */
	DisplayMetrics dm;

	/**
	 * One map per distinct answer with keys answer, counts and total; the bar list and its click
	 * handler both index it by row position.
	 */
	List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
	/**
	 * One map per student with keys useranswer, state and stuID; state codes 0 to 4 are read as in
	 * GridViewStudentAdapter.getView.
	 */
	List<Map<String, Object>> states = new ArrayList<Map<String, Object>>();

	/**
	 * Bar colours, used in turn by row position modulo seven, so the eighth answer reuses red.
	 */
	public static final int[] colors = { R.color.red, R.color.green,
			R.color.yellow, R.color.blue, R.color.aqua, R.color.orange,
			R.color.dgray };

	/**
	 * Sent as groupID: a comma-separated list of all student group ids after initContacts, or a
	 * single id after one group is picked.
	 */
	String groupid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.subject_analysis);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// initWidget must run first because initContacts may hide banjiBtn.
		initWidget();
		initContacts();

		// Defaults to row 0 and depends on ExamAnalysisActivity.datas already holding a map with a
		// "question" entry at that index.
		int item = this.getIntent().getIntExtra("item", 0);
		question = (Question) ExamAnalysisActivity.datas.get(item).get(
				"question");

		// Blanks are marked with "&" in the title; each becomes a line, e.g. "2+&=4" is shown as
		// "2+_______=4".
		if (question instanceof BlankQuestion) {
			questionTitle.setText(question.getQuestionTitle().replaceAll("&",
					"_______"));
		} else {
			questionTitle.setText(question.getQuestionTitle());
		}

		// Options of both choice types are drawn as radio buttons for display only; clicks are
		// turned off on each button and on the group.
		if (question instanceof ChoiceQuestion
				|| question instanceof MultipleChoiceQuestion) {
			options.removeAllViews();
			List<String> optionTitles;
			if (question instanceof ChoiceQuestion) {
				ChoiceQuestion cquestion = (ChoiceQuestion) question;
				optionTitles = cquestion.getOptions();
			} else {
				MultipleChoiceQuestion cquestion = (MultipleChoiceQuestion) question;
				optionTitles = cquestion.getOptions();
			}
			for (int i = 0; i < optionTitles.size(); i++) {
				String text = optionTitles.get(i);
				RadioButton rb = new RadioButton(this);
				rb.setText(text);
				rb.setTextColor(getResources().getColor(R.color.textcolor));
				rb.setButtonDrawable(R.drawable.radiobutton);
				rb.setTag(optionTags[i]);
				rb.setClickable(false);
				options.addView(rb);
			}
			options.setClickable(false);
		} else {
			options.setVisibility(View.GONE);
		}

		// Essay questions show a reference answer; multiple-choice and fill-in-blank questions can
		// hold several answers, so they use getStringAnswers.
		if (question.getType() == QuestionType.ESSAY)
			answer.setText("参考答案：" + question.getAnswer());
		else if (question.getType() == QuestionType.MULTIPLE_CHOICE)
			answer.setText("正确答案："
					+ ((MultipleChoiceQuestion) question).getStringAnswers());
		else if (question.getType() == QuestionType.FILL_IN_BLANK)
			answer.setText("正确答案："
					+ ((BlankQuestion) question).getStringAnswers());
		else
			answer.setText("正确答案：" + question.getAnswer());

		// First load uses the groupid built by initContacts, covering every student group.
		getAnswersAndStates(question, groupid);

		// 统计图点击监听
		lv_zhuzhuangtu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpterView, View view,
					int position, long id) {
				// Only bars that at least one student chose open the detail screen, which receives
				// the answer text to show who gave it.
				if ((Integer) answers.get(position).get("counts") > 0) {
					Intent intent = new Intent(ExamSubjectAnalysisActivity.this,
							ExamSubjectAnalysis2Activity.class);
					intent.putExtra("titleID", question.getId());
					intent.putExtra("pagerID", question.getPaperid());
					intent.putExtra("useranswer", answers.get(position).get(
							"answer").toString());
					intent.putExtra("typename", question.getType() + "");
					startActivity(intent);
				}
			}
		});

		// 学生信息点击监听
		gv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpterView, View view,
					int position, long id) {
				// The grid position indexes contacts, the same list the grid adapter reads, so the
				// two stay aligned.
				final Contact contact = contacts.get(position);
				int state = 0;
				String answer = "";
				// Linear search of states by student id; if no entry matches, state stays 0 and
				// the not-submitted toast is shown instead of a dialog.
				for (int i = 0; i < states.size(); i++) {
					int stuid = (Integer) states.get(i).get("stuID");
					if (contact.getUserid() == stuid) {
						state = (Integer) states.get(i).get("state");
						answer = states.get(i).get("useranswer").toString();
						break;
					}
				}

				final String stuAnswer = answer;
				if (state > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExamSubjectAnalysisActivity.this);
					builder.setTitle(contact.getName() + "的答案：");

					if (answer.contains("http://")) {
						final String dirPath = Environment.getExternalStorageDirectory()
								.getPath() + "/campusChat/tuya/paper"+question.getPaperid()+"/title"+question.getId();
						final String fileName = "student" + contact.getUserid()
								+ ".jpg";
						final ImageView image_answer = new ImageView(
								ExamSubjectAnalysisActivity.this);
						builder.setView(image_answer);
						// The download and decode run off the UI thread and the bitmap is posted
						// back with runOnUiThread; the dialog opens with an empty image that fills
						// in later, and stays empty if decodeFile returns null.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 下载图片到local,并获取bitmap
								DownLoadManager.getImageFromServer(stuAnswer, dirPath,
										fileName);
								final Bitmap bmp = BitmapFactory.decodeFile(dirPath + "/"
										+ fileName, null);
								// 显示图片到dialog
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										image_answer.setImageBitmap(bmp);
									}
								});
							}
						}).start();
					} else {
						// The text "null" is treated as no answer and shown as a blank paper.
						if (answer == null || "null".equals(answer))
							builder.setMessage("未作答，空白卷");
						else
							builder.setMessage(answer);
					}

					// State 3 (subjective, not yet marked) adds a marking button; its handler
					// casts the question to EssayQuestion, so this path expects an essay question.
					if (state == 3)
						builder.setPositiveButton("批阅",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												ExamSubjectAnalysisActivity.this,
												TeacherTuyaActivity.class);
										Bundle bundle = new Bundle();
										bundle.putLong("stuID",
												contact.getUserid());
										EssayQuestion question = (EssayQuestion) ExamSubjectAnalysisActivity.this.question;
										bundle.putString("paperID",
												question.getPaperid());
										bundle.putString("titleID",
												question.getId());
										bundle.putString("questionTitle",
												question.getQuestionTitle());
										bundle.putString("questionType",
												question.getType() + "");
										// Exactly one of the two answer extras is set: text for a
										// non-empty plain answer, or the URL for an image answer.
										bundle.putString("stuTextAnswer", stuAnswer == null || "null".equals(stuAnswer)
												|| stuAnswer.contains("http://") ? null : stuAnswer);
										bundle.putString(
												"stuImageAnswerPath",
												stuAnswer.contains("http://") ? stuAnswer : null);
										intent.putExtras(bundle);
										startActivity(intent);
										dialog.dismiss();
									}
								});
					else
						builder.setPositiveButton(R.string.app_exit_ok, null);
					builder.create().show();
				} else {
					// Reached for state 0, either reported by the server or defaulted because no
					// entry matched.
					Toast.makeText(
							ExamSubjectAnalysisActivity.this,
							contact.getName() + "尚未提交作业", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.banji:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	public void initWidget() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		options = (RadioGroup) findViewById(R.id.options);

		questionTitle = (TextView) findViewById(R.id.questionTitle);
		answer = (TextView) findViewById(R.id.answer);
		gv_students = (NoScrollGridView) findViewById(R.id.gv_students);
		lv_zhuzhuangtu = (NoScrollListView) findViewById(R.id.lv_zhuzhangtu);
		banjiBtn = (LinearLayout) findViewById(R.id.banji);
		ll_answers = (LinearLayout) findViewById(R.id.ll_answers);

		iv_back.setOnClickListener(this);
		banjiBtn.setOnClickListener(this);

		// Start empty so the adapters' getCount works even before initContacts fills them.
		groups = new ArrayList<Group>();
		contacts = new ArrayList<Contact>();
	}

	/**
	 * 获取联系人
	 */
	public void initContacts() {
		// Reset because the loop below appends to it.
		groupid = "";
		List<Group> allgroups = ChatApplication.getInstance().getGroups();
		groups = new ArrayList<Group>();
		contacts = new ArrayList<Contact>();

		if (allgroups != null && allgroups.size() > 0) {
			for (Group group : allgroups) {
				// Only groups whose name contains "学生" count; each id gets a trailing comma, e.g.
				// ids 3 and 7 give "3,7," which is trimmed below to "3,7".
				if (group.getName().contains("学生")){
					groups.add(group);
					groupid += group.getGroupid()+",";
					List<Contact> cons = ChatApplication.getInstance()
							.getContactMap().get(group.getName());
					if (cons != null && cons.size() > 0) {
						contacts.addAll(cons);
					}
				}
			}
			if(groupid.length()>0){
				groupid = groupid.substring(0,groupid.length()-1);
			}
		} else {
			// With no groups, the class picker is hidden, groupid stays empty and the grid has no
			// students.
			banjiBtn.setVisibility(View.GONE);
		}
	}

	// 获取答案和提交情况
	public void getAnswersAndStates(Question question, String groupid) {
		// Lists are cleared and adapters notified before the request, so old rows vanish during
		// the load; MyListAdapter's notify also resets maxrate.
		answers.clear();
		states.clear();
		if (lv_zhuzhuangtu.getAdapter() != null) {
			((MyListAdapter) lv_zhuzhuangtu.getAdapter()).notifyDataSetChanged();
		}
		if (gv_students.getAdapter() != null) {
			((GridViewStudentAdapter) gv_students.getAdapter()).notifyDataSetChanged();
		}
		String path = GuidanceHttpUrl.HOSTURL + "/defaulttestinfo.ashx";

		HashMap<String, String> params = new HashMap<String, String>();
		System.out.println("***********pagerId*************"+question.getPaperid());
		System.out.println("***********titleID*************"+question.getId());
		System.out.println("***********typename*************"+question.getType());
		System.out.println("***********groupid*************"+groupid);
		params.put("pagerID", question.getPaperid());
		params.put("titleID", question.getId());
		params.put("typename", question.getType() + "");
		params.put("groupID", groupid);
		// onStart shows the wait dialog, onSuccess only fills the lists, and onFinished builds or
		// refreshes the adapters and hides the dialog.
		new AsynHttp(new HttpTask(path, params) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(ExamSubjectAnalysisActivity.this, true,
						true);
			}

			@Override
			public void onSuccess(String response) {
				try {
					// A missing array leaves its list empty; a parse error is printed and whatever
					// rows were added before it stay in the lists.
					JSONObject jsonobj = new JSONObject(response);
					JSONArray answersJSON = jsonobj.optJSONArray("answers");
					JSONArray statesJSON = jsonobj.optJSONArray("states");
					int i = 0;
					// 获取所有答案
					if (answersJSON != null) {
						for (i = 0; i < answersJSON.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject json = (JSONObject) answersJSON.get(i);
							map.put("answer", json.optString("answer"));
							map.put("counts", json.optInt("counts"));
							map.put("total", json.optInt("total"));
							answers.add(map);
						}
					}
					// 获取学生提交情况
					if (statesJSON != null) {
						for (i = 0; i < statesJSON.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject json = (JSONObject) statesJSON.get(i);
							map.put("useranswer", json.optString("useranswer"));
							// Missing state or stuID become 0, which the grid shows as not
							// submitted.
							map.put("state", json.optInt("state", 0));
							map.put("stuID", json.optInt("stuID", 0));
							states.add(map);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// 显示答案
				if (answers != null && answers.size() > 0) {
					ll_answers.setVisibility(View.VISIBLE);
					MyListAdapter listAdapter = (MyListAdapter) lv_zhuzhuangtu
							.getAdapter();
					// Adapters are created on the first load and only notified afterwards;
					// MyListAdapter's override recomputes maxrate at that point.
					if (listAdapter == null) {
						listAdapter = new MyListAdapter(
								ExamSubjectAnalysisActivity.this);
						lv_zhuzhuangtu.setAdapter(listAdapter);
					} else {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					ll_answers.setVisibility(View.GONE);
				}

				// The grid is refreshed even when states is empty, so every contact then shows the
				// not-submitted icon.
				GridViewStudentAdapter gridAdapter = (GridViewStudentAdapter) gv_students
						.getAdapter();
				if (gridAdapter == null) {
					gridAdapter = new GridViewStudentAdapter(
							ExamSubjectAnalysisActivity.this);
					gv_students.setAdapter(gridAdapter);
				} else {
					gridAdapter.notifyDataSetChanged();
				}
				WaitProgressDialog.hideDialog();
			}
		});
	}

	/**
	 * 弹出popupwindow，显示组别
	 */
	public void showPopupWindow(View parent) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.subject_list, null);
			groupAll = (TextView) view.findViewById(R.id.groupAll);
			lvGroup = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter adapter = new GroupAdapter(groups,
					ExamSubjectAnalysisActivity.this);
			lvGroup.setAdapter(adapter);
			int width = wm.getDefaultDisplay().getWidth();
			// A 320-pixel-wide display gets a 150x200 popup; every other width gets 200x300.
			if (width == 320) {
				pw = new PopupWindow(view, 150, 200);
			} else if (width == 480) {
				pw = new PopupWindow(view, 200, 300);
			} else {
				pw = new PopupWindow(view, 200, 300);
			}

		}

		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Centres the popup under the button, e.g. a 300-pixel button and a 200-pixel popup give
		// an offset of 50.
		int xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
		Log.i("code", "wm.getDefaultDisplay().getWidth() :"
				+ wm.getDefaultDisplay().getWidth() / 2);
		Log.i("code", "pw.getWidth() :" + pw.getWidth() / 2);
		Log.i("code", xpos + "");
		pw.showAsDropDown(parent, xpos, 10);
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (pw != null) {
					pw.dismiss();
				}
				// Picking a group shows only that group's members and reloads with its single id;
				// a group missing from the contact map gives an empty grid.
				contacts = ChatApplication.getInstance().getContactMap()
						.get(groups.get(position).getName());
				if (contacts == null) {
					contacts = new ArrayList<Contact>();
				}
				groupid = groups.get(position).getGroupid();
				getAnswersAndStates(question,groupid);
			}
		});
		groupAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw != null) {
					pw.dismiss();
				}
				// "All" rebuilds contacts and groupid from every student group before reloading.
				initContacts();
				getAnswersAndStates(question,groupid);
			}
		});
	}

	// 学生提交情况GridView适配器
	class GridViewStudentAdapter extends BaseAdapter {
		private Context mContext;

		public GridViewStudentAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views carry their ViewHolder in the tag, so the three child lookups run
			// only once per inflated view.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gridview_student_item, null);
				holder = new ViewHolder();
				holder.itemText = (TextView) convertView
						.findViewById(R.id.ItemText);
				holder.itemImage = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.itemImageState = (ImageView) convertView
						.findViewById(R.id.ItemImageState);
				convertView.setTag(holder);
			}
			holder.itemText.setText(contacts.get(position).getName());
			holder.itemImageState.setVisibility(View.VISIBLE);

			Contact contact = contacts.get(position);
			// Same lookup as the grid click handler: the first states entry whose stuID matches
			// gives the state, defaulting to 0.
			int state = 0;
			for (int i = 0; i < states.size(); i++) {
				int stuid = (Integer) states.get(i).get("stuID");
				if (contact.getUserid() == stuid) {
					state = (Integer) states.get(i).get("state");
					break;
				}
			}

			switch (state) {
			case 0:
				// 未提交
				holder.itemImageState.setImageResource(R.drawable.weijiao);
				break;
			case 1:
				// 客观题答案正确
				holder.itemImageState.setImageResource(R.drawable.dui);
				break;
			case 2:
				// 客观题答案错误
				holder.itemImageState.setImageResource(R.drawable.cuo);
				break;
			case 3:
				// 主观题-未阅
				holder.itemImageState.setImageResource(R.drawable.weiyue2);
				break;
			case 4:
				// 主观题-已阅
				holder.itemImageState.setImageResource(R.drawable.yiyue2);
				break;
			}

			Drawable drawable;
			// The avatar comes from a local cache file named by user id; if it cannot be decoded,
			// the default portrait is used.
			String filepath = Environment.getExternalStorageDirectory()
					.getPath() + "/campusChat/head/" + contacts.get(position).getUserid() + ".png";
			Bitmap bmp = BitmapFactory.decodeFile(filepath, null);
			if (bmp != null) {
				drawable = new BitmapDrawable(bmp);
			} else {
				drawable = mContext.getResources().getDrawable(
						R.drawable.portrait);
			}
			holder.itemImage.setImageDrawable(drawable);
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		private class ViewHolder {
			TextView itemText;
			ImageView itemImage;
			ImageView itemImageState;
		}
	}

	// listview适配器
	class GroupAdapter extends BaseAdapter {
		private Context context;
		private List<Group> groups;

		public GroupAdapter(List<Group> groups, Context context) {
			this.context = context;
			this.groups = groups;
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_item_view, null);
			TextView tv = (TextView) convertView.findViewById(R.id.groupItem);
			tv.setText(groups.get(position).getName());
			return convertView;
		}
	}

	// 统计图listview适配器
	class MyListAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Largest counts value over answers; 0 when answers is empty.
		 */
		private int maxrate;// 选择人数最多

		public MyListAdapter(Context context) {
			this.context = context;
			getMaxRate();
		}

		/**
		 * 获取所有选项中最多的人数
		 */
		private void getMaxRate() {
			maxrate = 0;
			for (int i = 0; i < answers.size(); i++) {
				Map<String, Object> answer = answers.get(i);
				if ((Integer) answer.get("counts") > maxrate) {
					maxrate = (Integer) answer.get("counts");
				}
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Recomputed before redrawing so bar lengths match the refilled answers list.
			getMaxRate();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int position) {
			return answers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.listview_zhuzhangtu_item, null);
			TextView tag = (TextView) view.findViewById(R.id.textView1);
			TextView rateText = (TextView) view.findViewById(R.id.textView2);
			LinearLayout llcolor = (LinearLayout) view
					.findViewById(R.id.llcolor);

			tag.setText(answers.get(position).get("answer").toString());
			int count = (Integer) answers.get(position).get("counts");// 人数
			int total = (Integer) answers.get(position).get("total");// 班级总人数
			double rate = 0;// 百分比
			// count/total, e.g. 1 of 4 gives 0.25, goes through FormatData.round with 2 and is
			// multiplied by 100 for the label; a total of 0 leaves the rate at 0.
			if (total > 0) {
				rate = FormatData.round((double) count / total, 2);
			}
			rateText.setText(count + "人，占" + (100 * rate) + "%");
			llcolor.setBackgroundResource(colors[position % colors.length]);
			// 柱状图长度
			double w = dm.widthPixels * 3 / 5.0F;
			if (count > 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (w * count / maxrate),
						40);
				llcolor.setLayoutParams(lp);
			} else {
				// Answers nobody chose still get a 1-pixel sliver of bar.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, 40);
				llcolor.setLayoutParams(lp);
			}

			return view;
		}

	}
}
