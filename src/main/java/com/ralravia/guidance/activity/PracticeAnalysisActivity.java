/*
 * Shows an analysis screen for one test, chosen by a case ID or a paper ID passed in the Intent.
 * It has two modes: a question list with each question's correct-answer rate, and a student grid
 * that marks who has submitted. A popup lets the user narrow either mode to one student group or
 * reset it to all of them. initContacts builds the group list, the contacts and a comma-joined
 * group ID string from ChatApplication. initQuestions and getState send that ID to two server
 * endpoints and fill the shared datas and yijiaoContacts lists, which the adapters read when they
 * refresh.
 */
package com.ralravia.guidance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.utils.FormatData;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two mode buttons and the group button. The fields below
 * hold the state shared between the mode switches, the popup and the HTTP callbacks.
 */
public class PracticeAnalysisActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView btnStudent, btnSubject;
	private GridView gv_students;
	private ListView lv_subjects;
	private LinearLayout banjiBtn;
	private String caseID;
	private String pagerID;
	/**
	 * Groups whose name contains the student marker; filled by initContacts and used as the
	 * popup's rows.
	 */
	List<Group> groups;
	/**
	 * Students shown in the grid; replaced wholesale by initContacts or by a single-group pick in
	 * the popup.
	 */
	List<Contact> contacts;
	/**
	 * Static list that MyListAdapter keeps a reference to. initQuestions clears and refills this
	 * same list in place, so an existing adapter only needs notifyDataSetChanged.
	 */
	public static List<Map<String, Object>> datas;
	/**
	 * User IDs, as strings, of students the server reports as having submitted; getState fills it
	 * and the grid adapter reads it by reference.
	 */
	List<String> yijiaoContacts;
	/**
	 * Created on the first showPopupWindow call and reused after that, so the popup's size and
	 * rows are fixed at that first call.
	 */
	private PopupWindow pw;
	private ListView lvGroup;
	private TextView groupAll;

	/**
	 * Tags set on the option radio buttons by position; index i of a question's options gets
	 * letter i.
	 */
	public static final String optionTags[] = new String[] { "A", "B", "C",
			"D", "E", "F", "G" };

	/**
	 * Comma-joined IDs of all student groups, rebuilt by initContacts; sent as groupID when no
	 * single group is picked.
	 */
	String groupid = "";// 组ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_analysis_main);
		initWidget();
		initContacts();
		// Both extras are read without a check; "id" becomes caseID, and when it is null the
		// requests fall back to pagerID.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		caseID = bundle.getString("id");
		pagerID = bundle.getString("pagerID");
		// The screen opens in question mode: the grid is hidden and the button images show the
		// subject tab as selected.
		gv_students.setVisibility(View.GONE);
		lv_subjects.setVisibility(View.VISIBLE);
		btnStudent.setImageResource(R.drawable.shitipailie3_1);
		btnSubject.setImageResource(R.drawable.shitipailie2_2);
		initQuestions(caseID, pagerID, groupid);
		// Rows are display only; the per-row chakan view carries its own click listener set by
		// MyListAdapter.
		lv_subjects.setClickable(false);
		gv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adpterView, View view,
					int position, long id) {
				// A tap opens a student's detail screen only if that student's user ID, as a
				// string, is in the submitted list; otherwise a toast says the work is not yet
				// handed in.
				if (yijiaoContacts.contains(contacts.get(position).getUserid()
						+ "")) {
					Intent intent = new Intent(PracticeAnalysisActivity.this,
							StudentAnalysisActivity.class);
					intent.putExtra("caseID", caseID);
					intent.putExtra("pagerID", pagerID);
					intent.putExtra("stuID", contacts.get(position).getUserid()
							+ "");
					startActivity(intent);
				} else {
					Toast.makeText(PracticeAnalysisActivity.this, "尚未交作业",
							Toast.LENGTH_LONG).show();

				}
			}

		});

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Each mode switch first calls initContacts, which resets the group filter to all student
	 * groups before reloading the data for that mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_subject:// 点击试题
			initContacts();
			initQuestions(caseID, pagerID, groupid);
			gv_students.setVisibility(View.GONE);
			lv_subjects.setVisibility(View.VISIBLE);
			btnStudent.setImageResource(R.drawable.shitipailie3_1);
			btnSubject.setImageResource(R.drawable.shitipailie2_2);
			break;
		case R.id.btn_student:// 点击学生
			initContacts();
			// getState clears yijiaoContacts and refills the same list in its success callback, so
			// the adapter built here shows the marks once they arrive and its onFinished refreshes
			// it.
			getState(caseID, pagerID, groupid);
			GridViewStudentAdapter gridAdapter = new GridViewStudentAdapter(
					PracticeAnalysisActivity.this, contacts, yijiaoContacts);
			gv_students.setAdapter(gridAdapter);
			gv_students.setVisibility(View.VISIBLE);
			lv_subjects.setVisibility(View.GONE);
			btnStudent.setImageResource(R.drawable.shitipailie3_2);
			btnSubject.setImageResource(R.drawable.shitipailie2_1);

			break;
		case R.id.banji:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	public void initWidget() {
		btnSubject = (ImageView) findViewById(R.id.btn_subject);
		btnStudent = (ImageView) findViewById(R.id.btn_student);

		gv_students = (GridView) findViewById(R.id.gv_students);
		lv_subjects = (ListView) findViewById(R.id.lv_subjects);
		banjiBtn = (LinearLayout) findViewById(R.id.banji);
		btnSubject.setOnClickListener(this);
		btnStudent.setOnClickListener(this);
		banjiBtn.setOnClickListener(this);
		groups = new ArrayList<Group>();
		contacts = new ArrayList<Contact>();
		datas = new ArrayList<Map<String, Object>>();
		yijiaoContacts = new ArrayList<String>();
	}

	/**
	 * 初始化班级以及学生信息
	 */
	public void initContacts() {
		// groupid is reset and rebuilt from scratch, so any single-group filter picked in the
		// popup is dropped.
		groupid = "";
		List<Group> allgroups = ChatApplication.getInstance().getGroups();
		groups = new ArrayList<Group>();
		contacts = new ArrayList<Contact>();
		if (allgroups != null && allgroups.size() > 0) {
			for (Group group : allgroups) {
				// Only groups whose name contains the student marker are kept; their contacts are
				// looked up in the contact map by group name and merged into one list.
				if (group.getName().contains("学生")) {// 学生
					groups.add(group);
					// A trailing comma is appended each time and stripped afterwards: IDs 3 and 7
					// give "3,7," and then "3,7".
					groupid += group.getGroupid() + ",";
					List<Contact> cons = ChatApplication.getInstance()
							.getContactMap().get(group.getName());
					if (cons != null && cons.size() > 0) {
						contacts.addAll(cons);
					}
				}
			}
			// The length check matters when groups exist but none match, because substring(0, -1)
			// on an empty string would throw.
			if (groupid.length() > 0) {
				groupid = groupid.substring(0, groupid.length() - 1);
			}
		} else {
			// With no cached groups there is nothing to filter by, so the group button is hidden
			// and groupid stays empty.
			banjiBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the group filter as a drop-down under the given view, with an "all" item above the
	 * list of student groups.
	 */
	public void showPopupWindow(View parent) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.subject_list, null);
			groupAll = (TextView) view.findViewById(R.id.groupAll);
			lvGroup = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter adapter = new GroupAdapter(groups, this);
			lvGroup.setAdapter(adapter);
			// The popup size depends only on the display width: 320 gives 150 by 200, and any
			// other width gives 200 by 300.
			int width = wm.getDefaultDisplay().getWidth();

			if (width == 320) {
				pw = new PopupWindow(view, 150, 200);
			} else if (width == 480) {

				pw = new PopupWindow(view, 200, 300);
			} else {

				pw = new PopupWindow(view, 200, 300);// 创建popupWindow对象

			}
		}

		// Focusable, outside-touchable and a background drawable together let a touch outside the
		// popup dismiss it.
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Centres the popup under the anchor: an anchor 300 wide and a popup 200 wide give an x
		// offset of 300/2 - 200/2 = 50.
		int xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
		Log.i("code", "wm.getDefaultDisplay().getWidth() :"
				+ wm.getDefaultDisplay().getWidth() / 2);
		Log.i("code", "pw.getWidth() :" + pw.getWidth() / 2);
		Log.i("code", xpos + "");

		pw.showAsDropDown(parent, xpos, 10);
		// The row and "all" listeners are set again on each show; they act on whichever mode is
		// visible when the tap happens.
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long lid) {
				if (pw != null) {
					pw.dismiss();
				}
				// In question mode, reloads the analysis for only the picked group's ID and
				// attaches a fresh adapter over the shared datas list.
				if (lv_subjects.getVisibility() == View.VISIBLE) {
					initQuestions(caseID, pagerID, groups.get(position)
							.getGroupid());
					MyListAdapter listAdapter = new MyListAdapter(datas,
							PracticeAnalysisActivity.this);
					lv_subjects.setAdapter(listAdapter);
				}
				if (gv_students.getVisibility() == View.VISIBLE) {
					// In student mode, the grid shows only the picked group's contacts, taken from
					// the contact map by group name; a missing entry becomes an empty list so the
					// adapter never sees null.
					contacts = ChatApplication.getInstance().getContactMap()
							.get(groups.get(position).getName());
					if (contacts == null) {
						contacts = new ArrayList<Contact>();
					}
					getState(caseID, pagerID, groups.get(position).getGroupid());
					GridViewStudentAdapter adapter = new GridViewStudentAdapter(
							PracticeAnalysisActivity.this, contacts,
							yijiaoContacts);
					gv_students.setAdapter(adapter);

				}

			}
		});
		// "All" restores the combined filter: initContacts rebuilds contacts and groupid from
		// every student group, then the visible mode reloads with it.
		groupAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw != null) {
					pw.dismiss();
				}
				if (lv_subjects.getVisibility() == View.VISIBLE) {
					initContacts();
					initQuestions(caseID, pagerID, groupid);
				}
				if (gv_students.getVisibility() == View.VISIBLE) {
					initContacts();
					getState(caseID, pagerID, groupid);
					gv_students.setAdapter(new GridViewStudentAdapter(PracticeAnalysisActivity.this, contacts, yijiaoContacts));

				}

			}
		});
	}

	/**
	 * 获取学生交作业状态列表
	 */
	public void getState(String caseID, String pagerID, String groupid) {
		// Cleared before the request so IDs from an earlier group or mode do not stay marked while
		// the new list loads.
		yijiaoContacts.clear();
		String path = GuidanceHttpUrl.HOSTURL + "/defaultteststudentlistwork.ashx";
		HashMap<String, String> params = new HashMap<String, String>();
    	// caseID wins when present; only one of caseID and pagerID is sent, together with groupID.
    	if(caseID!= null){
    		params.put("caseID", caseID);
    	}else{
    		params.put("pagerID", pagerID);
    	}
		params.put("groupID", groupid);
		// The callbacks show a wait dialog at the start, fill yijiaoContacts on success, and
		// refresh the grid and hide the dialog when finished.
		new AsynHttp(new HttpTask(path, params) {
			public void onStart() {
				WaitProgressDialog.show(PracticeAnalysisActivity.this, true,
						true);
			}

			public void onSuccess(String result) {
				// The response is a plain comma-separated list of submitted user IDs: "12,15" adds
				// "12" and "15". An empty response still adds one empty string, because splitting
				// "" gives a single empty element.
				try {
					// 返回以逗号分隔的已交作业学生ID
					String[] contactIDs = result.split(",");
					for (int i = 0; i < contactIDs.length; i++) {
						yijiaoContacts.add(contactIDs[i]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

			// Reuses the grid's current adapter when one is set, since it reads yijiaoContacts by
			// reference; it creates one only when the grid has none yet.
			public void onFinished() {
				GridViewStudentAdapter gridAdapter = (GridViewStudentAdapter) gv_students
						.getAdapter();
				if (gridAdapter == null) {
					gridAdapter = new GridViewStudentAdapter(
							PracticeAnalysisActivity.this, contacts,
							yijiaoContacts);
					gv_students.setAdapter(gridAdapter);
				} else {
					gridAdapter.notifyDataSetChanged();
				}
				WaitProgressDialog.hideDialog();

			};
		});
	}

	/**
	 * 初始化习题分析列表
	 * 
	 * @param caseID
	 * @param groupid
	 */
	private void initQuestions(String caseID, String pagerID, String groupid) {
		// Clears the shared list and tells any attached adapter first, so rows from the previous
		// filter do not stay on screen while the request runs.
		datas.clear();
		if (lv_subjects.getAdapter() != null) {
			((MyListAdapter) lv_subjects.getAdapter()).notifyDataSetChanged();
		}
		String path = GuidanceHttpUrl.HOSTURL + "/defaulttest.ashx";
		System.out.println("******************groupid************" + groupid);
		HashMap<String, String> params = new HashMap<String, String>();
		// Same parameter rule as getState: caseID if present, otherwise pagerID, plus the group
		// filter.
		if (caseID != null) {
			params.put("caseID", caseID);
			System.out.println("******************caseID************" + caseID);

		} else {
			params.put("pagerID", pagerID);
			System.out.println("******************pagerID************" + pagerID);

		}
		params.put("groupID", groupid);
		new AsynHttp(new HttpTask(path, params) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(PracticeAnalysisActivity.this, true,
						true);
			}

			public void onSuccess(String result) {
				try {
					// The response is a JSON array with one object per question. A JSONException
					// on any item stops the loop, and only the items added before it stay in
					// datas.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> data = new HashMap<String, Object>();
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						Question question = parseQuestions(jsonObject);
						// The counts are read before the question type is checked, so even an item
						// of unknown type must carry both fields.
						int truecount = jsonObject.getInt("truecount");
						int totalcount = jsonObject.getInt("totalcount");
						// The division is done in doubles, so a zero totalcount does not throw
						// here. The rate is passed to FormatData.round with 2, then multiplied by
						// 100 and truncated to int for the label: a rounded rate of 0.5 shows as
						// "50%".
						double rate = FormatData.round(((double) truecount
								/ (double) totalcount), 2);
						data.put("question", question);
						data.put("rate", ((int) (rate * 100)) + "%");
						// parseQuestions gives null for an unrecognised p_type, and such rows are
						// dropped rather than shown.
						if (question != null) {
							datas.add(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFinished() {
				MyListAdapter listAdapter = (MyListAdapter) lv_subjects
						.getAdapter();
				if (listAdapter == null) {
					listAdapter = new MyListAdapter(datas,
							PracticeAnalysisActivity.this);
					lv_subjects.setAdapter(listAdapter);
				} else {
					listAdapter.notifyDataSetChanged();
				}

				WaitProgressDialog.hideDialog();
			};
		});

	}

	/**
	 * Maps one JSON item to a question subclass by its p_type label. Five labels are handled:
	 * single choice, multiple choice, true-or-false, fill-in-blank and essay. Any other label
	 * returns null.
	 */
	private Question parseQuestions(JSONObject jsonObject)
			throws JSONException {
		ChoiceQuestion question1 = null;
		Question parseQuestion = null;
		String type = jsonObject.getString("p_type");

		// Choice-style questions always get exactly four options, AnswerA to AnswerD, each
		// prefixed with its letter and a dot.
		if ("单选题".equals(type)) {
			question1 = new ChoiceQuestion();
			parseQuestion = question1;

			question1.setType(QuestionType.SINGLE_CHOICE);
			question1.setQuestionTitle(jsonObject.getString("Title"));
			question1.setId(jsonObject.getString("p_titleid"));
			question1.setPaperid(jsonObject.getString("paperid"));
			question1.setP_mark(jsonObject.getString("p_mark"));
			String option = "A." + jsonObject.getString("AnswerA");
			question1.getOptions().add(option);
			option = "B." + jsonObject.getString("AnswerB");
			question1.getOptions().add(option);
			option = "C." + jsonObject.getString("AnswerC");
			question1.getOptions().add(option);
			option = "D." + jsonObject.getString("AnswerD");
			question1.getOptions().add(option);
			// The single-choice answer is stored as whatever JSON value the Answer field holds,
			// without conversion to a string.
			question1.setAnswer(jsonObject.get("Answer"));
		} else if ("多选题".equals(type)) {
			MultipleChoiceQuestion mq = new MultipleChoiceQuestion();
			parseQuestion = mq;
			mq.setType(QuestionType.MULTIPLE_CHOICE);
			mq.setQuestionTitle(jsonObject.getString("Title"));
			mq.setId(jsonObject.getString("p_titleid"));
			mq.setPaperid(jsonObject.getString("paperid"));
			mq.setP_mark(jsonObject.getString("p_mark"));
			String option = "A." + jsonObject.getString("AnswerA");
			mq.getOptions().add(option);
			option = "B." + jsonObject.getString("AnswerB");
			mq.getOptions().add(option);
			option = "C." + jsonObject.getString("AnswerC");
			mq.getOptions().add(option);
			option = "D." + jsonObject.getString("AnswerD");
			mq.getOptions().add(option);
			// The multiple-choice answer is one string of letters split per character: "ABD"
			// becomes "A", "B" and "D".
			String strAnswer = jsonObject.getString("Answer");
			for (int i = 0; i < strAnswer.length(); i++) {
				mq.getAnswer().add(String.valueOf(strAnswer.charAt(i)));
			}

			return mq;
		} else if ("判断题".equals(type)) {
			question1 = new ChoiceQuestion();
			parseQuestion = question1;

			question1.setType(QuestionType.TRUE_OR_FALSE);
			question1.setId(jsonObject.getString("p_titleid"));
			question1.setPaperid(jsonObject.getString("paperid"));
			question1.setQuestionTitle(jsonObject.getString("Title"));
			question1.setP_mark(jsonObject.getString("p_mark"));
			question1.getOptions().add("A．正确");
			question1.getOptions().add("B．错误");
			// True-or-false has two fixed options; an Answer of "1" maps to A, and any other value
			// maps to B.
			if (jsonObject.getString("Answer").equals("1")) {
				question1.setAnswer("A");
			} else {
				question1.setAnswer("B");
			}

		} else if ("填空题".equals(type)) {
			BlankQuestion blankQuestion = new BlankQuestion();
			parseQuestion = blankQuestion;
			blankQuestion.setType(QuestionType.FILL_IN_BLANK);
			blankQuestion.setQuestionTitle(jsonObject.getString("Title"));
			blankQuestion.setId(jsonObject.getString("p_titleid"));
			blankQuestion.setP_mark(jsonObject.getString("p_mark"));
			blankQuestion.setPaperid(jsonObject.getString("paperid"));
			// Blank answers are comma-separated, one entry per blank: "x,y" gives two answers.
			String[] stranswer = jsonObject.getString("Answer").split(",");
			for (int i = 0; i < stranswer.length; i++) {
				blankQuestion.getAnswer().add(stranswer[i]);
			}

			return blankQuestion;
		} else if ("简答题".equals(type)) {
			EssayQuestion eq = new EssayQuestion();
			parseQuestion = eq;
			eq.setType(QuestionType.ESSAY);
			eq.setQuestionTitle(jsonObject.getString("Title"));
			eq.setId(jsonObject.getString("p_titleid"));
			eq.setP_mark(jsonObject.getString("p_mark"));
			eq.setAnswer(jsonObject.getString("Answer"));
			eq.setPaperid(jsonObject.getString("paperid"));
		}
		// Reached for single choice, true-or-false and essay, which all fall through to here, and
		// for unknown types, where it is still null.
		return parseQuestion;
	}

	/**
	 * Popup list adapter that shows each group's name, reusing row views through a ViewHolder
	 * stored in the view tag.
	 */
	public static class GroupAdapter extends BaseAdapter {
		private Context context;
		private List<Group> groups;

		public GroupAdapter(List<Group> groups, Context context) {
			super();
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
			// A recycled row already has its holder in the tag; only a new row is inflated and has
			// its views looked up.
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.group_item_view, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.groupItem);

				convertView.setTag(holder);
			}
			holder.text.setText(groups.get(position).getName());
			return convertView;
		}

		private static class ViewHolder {

			TextView text;
		}

	}

	/**
	 * Grid adapter for students: each cell shows a name, a cached head image and a submitted or
	 * not-submitted mark.
	 */
	public static class GridViewStudentAdapter extends BaseAdapter {

		private Context mContext;

		private List<Contact> contacts;
		private List<String> yijiaoContacts;

		public GridViewStudentAdapter(Context c, List<Contact> cs,
				List<String> yijiaoContacts) {
			mContext = c;
			contacts = cs;
			this.yijiaoContacts = yijiaoContacts;
		}

		public int getCount() {
			return contacts.size();
		}

		public Object getItem(int position) {
			return contacts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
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
			// The head image is read from external storage as campusChat/head/<userid>.png.
			String path = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/campusChat/head/";
			path += contacts.get(position).getUserid() + ".png";
			InputStream is;
			try {
				is = new FileInputStream(path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory for the
				// grid of faces.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
				if (is != null) {
					is.close();
				}
				Drawable bd = null;
				// If the file opens but does not decode, the default portrait is shown. If the
				// file cannot be opened, the exception is caught and logged, and the image view is
				// not set here.
				if (bitmap != null) {
					bd = new BitmapDrawable(bitmap);
				} else {
					bd = mContext.getResources()
							.getDrawable(R.drawable.portrait);
				}
				holder.itemImage.setImageDrawable(bd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The state icon is decided by the same string-ID lookup as the grid's click handler,
			// so the mark and whether a tap opens details always agree.
			holder.itemImageState.setVisibility(View.VISIBLE);
			if (yijiaoContacts.contains(contacts.get(position)
							.getUserid() + "")) {
				holder.itemImageState.setImageResource(R.drawable.yijiao);
			} else {
				holder.itemImageState.setImageResource(R.drawable.weijiao);
			}
			return convertView;
		}

		private static class ViewHolder {

			ImageView itemImage;
			ImageView itemImageState;
			TextView itemText;
		}

	}

	/**
	 * Question-analysis list adapter over maps holding a "question" object and a "rate" label, as
	 * initQuestions builds them.
	 */
	public static class MyListAdapter extends BaseAdapter {

		Context context;
		private List<Map<String, Object>> questions;

		public MyListAdapter(List<Map<String, Object>> questions,
				Context context) {
			super();
			this.context = context;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_questions_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.tvtitle);
				holder.options = (RadioGroup) convertView
						.findViewById(R.id.options);
				holder.answer = (TextView) convertView
						.findViewById(R.id.answer);
				holder.rate = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.chakan = (LinearLayout) convertView
						.findViewById(R.id.chakan);
				convertView.setTag(holder);
			}
			// A new listener is set on each bind, so a recycled row's view-analysis button always
			// refers to its current position.
			holder.chakan.setOnClickListener(new ShowSubjectAnalysisListener(this, position));
			Question question = (Question) questions.get(position).get(
					"question");
			// Blank questions mark each blank with "&" in the title, which is shown as a row of
			// underscores.
			if (question.getType() == QuestionType.FILL_IN_BLANK) {
				holder.title.setText((position + 1) + ". "
						+ question.getQuestionTitle().replaceAll("&", "________"));
			} else {
				holder.title.setText((position + 1) + ". "
						+ question.getQuestionTitle());
			}

			// The options are rebuilt as disabled radio buttons for the three choice types;
			// removeAllViews stops a recycled row from keeping the buttons of an earlier question.
			if (question.getType() == QuestionType.SINGLE_CHOICE
					|| question.getType() == QuestionType.MULTIPLE_CHOICE
					|| question.getType() == QuestionType.TRUE_OR_FALSE) {
				List<String> optionsList = new ArrayList<String>();
				if (question.getType() == QuestionType.MULTIPLE_CHOICE) {
					optionsList = ((MultipleChoiceQuestion) question)
							.getOptions();
				} else {
					optionsList = ((ChoiceQuestion) question).getOptions();
				}
				holder.options.removeAllViews();
				for (int i = 0; i < optionsList.size(); i++) {
					String text = optionsList.get(i);
					RadioButton rb = new RadioButton(context);
					rb.setText(text);
					rb.setTextColor(context.getResources().getColor(
							R.color.textcolor));
					rb.setButtonDrawable(R.drawable.radiobutton);
					// The tag comes from optionTags by index, so it holds only while a question
					// has at most seven options; the parser gives four.
					rb.setTag(optionTags[i]);
					rb.setClickable(false);
					holder.options.addView(rb);
				}
			}
			// 答案
			if (question.getType() == QuestionType.ESSAY) {// essay
				holder.options.setVisibility(View.GONE);
				holder.answer.setText("参考答案：" + question.getAnswer());
			} else if (question.getType() == QuestionType.MULTIPLE_CHOICE) {
				holder.options.setVisibility(View.VISIBLE);
				holder.answer
						.setText("正确答案："
								+ ((MultipleChoiceQuestion) question)
										.getStringAnswers());
			} else if (question.getType() == QuestionType.FILL_IN_BLANK) {
				holder.options.setVisibility(View.GONE);
				holder.answer
						.setText("正确答案："
								+ ((BlankQuestion) question).getStringAnswers());

			} else {
				holder.options.setVisibility(View.VISIBLE);
				holder.answer.setText("正确答案：" + question.getAnswer());
			}
			// The rate label was already formatted as a percentage string by initQuestions.
			holder.rate.setText(questions.get(position).get("rate").toString());

			return convertView;
		}

		/**
		 * Caches the row's views in the row's tag so getView does not look them up again on reuse.
		 */
		public static class ViewHolder {
			TextView title;
			RadioGroup options;
			TextView answer;
			TextView rate;
			LinearLayout chakan;
		}
	}

}
