/*
 * Shows the results of one assignment in two switchable views: a list of questions, each with a
 * correct-rate, and a grid of students, each with a state icon. initContacts builds the group
 * filter from ChatApplication by keeping groups whose name contains 学生, joining their ids into
 * groupid and gathering their contacts. initQuestions posts caseID, or pagerID when caseID is
 * null, plus a group filter, then parses the returned JSON array into Question maps in the static
 * datas list that MyListAdapter renders. getState fetches a comma-separated id list into
 * yijiaoContacts, which GridViewStudentAdapter reads to pick each student's icon. A popup built
 * from GroupAdapter narrows the visible view to one group or resets it to all groups.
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
 * @Description 作业情况分析
 */
public class WorkAnalysisActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private GridView gv_students;
	private ImageView btnStudent;
	/**
	 * Static, and the same list object that MyListAdapter holds; initQuestions clears and refills
	 * it in place, so notifyDataSetChanged shows new rows without a new adapter.
	 */
	public static List<Map<String, Object>> datas;
	/**
	 * MyListAdapter tags each option button with the letter at the option's index; parseQuestions
	 * builds at most four options, so these seven entries are enough.
	 */
	public static final String[] optionTags = {"A", "B", "C", "D", "E", "F", "G"};
	private ListView lv_subjects;
	private ImageView btnSubject;
	private String caseID;
	private String pagerID;
	private LinearLayout banjiBtn;

	private PopupWindow pw;
	private ListView lvGroup;
	private TextView groupAll;
	/**
	 * Comma-separated ids of every matching group, e.g. groups 3 and 7 give "3,7"; it is empty
	 * when no group matches, and it is sent as groupID for the all-groups view.
	 */
	String groupid = "";
	List<Group> groups;// 选择班级的
	List<Contact> contacts; // 全部学生
	/**
	 * Ids kept as strings exactly as split from getState's response; callers compare them with
	 * getUserid() + "" so both sides are strings.
	 */
	List<String> yijiaoContacts; // 已交作业的学生

	/**
	 * Widgets must be bound before initContacts, which may hide the banji button. A null id extra
	 * leaves caseID null, which makes both requests send pagerID instead. The question list is the
	 * view shown first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_analysis_main);
		initWidget();
		initContacts();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		caseID = bundle.getString("id");
		pagerID = bundle.getString("pagerID");
		// 初始化显示,显示所有题目
		gv_students.setVisibility(View.GONE);
		lv_subjects.setVisibility(View.VISIBLE);
		btnStudent.setImageResource(R.drawable.shitipailie3_1);
		btnSubject.setImageResource(R.drawable.shitipailie2_2);
		initQuestions(caseID, pagerID, groupid);
		lv_subjects.setClickable(false);

		gv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position indexes the activity's contacts field, so that field has to be the list the
			// grid's current adapter was built on.
			@Override
			public void onItemClick(AdapterView<?> adpterView, View view, int position, long id) {
				// 已交作业的学生跳转到学生报告界面
				if (yijiaoContacts.contains(contacts.get(position).getUserid() + "")) {

					// StudentAnalysisActivity receives caseID, pagerID and the student's id as a
					// string under stuID.
					Intent intent = new Intent(WorkAnalysisActivity.this, StudentAnalysisActivity.class);
					intent.putExtra("caseID", caseID);
					intent.putExtra("pagerID", pagerID);
					intent.putExtra("stuID", contacts.get(position).getUserid() + "");
					startActivity(intent);
				} else {
					Toast.makeText(WorkAnalysisActivity.this, "尚未交作业", Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Both view buttons call initContacts first, which resets the filter to all groups, and then
	 * reload from the server. The two button images swap between their _1 and _2 drawables to mark
	 * the active view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_subject:
			initContacts();
			initQuestions(caseID,pagerID,groupid);
			gv_students.setVisibility(View.GONE);
			lv_subjects.setVisibility(View.VISIBLE);
			btnStudent.setImageResource(R.drawable.shitipailie3_1);
			btnSubject.setImageResource(R.drawable.shitipailie2_2);

			break;
		case R.id.btn_student:
			initContacts();
			getState(caseID, pagerID, groupid);
			// The adapter shares the yijiaoContacts list that getState clears and refills, and
			// getState's onFinished notifies whatever adapter the grid holds, so the icons follow
			// the response.
			GridViewStudentAdapter gridAdapter = new GridViewStudentAdapter(this, contacts, yijiaoContacts);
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

	/* 初始化基本组件 */
	public void initWidget() {
		btnSubject = (ImageView) findViewById(R.id.btn_subject);
		btnStudent = (ImageView) findViewById(R.id.btn_student);
		gv_students = (GridView) findViewById(R.id.gv_students);
		lv_subjects = (ListView) findViewById(R.id.lv_subjects);
		banjiBtn = (LinearLayout) findViewById(R.id.banji);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		btnSubject.setOnClickListener(this);
		btnStudent.setOnClickListener(this);
		banjiBtn.setOnClickListener(this);

		// Empty lists are created here so the adapters and getState never start from null before
		// initContacts and the requests fill them.
		groups = new ArrayList<Group>();
		contacts = new ArrayList<Contact>();
		datas = new ArrayList<Map<String, Object>>();
		yijiaoContacts = new ArrayList<String>();
	}

	/**
	 * Rebuilds groups, contacts and groupid from the app-wide group list. Contacts are looked up
	 * by group name in the contact map and appended without checks, so a student who belongs to
	 * two matching groups appears twice. With no groups at all, the banji selector is hidden and
	 * groupid stays empty.
	 */
	public void initContacts() {
		groupid = "";
		List<Group> allgroups = ChatApplication.getInstance().getGroups();
		groups = new ArrayList<Group>();
		contacts = new ArrayList<Contact>();
		if (allgroups != null && allgroups.size() > 0) {
			for (Group group : allgroups) {
				if (group.getName().contains("学生")) {
					groups.add(group);
					groupid += group.getGroupid() + ",";
					List<Contact> cons = ChatApplication.getInstance().getContactMap().get(group.getName());
					if (cons != null && cons.size() > 0) {
						contacts.addAll(cons);
					}
				}
			}
			// Drops the trailing comma, so "3,7," becomes "3,7"; the length check skips this when
			// no group matched.
			if (groupid.length() > 0) {
				groupid = groupid.substring(0, groupid.length() - 1);
			}

		} else {
			banjiBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The popup is built on the first call and reused after that; later calls only reapply the
	 * show settings and listeners. Its GroupAdapter keeps the groups list that existed when the
	 * popup was first built.
	 */
	public void showPopupWindow(View parent) {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		if (pw != null) {
		} else {
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subject_list, null);
			groupAll = (TextView) view.findViewById(R.id.groupAll);
			lvGroup = (ListView) view.findViewById(R.id.lvGroup);
			GroupAdapter adapter = new GroupAdapter(groups, this);
			lvGroup.setAdapter(adapter);
			int width = wm.getDefaultDisplay().getWidth();
			// A display 320 pixels wide gets a 150x200 popup; every other width, 480 included,
			// gets 200x300.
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
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Centres the popup under the anchor: a 300-wide anchor and a 200-wide popup give xpos 150
		// - 100 = 50.
		int xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
		Log.i("code", "wm.getDefaultDisplay().getWidth() :" + (wm.getDefaultDisplay().getWidth() / 2));
		Log.i("code", "pw.getWidth() :" + (pw.getWidth() / 2));
		Log.i("code", xpos + "");
		pw.showAsDropDown(parent, xpos, 10);
		// Acts on whichever view is visible: the list reloads its questions for the tapped group,
		// and the grid switches contacts to that group's members before it refetches the ids.
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long lid) {
				if (pw != null) {
					pw.dismiss();
				}
				if (lv_subjects.getVisibility() == View.VISIBLE) {
					initQuestions(caseID,pagerID,groups.get(position).getGroupid());
					// datas has already been cleared by initQuestions; the new adapter wraps that
					// same list and fills when onFinished notifies it.
					MyListAdapter listAdapter = new MyListAdapter(datas, WorkAnalysisActivity.this);
					lv_subjects.setAdapter(listAdapter);
				}
				if (gv_students.getVisibility() == View.VISIBLE) {
					contacts = ChatApplication.getInstance().getContactMap().get(groups.get(position).getName());
					// The contact map can hold no entry for the group's name, so an empty list is
					// used instead to keep the grid adapter off null.
					if (contacts == null) {
						contacts = new ArrayList<Contact>();
					}
					getState(caseID, pagerID, groups.get(position).getGroupid());
					gv_students.setAdapter(new GridViewStudentAdapter(WorkAnalysisActivity.this, contacts, yijiaoContacts));
				}
			}
		});
		// Goes back to all groups: initContacts rebuilds groupid and contacts before the reload.
		groupAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null) {
					pw.dismiss();
				}
				if (lv_subjects.getVisibility() == View.VISIBLE) {
					initContacts();
					initQuestions(caseID,pagerID,groupid);
				}
				if (gv_students.getVisibility() == View.VISIBLE) {
					initContacts();
					getState(caseID, pagerID, groupid);
					gv_students.setAdapter(new GridViewStudentAdapter(WorkAnalysisActivity.this, contacts, yijiaoContacts));
				}
			}
		});
	}

	/**
	 * Clears yijiaoContacts before the request, so the grid shows no ids as present until the
	 * response arrives. caseID takes precedence over pagerID and only one of the two is sent,
	 * together with groupID.
	 */
	public void getState(String caseID, String pagerID, String groupid) {
		yijiaoContacts.clear();
		String path = GuidanceHttpUrl.HOSTURL + "/defaultteststudentlistwork.ashx";
		HashMap<String, String> params = new HashMap<String, String>();
		if (caseID != null) {
			params.put("caseID", caseID);
		} else {
			params.put("pagerID", pagerID);
		}
		params.put("groupID", groupid);

		new AsynHttp(new HttpTask(path, params) {

			@Override
			public void onStart() {
				WaitProgressDialog.show(WorkAnalysisActivity.this, true, true);
			}

			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				try {
					// The body is read as comma-separated ids, e.g. "12,15" adds "12" and "15"; an
					// empty body adds a single empty string.
					String[] contactIDs = result.split(",");
					for (int i = 0; i < contactIDs.length; i++) {
						yijiaoContacts.add(contactIDs[i]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// Reuses the grid's current adapter when there is one; because it shares
				// yijiaoContacts, notifying it is enough. The cast holds because
				// GridViewStudentAdapter is the only adapter type this class sets on the grid.
				GridViewStudentAdapter gridAdapter = (GridViewStudentAdapter) gv_students.getAdapter();
				// 若没有adapter，则新建个
				if (gridAdapter == null) {
					gridAdapter = new GridViewStudentAdapter(WorkAnalysisActivity.this, contacts, yijiaoContacts);
					gv_students.setAdapter(gridAdapter);
				}
				// 否则更新数据等信息
				else {
					gridAdapter.notifyDataSetChanged();
				}
				WaitProgressDialog.hideDialog();
			}
		});

	}

	/* 获取题目信息 */
	private void initQuestions(String caseID, String pagerID, String groupid) {
		// Clears the shared list and notifies any existing adapter first, so old rows disappear
		// while the request runs.
		datas.clear();
		if (lv_subjects.getAdapter() != null) {
			((MyListAdapter) lv_subjects.getAdapter()).notifyDataSetChanged();
		}
		String path = GuidanceHttpUrl.HOSTURL + "/defaulttest.ashx";
		System.out.println("******************groupid************" + groupid);
		HashMap<String, String> params = new HashMap<String, String>();
		// Same key choice as getState: caseID when present, otherwise pagerID.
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
				WaitProgressDialog.show(WorkAnalysisActivity.this, true, true);
			}

			@Override
			public void onSuccess(String result) {
				try {
					// Each element is one question together with its counts. An element whose type
					// parseQuestions does not recognise gives null and is skipped, but its counts
					// are still read first, so a missing truecount or totalcount throws
					// JSONException and stops parsing of the rest of the array.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> data = new HashMap<String, Object>();
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						Question question = parseQuestions(jsonObject);
						int truecount = jsonObject.getInt("truecount");
						int totalcount = jsonObject.getInt("totalcount");

						// FormatData.round is given a precision of two, and the result is shown as
						// a whole percent. For example, if rounding gives 0.78, the string is
						// "78%", and the int cast drops any remaining fraction.
						double rate = FormatData.round((double) truecount / (double) totalcount, 2);

						// 设置bundle数据
						data.put("question", question);
						data.put("rate", (int) (rate * 100) + "%");
						// 将bundle加入到datas
						if (question != null) {
							datas.add(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinished() {
				// Same reuse pattern as getState: the adapter wraps datas, so notifying it is
				// enough. The cast holds because MyListAdapter is the only adapter type this class
				// sets on lv_subjects.
				MyListAdapter listAdapter = (MyListAdapter) lv_subjects.getAdapter();
				// 若没有adapter，则新建个
				if (listAdapter == null) {
					listAdapter = new MyListAdapter(datas, WorkAnalysisActivity.this);
					lv_subjects.setAdapter(listAdapter);
				}
				// 否则更新数据等信息
				else {

					listAdapter.notifyDataSetChanged();
				}
				WaitProgressDialog.hideDialog();
			}
		});

	}

	// 解析问题，题型：1单选 2多选 3判断 4填空 5简答
	private Question parseQuestions(JSONObject jsonObject) throws JSONException {
		// Maps the p_type text to a Question subclass and returns null for any other type. All
		// five types read Title, p_titleid, paperid and p_mark; a missing key throws JSONException
		// to the caller.
		Question question = null;
		String type = jsonObject.getString("p_type");
		if ("单选题".equals(type)) {
			question = new ChoiceQuestion();
			question.setType(QuestionType.SINGLE_CHOICE);
			question.setQuestionTitle(jsonObject.getString("Title"));
			question.setId(jsonObject.getString("p_titleid"));
			question.setPaperid(jsonObject.getString("paperid"));
			question.setP_mark(jsonObject.getString("p_mark"));
			// Options are stored with their letter prefix, so the list shows text such as "A.xxx"
			// and the adapter adds no labels of its own.
			String option = "A." + jsonObject.getString("AnswerA");
			((ChoiceQuestion) question).getOptions().add(option);
			option = "B." + jsonObject.getString("AnswerB");
			((ChoiceQuestion) question).getOptions().add(option);
			option = "C." + jsonObject.getString("AnswerC");
			((ChoiceQuestion) question).getOptions().add(option);
			option = "D." + jsonObject.getString("AnswerD");
			((ChoiceQuestion) question).getOptions().add(option);
			// The answer is stored as the raw JSON value rather than through getString, unlike the
			// true/false and essay branches.
			question.setAnswer(jsonObject.get("Answer"));
		} else if ("多选题".equals(type)) {
			question = new MultipleChoiceQuestion();
			question.setType(QuestionType.MULTIPLE_CHOICE);
			question.setQuestionTitle(jsonObject.getString("Title"));
			question.setId(jsonObject.getString("p_titleid"));
			question.setPaperid(jsonObject.getString("paperid"));
			question.setP_mark(jsonObject.getString("p_mark"));

			String option = "A." + jsonObject.getString("AnswerA");
			((MultipleChoiceQuestion) question).getOptions().add(option);
			option = "B." + jsonObject.getString("AnswerB");
			((MultipleChoiceQuestion) question).getOptions().add(option);
			option = "C." + jsonObject.getString("AnswerC");
			((MultipleChoiceQuestion) question).getOptions().add(option);
			option = "D." + jsonObject.getString("AnswerD");
			((MultipleChoiceQuestion) question).getOptions().add(option);
			// Each character is one chosen letter, so "ACD" becomes the three answers A, C and D.
			String strAnswer = jsonObject.getString("Answer");
			for (int i = 0; i < strAnswer.length(); i++) {
				((MultipleChoiceQuestion) question).getAnswer().add(String.valueOf(strAnswer.charAt(i)));
			}
		} else if ("判断题".equals(type)) {
			question = new ChoiceQuestion();
			question.setType(QuestionType.TRUE_OR_FALSE);
			question.setId(jsonObject.getString("p_titleid"));
			question.setPaperid(jsonObject.getString("paperid"));
			question.setQuestionTitle(jsonObject.getString("Title"));
			question.setP_mark(jsonObject.getString("p_mark"));
			((ChoiceQuestion) question).getOptions().add("A．正确");
			((ChoiceQuestion) question).getOptions().add("B．错误");
			// A server answer of "1" maps to option A; any other value, "0" included, maps to B.
			if (jsonObject.getString("Answer").equals("1")) {
				question.setAnswer("A");
			} else {
				question.setAnswer("B");
			}

		} else if ("填空题".equals(type)) {
			question = new BlankQuestion();
			question.setType(QuestionType.FILL_IN_BLANK);
			question.setQuestionTitle(jsonObject.getString("Title"));
			question.setId(jsonObject.getString("p_titleid"));
			question.setP_mark(jsonObject.getString("p_mark"));
			question.setPaperid(jsonObject.getString("paperid"));
			// Several blanks arrive comma-separated, e.g. "x,y" gives two answers, while an answer
			// with no comma gives one.
			String[] stranswer = jsonObject.getString("Answer").split(",");
			for (int i = 0; i < stranswer.length; i++) {
				((BlankQuestion) question).getAnswer().add(stranswer[i]);
			}
		}

		else if ("简答题".equals(type)) {
			question = new EssayQuestion();
			question.setType(QuestionType.ESSAY);
			question.setQuestionTitle(jsonObject.getString("Title"));
			question.setId(jsonObject.getString("p_titleid"));
			question.setP_mark(jsonObject.getString("p_mark"));
			question.setAnswer(jsonObject.getString("Answer"));
			question.setPaperid(jsonObject.getString("paperid"));

		}
		return question;
	}

	/*
	 * 设置gridview,显示学生及交作业状态
	 */
	public static class GridViewStudentAdapter extends BaseAdapter {
		/**
		 * Holds the caller's lists rather than copies, so changes made to contacts or
		 * yijiaoContacts show up after notifyDataSetChanged.
		 */
		private Context mContext;
		private List<Contact> contacts;
		private List<String> yijiaoContacts;

		public GridViewStudentAdapter(Context c, List<Contact> contacts, List<String> yijiaoContacts) {
			super();
			mContext = c;
			this.contacts = contacts;
			this.yijiaoContacts = yijiaoContacts;
		}

		/* 保存学生item的控件 */
		private static class ViewHolder {
			TextView itemText;
			ImageView itemImage;
			ImageView itemImageState;
		}

		/* 获得学生总数 */
		@Override
		public int getCount() {
			return contacts.size();
		}

		/* 获得当前学生 */
		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		/* 获得当前学生的位置 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/* 填充数据，获取每一个学生的view */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows carry their ViewHolder as the view tag, so findViewById runs only when
			// a row is first inflated.
			ViewHolder holder = null;
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.gridview_student_item, null);
				holder = new ViewHolder();
				holder.itemText = (TextView) view.findViewById(R.id.ItemText);
				holder.itemImage = (ImageView) view.findViewById(R.id.ItemImage);
				holder.itemImageState = (ImageView) view.findViewById(R.id.ItemImageState);
				view.setTag(holder);
			}
			holder.itemText.setText(contacts.get(position).getName());

			// Avatars are read from external storage by user id, e.g. user 42 uses
			// .../campusChat/head/42.png. A missing file throws and leaves the recycled image
			// unchanged, while a file that fails to decode falls back to the portrait drawable.
			String path = Environment.getExternalStorageDirectory().getPath() + "/campusChat/head/" + contacts.get(position).getUserid() + ".png";

			try {
				InputStream is = new FileInputStream(path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;

				Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
				if (is != null) {
					is.close();
				}
				Drawable drawable;
				if (bitmap != null) {
					drawable = new BitmapDrawable(bitmap);
				} else {
					drawable = mContext.getResources().getDrawable(R.drawable.portrait);
				}
				holder.itemImage.setImageDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Every row gets one state icon, chosen by comparing the user id as a string with the
			// fetched id list.
			holder.itemImageState.setVisibility(View.VISIBLE);
			if (yijiaoContacts.contains(contacts.get(position).getUserid() + "")) {
				holder.itemImageState.setImageResource(R.drawable.yijiao);
			} else {
				holder.itemImageState.setImageResource(R.drawable.weijiao);
			}
			return view;
		}
	}

	/*
	 * 班级list adapter
	 */
	public static class GroupAdapter extends BaseAdapter {
		/**
		 * position maps straight to the groups list that was passed in, and each row shows that
		 * group's name.
		 */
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
		public View getView(int position, View view, ViewGroup parent) {
			// Same holder recycling as the student grid; only the name text is rebound.
			ViewHolder holder = null;
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.groupItem);
				view.setTag(holder);
			}
			holder.text.setText(groups.get(position).getName());
			return view;
		}

		private static class ViewHolder {
			TextView text;
		}
	}

	/*
	 * 题目list adapter
	 */
	public static class MyListAdapter extends BaseAdapter {
		/**
		 * Each entry is a map with a Question under "question" and a percent string under "rate",
		 * as built by initQuestions.
		 */
		private List<Map<String, Object>> questions;
		Context context;

		public MyListAdapter(List<Map<String, Object>> questions, Context context) {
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.listview_questions_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.tvtitle);
				holder.options = (RadioGroup) view.findViewById(R.id.options);
				holder.answer = (TextView) view.findViewById(R.id.answer);
				holder.rate = (TextView) view.findViewById(R.id.textView2);
				holder.chakan = (LinearLayout) view.findViewById(R.id.chakan);
				view.setTag(holder);
			}
			// The listener is replaced on every bind so that position matches the current row; the
			// click only prints that position.
			holder.chakan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("点击了:" + position);
				}

			});
			Question question = (Question) (questions.get(position).get("question"));
			// In fill-in titles each & marks a blank and is shown as a run of underscores.
			if (question.getType() == QuestionType.FILL_IN_BLANK) {
				holder.title.setText((position + 1) + ". "
						+ question.getQuestionTitle().replaceAll("&", "________"));
			} else {
				holder.title.setText((position + 1) + ". "
						+ question.getQuestionTitle());
			}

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
				// Recycled rows still hold the previous question's buttons, so these are removed
				// before the new options are added.
				holder.options.removeAllViews();
				for (int i = 0; i < optionsList.size(); i++) {
					String text = optionsList.get(i);
					RadioButton rb = new RadioButton(context);
					rb.setText(text);
					rb.setTextColor(context.getResources().getColor(
							R.color.textcolor));
					rb.setButtonDrawable(R.drawable.radiobutton);
					// The tag is the letter at this option's index, matching the prefix
					// parseQuestions put on the text.
					rb.setTag(optionTags[i]);
					rb.setClickable(false);
					holder.options.addView(rb);
				}
			}
			// Essay and fill-in rows hide the options; every other type sets them visible again,
			// undoing a hidden state left behind by a recycled row.
			if (question.getType() == QuestionType.ESSAY) {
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
						.setText("正确答案：" + ((BlankQuestion) question).getStringAnswers());
			} else {
				holder.options.setVisibility(View.VISIBLE);
				holder.answer.setText("正确答案：" + question.getAnswer());
			}
			// The rate string was computed once in initQuestions, so binding only copies it.
			holder.rate.setText(questions.get(position).get("rate").toString());

			return view;
		}

		/* 保存题目item的控件 */
		public static class ViewHolder {
			TextView title;
			RadioGroup options;
			TextView answer;
			TextView rate;
			LinearLayout chakan;
		}

	}
}
