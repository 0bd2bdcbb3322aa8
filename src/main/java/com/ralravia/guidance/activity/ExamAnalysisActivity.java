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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业分析
 */
public class ExamAnalysisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The subject list and the student grid share this screen and only one is visible at a time;
     * the popup's handlers check which one is visible to decide whether to reload the questions or
     * the hand-in states.
     */
    private ListView lv_subjects;
    private GridView gv_students;
    private ImageView btnSubject, btnStudent, iv_back;
    private LinearLayout banjiBtn;
    private ListView lvGroup;
    private TextView groupAll;
    private PopupWindow pw;
    /**
     * Groups whose name contains the student marker. initContacts rebuilds this list, and the
     * popup rows index it by position.
     */
    List<Group> groups;
    /**
     * Members shown in the grid. The grid click listener indexes this field by row position, so it
     * is reassigned before each new grid adapter is built and the two stay aligned.
     */
    List<Contact> contacts;
    /**
     * User ids as strings, filled from the getState response. The grid adapter reads it to choose
     * each state icon, and the grid click listener reads it to decide whether a student's analysis
     * can be opened.
     */
    List<String> yijiaoContacts;
    /**
     * Comma-joined ids of every matching group, built by initContacts. It is sent as groupID when
     * no single group has been picked from the popup.
     */
    String groupid = "";
    /**
     * In requests caseID wins: when it is non-null, pagerID is not sent at all.
     */
    private String caseID, pagerID;
    /**
     * Each row is a map holding a parsed Question under "question" and a percentage string under
     * "rate". Being static, it outlives this instance, and MyListAdapter holds the same list, so
     * clearing and refilling it followed by notifyDataSetChanged updates the rows without a new
     * adapter.
     */
    public static List<Map<String, Object>> datas;
    /**
     * Letters tagged onto option radio buttons by index; there are seven entries.
     */
    public static final String optionTags[] = {"A", "B", "C", "D", "E", "F", "G"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_analysis_main);
        // initWidget must run first, because initContacts may hide banjiBtn and the lists it fills
        // are only allocated there.
        initWidget();
        initContacts();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both ids come from the launching intent's extras; either one may be null, and the
        // request builders fall back to pagerID when caseID is null.
        caseID = bundle.getString("id");
        pagerID = bundle.getString("pagerID");
        // The screen opens in subject mode with the same visibility and icons as the btn_subject
        // branch of onClick.
        gv_students.setVisibility(View.GONE);
        lv_subjects.setVisibility(View.VISIBLE);
        btnStudent.setImageResource(R.drawable.shitipailie3_1);
        btnSubject.setImageResource(R.drawable.shitipailie2_2);
        // groupid now holds the joined ids from initContacts, so the first question request covers
        // every student group.
        initQuestions(caseID, pagerID, groupid);
        lv_subjects.setClickable(false);
        gv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adpterView, View view,
                                    int position, long id) {
                // Ids are compared as strings because userid is appended to an empty string. Until
                // a getState response arrives, the list is empty, so every tap shows the toast.
                if (yijiaoContacts.contains(contacts.get(position).getUserid() + "")) {
                    Intent intent = new Intent(ExamAnalysisActivity.this, ExamStudentAnalysisActivity.class);
                    intent.putExtra("caseID", caseID);
                    intent.putExtra("pagerID", pagerID);
                    intent.putExtra("stuID", contacts.get(position).getUserid() + "");
                    startActivity(intent);
                } else {
                    Toast.makeText(ExamAnalysisActivity.this, "尚未交作业", Toast.LENGTH_LONG).show();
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
        // The subject and student buttons each reset the group filter through initContacts before
        // reloading, so a group chosen in the popup is dropped when switching views.
        switch (v.getId()) {
            case R.id.btn_subject:
                initContacts();
                initQuestions(caseID, pagerID, groupid);
                gv_students.setVisibility(View.GONE);
                lv_subjects.setVisibility(View.VISIBLE);
                btnStudent.setImageResource(R.drawable.shitipailie3_1);
                btnSubject.setImageResource(R.drawable.shitipailie2_2);
                break;
            case R.id.btn_student:
                initContacts();
                // The status request runs asynchronously; the adapter set just below shows names
                // at once, and getState's onFinished refreshes the icons once the ids arrive.
                getState(caseID, pagerID, groupid);
                GridViewStudentAdapter gridAdapter = new GridViewStudentAdapter(ExamAnalysisActivity.this, contacts);
                gv_students.setAdapter(gridAdapter);
                gv_students.setVisibility(View.VISIBLE);
                lv_subjects.setVisibility(View.GONE);
                btnStudent.setImageResource(R.drawable.shitipailie3_2);
                btnSubject.setImageResource(R.drawable.shitipailie2_1);
                break;
            case R.id.banji:
                showPopupWindow(v);
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    /**
     * Binds the widgets, registers this activity as their click listener, and allocates the shared
     * lists, replacing the static datas with a fresh list.
     */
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

        groups = new ArrayList<Group>();
        contacts = new ArrayList<Contact>();
        datas = new ArrayList<Map<String, Object>>();
        yijiaoContacts = new ArrayList<String>();
    }


    /**
     * Rebuilds groups, contacts and groupid from the application's cached groups. Members are
     * looked up in the contact map by group name, not by id, and the members of all matching
     * groups are concatenated in group order.
     */
    public void initContacts() {
        groupid = "";
        List<Group> allgroups = ChatApplication.getInstance().getGroups();
        groups = new ArrayList<Group>();
        contacts = new ArrayList<Contact>();
        if (allgroups != null && allgroups.size() > 0) {
            for (Group group : allgroups) {
                // Only groups whose name contains this marker are kept; the others contribute
                // neither members nor ids.
                if (group.getName().contains("学生")) {
                    groups.add(group);
                    groupid += group.getGroupid() + ",";
                    List<Contact> cons = ChatApplication.getInstance().getContactMap().get(group.getName());
                    if (cons != null && cons.size() > 0) {
                        contacts.addAll(cons);
                    }
                }
            }
            // Drops the trailing comma: groups with ids 3 and 5 give "3,5," and then "3,5". If no
            // group matched, groupid stays empty.
            if (groupid.length() > 0) {
                groupid = groupid.substring(0, groupid.length() - 1);
            }
        } else {
            // The group button is hidden only when there are no cached groups at all; if groups
            // exist but none match, it stays visible and the popup list is empty.
            banjiBtn.setVisibility(View.GONE);
        }
    }

    public void showPopupWindow(View parent) {
        // The popup and its group adapter are created once and reused. The adapter keeps the
        // groups list it was given on this first call.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 弹出菜单的布局，里面是一个ListView
        if (pw == null) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subject_list, null);
            groupAll = (TextView) view.findViewById(R.id.groupAll);
            lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            GroupAdapter adapter = new GroupAdapter(groups, ExamAnalysisActivity.this);
            lvGroup.setAdapter(adapter);
            int width = wm.getDefaultDisplay().getWidth();
            // Only a 320-pixel-wide display gets the smaller popup; 480 and every other width get
            // 200 by 300.
            if (width == 320) {
                pw = new PopupWindow(view, 150, 200);
            } else if (width == 480) {
                pw = new PopupWindow(view, 200, 300);
            } else {
                pw = new PopupWindow(view, 200, 300);
            }
        }
        pw.setFocusable(true);
        pw.setOutsideTouchable(true); // 允许触摸PopupWindow外部区域
        pw.setBackgroundDrawable(new BitmapDrawable());// 必须要有这句才可以点击其他区域消失
        // Centres the popup under the button: a 400-pixel-wide parent and a 200-pixel popup give
        // xpos 100.
        int xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
        Log.i("code", "wm.getDefaultDisplay().getWidth() :" + wm.getDefaultDisplay().getWidth() / 2);
        //将pw相对parent组件的x坐标设为xpos,y坐标设为10
        Log.i("code", "pw.getWidth() :" + pw.getWidth() / 2);
        Log.i("code", xpos + "");
        pw.showAsDropDown(parent, xpos, 10);

        // Both listeners are attached again on every show and replace the previous ones. Each
        // handler dismisses the popup, then reloads whichever view is visible.
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long lid) {
                if (pw != null) {
                    pw.dismiss();
                }
                if (lv_subjects.getVisibility() == View.VISIBLE) {
                    // The chosen group's id goes out as groupID, narrowing the correct-rate
                    // figures to that group.
                    initQuestions(caseID, pagerID, groups.get(position).getGroupid());
                    // A fresh adapter over the same datas list is set right away. When the request
                    // finishes, onFinished finds this adapter and notifies it.
                    MyListAdapter listAdapter = new MyListAdapter(datas, ExamAnalysisActivity.this);
                    lv_subjects.setAdapter(listAdapter);
                }
                if (gv_students.getVisibility() == View.VISIBLE) {
                    // Limits the grid to the chosen group's members; a missing map entry becomes
                    // an empty list, so the grid shows no cells instead of failing.
                    contacts = ChatApplication.getInstance().getContactMap().get(groups.get(position).getName());
                    if (contacts == null) {
                        contacts = new ArrayList<Contact>();
                    }
                    getState(caseID, pagerID, groups.get(position).getGroupid());
                    gv_students.setAdapter(new GridViewStudentAdapter(ExamAnalysisActivity.this, contacts));
                }
            }
        });

        // The all-groups entry restores the joined group ids and the full member list through
        // initContacts before reloading.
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
                    gv_students.setAdapter(new GridViewStudentAdapter(ExamAnalysisActivity.this, contacts));
                }
            }
        });
    }

    /**
     * Asks the server which students have handed in. The response is taken as a plain
     * comma-separated list of user ids, not JSON.
     */
    public void getState(String caseID, String pagerID, String groupid) {
        // Cleared before the request so earlier ids do not mark students while it is in flight;
        // during that time every cell shows the not-handed-in icon.
        yijiaoContacts.clear();
        String path = GuidanceHttpUrl.HOSTURL + "/defaultteststudentlistwork.ashx";
        HashMap<String, String> params = new HashMap<String, String>();
        if (caseID != null)
            params.put("caseID", caseID);
        else
            params.put("pagerID", pagerID);
        params.put("groupID", groupid);
        new AsynHttp(new HttpTask(path, params) {

            @Override
            public void onStart() {
                WaitProgressDialog.show(ExamAnalysisActivity.this, true, true);

            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A response of "12,15" adds "12" and "15". An empty response adds one empty
                    // string, which matches no user id.
                    String[] contactIDs = response.split(",");
                    for (int i = 0; i < contactIDs.length; i++) {
                        yijiaoContacts.add(contactIDs[i]);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
                // Reuses the grid's current adapter when there is one. That adapter reads
                // yijiaoContacts at bind time, so notifying it is enough to redraw the state
                // icons.
                GridViewStudentAdapter gridAdapter = (GridViewStudentAdapter) gv_students.getAdapter();
                if (gridAdapter == null) {
                    gridAdapter = new GridViewStudentAdapter(ExamAnalysisActivity.this, contacts);
                    gv_students.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
                // Closes the wait dialog opened in onStart.
                WaitProgressDialog.hideDialog();

            }
        });
    }

    /**
     * Requests the questions with their correct counts and refills datas. Clearing first and
     * notifying the existing adapter empties the list on screen while the request runs.
     */
    private void initQuestions(String caseID, String pagerID, String groupid) {
        datas.clear();
        if (lv_subjects.getAdapter() != null) {
            ((MyListAdapter) lv_subjects.getAdapter()).notifyDataSetChanged();
        }
        String path = GuidanceHttpUrl.HOSTURL + "/defaulttest.ashx";
        HashMap<String, String> params = new HashMap<String, String>();
        // groupID is sent whenever it is non-null, including the empty string that initContacts
        // leaves when no group matched.
        if (groupid != null) {
            params.put("groupID", groupid);
            System.out.println("******************groupid************" + groupid);
        }

        if (caseID != null) {
            params.put("caseID", caseID);
            System.out.println("******************caseID************" + caseID);
        } else {
            params.put("pagerID", pagerID);
            System.out.println("******************pagerID************" + pagerID);

        }
        new AsynHttp(new HttpTask(path, params) {

            @Override
            public void onStart() {
                WaitProgressDialog.show(ExamAnalysisActivity.this, true, true);

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // Each array element is one question plus its counters; parseQuestions
                        // reads the question fields and the counters are read below.
                        Question question = parseQuestions(jsonObject);
                        int truecount = jsonObject.getInt("truecount");
                        int totalcount = jsonObject.getInt("totalcount");
                        // With truecount 3 and totalcount 4, the ratio is 0.75; assuming the
                        // two-place round leaves 0.75, the row shows "75%" after the cast below
                        // truncates 75.0.
                        double rate = FormatData.round((double) truecount / totalcount, 2);
                        data.put("question", question);
                        data.put("rate", (int) (100 * rate) + "%");
                        // Elements of an unrecognised type parse to null and are skipped, so row
                        // positions count only the questions kept. A missing key throws and stops
                        // the loop, leaving the rows already added.
                        if (question != null) {
                            datas.add(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs after onSuccess. The first load creates the adapter; later loads notify the
            // existing one, which shares datas.
            @Override
            public void onFinished() {
                MyListAdapter listAdapter = (MyListAdapter) lv_subjects.getAdapter();
                if (listAdapter == null) {
                    listAdapter = new MyListAdapter(datas, ExamAnalysisActivity.this);
                    lv_subjects.setAdapter(listAdapter);
                } else {
                    listAdapter.notifyDataSetChanged();
                }
                WaitProgressDialog.hideDialog();

            }
        });
    }

    // 题型：1 单选，2 多选，3 判断，4 填空，5 简答
    private Question parseQuestions(JSONObject jsonObject) throws JSONException {
        // Maps the p_type label to a Question subclass and a QuestionType. Every branch reads
        // Title, p_titleid, paperid and p_mark; an unknown label returns null, and any missing key
        // throws JSONException to the caller.
        Question question = null;
        String type = jsonObject.getString("p_type");
        if ("单选题".equals(type)) {
            question = new ChoiceQuestion();
            question.setType(QuestionType.SINGLE_CHOICE);
            question.setQuestionTitle(jsonObject.getString("Title"));
            question.setId(jsonObject.getString("p_titleid"));
            question.setPaperid(jsonObject.getString("paperid"));
            question.setP_mark(jsonObject.getString("p_mark"));
            // Each option is stored as its letter, a dot and the text. Only the AnswerA to AnswerD
            // keys are read, so choice questions always have four options.
            String opt = "A." + jsonObject.getString("AnswerA");
            ((ChoiceQuestion) question).getOptions().add(opt);
            opt = "B." + jsonObject.getString("AnswerB");
            ((ChoiceQuestion) question).getOptions().add(opt);
            opt = "C." + jsonObject.getString("AnswerC");
            ((ChoiceQuestion) question).getOptions().add(opt);
            opt = "D." + jsonObject.getString("AnswerD");
            ((ChoiceQuestion) question).getOptions().add(opt);


            // The single-choice answer is stored as the raw JSON value, not converted to a string.
            question.setAnswer(jsonObject.get("Answer"));
        } else if ("多选题".equals(type)) {
            question = new MultipleChoiceQuestion();
            question.setType(QuestionType.MULTIPLE_CHOICE);
            question.setQuestionTitle(jsonObject.getString("Title"));
            question.setId(jsonObject.getString("p_titleid"));
            question.setPaperid(jsonObject.getString("paperid"));
            question.setP_mark(jsonObject.getString("p_mark"));
            String opt = "A." + jsonObject.getString("AnswerA");
            ((MultipleChoiceQuestion) question).getOptions().add(opt);
            opt = "B." + jsonObject.getString("AnswerB");
            ((MultipleChoiceQuestion) question).getOptions().add(opt);
            opt = "C." + jsonObject.getString("AnswerC");
            ((MultipleChoiceQuestion) question).getOptions().add(opt);
            opt = "D." + jsonObject.getString("AnswerD");
            ((MultipleChoiceQuestion) question).getOptions().add(opt);


            // Each character of the answer is one correct letter: "AC" gives "A" and "C".
            String str = jsonObject.getString("Answer");
            for (int i = 0; i < str.length(); i++)
                ((MultipleChoiceQuestion) question).getAnswer().add(String.valueOf(str.charAt(i)));
        } else if ("判断题".equals(type)) {
            question = new ChoiceQuestion();
            question.setType(QuestionType.TRUE_OR_FALSE);
            question.setId(jsonObject.getString("p_titleid"));
            question.setPaperid(jsonObject.getString("paperid"));
            question.setQuestionTitle(jsonObject.getString("Title"));
            question.setP_mark(jsonObject.getString("p_mark"));
            ((ChoiceQuestion) question).getOptions().add("A．正确");
            ((ChoiceQuestion) question).getOptions().add("B．错误");
            // The true-or-false options are fixed. An answer of "1" selects A; any other value
            // selects B.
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
            // Blank answers are comma-separated: "x,y" gives two answers, one for each blank in
            // order.
            String[] stranswer = jsonObject.getString("Answer").split(",");
            for (int i = 0; i < stranswer.length; i++) {
                ((BlankQuestion) question).getAnswer().add(stranswer[i]);
            }
        } else if ("简答题".equals(type)) {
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


    /**
     * Shows each member's name, avatar and hand-in state. It holds the contacts list it was built
     * with, not the activity field, so a later reassignment of the field needs a new adapter.
     */
    class GridViewStudentAdapter extends BaseAdapter {
        private Context mContext;
        private List<Contact> contacts;

        public GridViewStudentAdapter(Context c, List<Contact> contacts) {
            mContext = c;
            this.contacts = contacts;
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

        /**
         * Recycles cells through the ViewHolder kept in each view's tag, so only new cells are
         * inflated and looked up.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.gridview_student_item, null);
                holder = new ViewHolder();
                holder.itemText = (TextView) convertView.findViewById(R.id.ItemText);
                holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
                holder.itemImageState = (ImageView) convertView.findViewById(R.id.ItemImageState);
                convertView.setTag(holder);
            }
            holder.itemText.setText(contacts.get(position).getName());
            // The avatar is read from external storage by user id; when the file is missing or
            // cannot be decoded, the default portrait drawable is used.
            String path = Environment.getExternalStorageDirectory().getPath() + "/campusChat/head/" + contacts.get(position).getUserid() + ".png";
            Bitmap bmp = BitmapFactory.decodeFile(path, null);
            Drawable drawable = null;
            if (bmp != null) {
                drawable = new BitmapDrawable(bmp);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.portrait);
            }
            holder.itemImage.setImageDrawable(drawable);
            // Visibility is set on every bind because recycled cells keep their state from the
            // previous member.
            holder.itemImageState.setVisibility(View.VISIBLE);
            // The icon depends on the same string id check used by the grid click listener, so the
            // icon and the tap behaviour always agree.
            if (yijiaoContacts.contains(contacts.get(position).getUserid() + "")) {
                holder.itemImageState.setImageResource(R.drawable.yijiao);
            } else {
                holder.itemImageState.setImageResource(R.drawable.weijiao);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView itemText;
            ImageView itemImage;
            ImageView itemImageState;
        }

    }

    /**
     * Lists the popup's groups by name. Each row is inflated fresh with no view reuse, and the row
     * position indexes the activity's groups field in the click handler.
     */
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

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
            TextView tv = (TextView) view.findViewById(R.id.groupItem);
            tv.setText(groups.get(position).getName());
            return view;

        }

    }

    /**
     * Renders each question row from the shared datas maps: title, options, correct answer and
     * rate. A new row view is inflated on every call, so nothing from a previous row carries over.
     */
    class MyListAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, Object>> questions;

        public MyListAdapter(List<Map<String, Object>> questions, Context context) {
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

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.listview_questions_item, null);
            TextView title = (TextView) view.findViewById(R.id.tvtitle);
            RadioGroup options = (RadioGroup) view.findViewById(R.id.options);
            TextView answer = (TextView) view.findViewById(R.id.answer);
            TextView rate = (TextView) view.findViewById(R.id.textView2);
            LinearLayout chakan = (LinearLayout) view.findViewById(R.id.chakan);
            // Only the row position is passed on. It is the index into the static datas list,
            // which stays filled after this screen starts the next one.
            chakan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ExamAnalysisActivity.this, ExamSubjectAnalysisActivity.class);
                    intent.putExtra("item", position);
                    startActivity(intent);

                }
            });

            Question question = (Question) questions.get(position).get("question");
            if (question.getType() == QuestionType.FILL_IN_BLANK) {
                // Fill-in-blank titles mark each blank with "&", which is shown as underscores.
                // Every title is prefixed with its one-based row number.
                title.setText((position + 1) + ". " + (question.getQuestionTitle().replaceAll("&", "___")));
            } else
                title.setText((position + 1) + ". " + (question.getQuestionTitle()));
            // Choice-type options are shown as radio buttons that cannot be clicked, so they only
            // display the choices and never take an answer.
            if (question.getType() == QuestionType.SINGLE_CHOICE || question.getType() == QuestionType.MULTIPLE_CHOICE || question.getType() == QuestionType.TRUE_OR_FALSE) {
                List<String> optionsList = new ArrayList<String>();
                if (question.getType() == QuestionType.MULTIPLE_CHOICE)
                    optionsList = ((MultipleChoiceQuestion) question).getOptions();
                else
                    optionsList = ((ChoiceQuestion) question).getOptions();
                //添加选项
                options.removeAllViews();    //去掉所有RadioButton
                for (int i = 0; i < optionsList.size(); i++) {
                    String text = optionsList.get(i);
                    RadioButton rb = new RadioButton(context);
                    rb.setText(text);
                    rb.setTextColor(context.getResources().getColor(R.color.textcolor));
                    rb.setButtonDrawable(R.drawable.radiobutton);
                    // The tag is the option's letter by index; with four options this uses A to D.
                    rb.setTag(optionTags[i]);
                    rb.setClickable(false);
                    options.addView(rb);
                }
            }
            // Essays show a reference answer. Multiple-choice and blank questions format their
            // answer lists through getStringAnswers, and single and true-or-false questions print
            // the stored answer.
            if (question.getType() == QuestionType.ESSAY) {
                answer.setText("参考答案：" + question.getAnswer());
            } else if (question.getType() == QuestionType.MULTIPLE_CHOICE) {
                answer.setText("正确答案：" + ((MultipleChoiceQuestion) question).getStringAnswers());
            } else if (question.getType() == QuestionType.FILL_IN_BLANK) {
                answer.setText("正确答案：" + ((BlankQuestion) question).getStringAnswers());
            } else {
                answer.setText("正确答案：" + question.getAnswer());
            }
            // The rate text was already formatted as a percentage in initQuestions, so it is shown
            // as it is.
            rate.setText(questions.get(position).get("rate").toString());
            return view;

        }

    }
}
