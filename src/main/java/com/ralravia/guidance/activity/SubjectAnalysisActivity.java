/*
 * Shows the analysis of one question from a test paper: the question text, its options, the
 * correct or reference answer, a bar chart of how many students gave each answer, and a grid of
 * students with a state icon each. onCreate takes the Question from a static list on whichever
 * analysis screen is set, builds the views and gathers student classes through initContacts. It
 * then calls getAnswersAndStates, which refills the shared answers and states lists from the
 * server; both adapters read those same list objects. The class popup swaps contacts and groupid
 * and reruns the request.
 */
package com.ralravia.guidance.activity;

import android.app.Activity;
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
 * 卷面分析：答题情况分析
 */
public class SubjectAnalysisActivity extends BaseActivity implements View.OnClickListener {
    
    private ImageView iv_back;
    private TextView questionTitle, answer;
    private RadioGroup options;
    private NoScrollGridView gv_students;
    private NoScrollListView lv_zhuzhuangtu;
    /**
     * Class-picker popup, built on the first showPopupWindow call and reused after that.
     */
    private PopupWindow pw;
    private TextView groupAll;
    private LinearLayout banjiBtn;
    private LinearLayout ll_answers;
    private ListView lvGroup;

    /**
     * Question on display, read in onCreate; its paper id, id and type are the request parameters.
     */
    private Question question;

    /**
     * Letters put on the option radio buttons by index, so the third option gets the tag "C".
     */
    public static final String[] optionTags = {"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Only groups whose name contains "学生", rebuilt by initContacts; the popup list and its click
     * handler index into this list.
     */
    List<Group> groups;
    /**
     * Students shown in the grid; picking a class assigns a new list object here, which onFinished
     * detects by identity.
     */
    List<Contact> contacts;
    /**
     * Each map holds "answer", "counts" and "total". The list object is cleared and refilled,
     * never replaced, so MyListAdapter keeps reading it.
     */
    List<Map<String, Object>> answers; // 选择题答案集合(counts 人数)和填空题答案集合
    /**
     * Each map holds "useranswer", "state" and "stuID"; it is also refilled in place and shared
     * with GridViewStudentAdapter.
     */
    List<Map<String, Object>> states; // 学生的答案和状态

    /**
     * Bar colours, chosen by row position modulo seven.
     */
    public static final int[] colors = {R.color.red, R.color.green, R.color.yellow, R.color.blue, R.color.aqua,
            R.color.orange, R.color.dgray};
    /**
     * Sent as groupID: either all student group ids joined by commas or, after a class pick, that
     * single id.
     */
    String groupid = "";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_analysis);
        initWidget();
        initContacts();

        // Index into the calling screen's datas list; it defaults to 0.
        int item = getIntent().getIntExtra("item", 0);
        // A null practice list means the question comes from the work-analysis list.
        if (PracticeAnalysisActivity.datas == null) { // 作业分析
            question = (Question) WorkAnalysisActivity.datas.get(item).get("question");
        } else { // 练习分析
            question = (Question) PracticeAnalysisActivity.datas.get(item).get("question");
        }
        // 题目
        if (question instanceof BlankQuestion) {
            // Each "&" in a fill-in-blank title marks a blank and is drawn as an underline.
            questionTitle.setText(question.getQuestionTitle().replaceAll("&", "_______"));
        } else {
            questionTitle.setText(question.getQuestionTitle());
        }
        // 选项
        if (question instanceof ChoiceQuestion || question instanceof MultipleChoiceQuestion) {
            // Option buttons are built from the question's own option list and made non-clickable,
            // so the group only displays them.
            options.removeAllViews();
            List<String> optionTitles;
            if (question instanceof ChoiceQuestion) {
                ChoiceQuestion cquestion = (ChoiceQuestion) question;
                optionTitles = cquestion.getOptions();
            } else {
                MultipleChoiceQuestion cquestion = (MultipleChoiceQuestion) question;
                optionTitles = cquestion.getOptions();
            }
            for (int i = 0; i < optionTitles.size(); i++) { // 选项
                String str = optionTitles.get(i);
                RadioButton rb = new RadioButton(this);
                rb.setText(str);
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
        // 答案
        if (question.getType() == QuestionType.ESSAY) { // 问答题：参考答案
            // Essay questions show a reference answer; multiple choice and fill-in-blank use the
            // joined getStringAnswers text, and other types use getAnswer.
            answer.setText("参考答案：" + question.getAnswer());
        } else if (question.getType() == QuestionType.MULTIPLE_CHOICE) { // 多选题
            answer.setText("正确答案：" + ((MultipleChoiceQuestion) question).getStringAnswers());
        } else if (question.getType() == QuestionType.FILL_IN_BLANK ) { // 填空题
            answer.setText("正确答案：" + ((BlankQuestion) question).getStringAnswers());
        } else {
            answer.setText("正确答案：" + question.getAnswer());
        }

        // First load covers every student class gathered by initContacts.
        getAnswersAndStates(question, groupid);

        // 答案列表点击，初始没有答案的不能点击
        lv_zhuzhuangtu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adpterView, View view, int position, long id) {
                // 初始的人数为0 的不能点，也就没有使用的答案
                if ((Integer) answers.get(position).get("counts") > 0) {
                    Intent intent = new Intent(SubjectAnalysisActivity.this, ExamSubjectAnalysis2Activity.class);
                    intent.putExtra("titleID", question.getId());
                    intent.putExtra("pagerID", question.getPaperid());
                    String answer = "";
                    // True/false rows were stored as "A" or "B" in onSuccess, so they are turned
                    // back into the server's form: row "A" sends "true".
                    if (question.getType() == QuestionType.TRUE_OR_FALSE) { // 判断题
                        if ("A".equals(answers.get(position).get("answer").toString())) {
                            answer = "true";
                        } else {
                            answer = "false";
                        }
                    } else {
                        answer = answers.get(position).get("answer").toString();
                    }
                    intent.putExtra("useranswer", answer);
                    intent.putExtra("typename", question.getType() + "");
                    startActivity(intent);
                }
            }
        });
        
        // 学生列表点击
        gv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adpterView, View view, int position, long id) {
                // Grid position equals the contacts index because the grid adapter counts
                // contacts.
                final Contact contact = contacts.get(position);
                int state = 0;
                String answer = "";
                // Linear search of states by stuID; a student with no entry keeps state 0 and an
                // empty answer, which leads to the toast below.
                for (int i = 0; i < states.size(); i++) { 
                    int stuid = (Integer) states.get(i).get("stuID");
                    if (contact.getUserid() == stuid) { // 找到对应的学生state
                        state = (Integer) states.get(i).get("state");
                        answer = states.get(i).get("useranswer").toString();
                        break;
                    }
                }
                final String stuAnswer = answer;
                // Any state above 0 counts as submitted; the grid icons read 1 right, 2 wrong, 3
                // not graded, 4 graded.
                if (state > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubjectAnalysisActivity.this);
                    builder.setTitle(contact.getName() + "的答案：");
                    if (answer.contains("http://")) { // 图片答案
                        final String dirPath = Environment.getExternalStorageDirectory().getPath() + "/campusChat/tuya/paper"
                                + question.getPaperid() + "/title" + question.getId();
                        final String fileName = "student" + contact.getUserid() + ".jpg";
                        final ImageView image_answer = new ImageView(SubjectAnalysisActivity.this);
                        builder.setView(image_answer);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DownLoadManager.getImageFromServer(stuAnswer, dirPath, fileName);
                                final Bitmap bmp = BitmapFactory.decodeFile(dirPath + "/" + fileName, null);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        image_answer.setImageBitmap(bmp);
                                    }
                                });
                            }
                        }).start();
                    } else if (answer == null || "null".equals(answer)) { // 有提交但是没有答案，说明是空白卷,没有下载图片答案
                        builder.setMessage("未作答，空白卷");
                    } else {
                        builder.setMessage(answer);
                    }
                    // Only ungraded answers (state 3) get a button that opens the grading screen.
                    if (state == 3) { // 未批阅
                        builder.setPositiveButton("批阅", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(SubjectAnalysisActivity.this, TeacherTuyaActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong("stuID", contact.getUserid()); // 学生id
                                EssayQuestion question = (EssayQuestion) SubjectAnalysisActivity.this.question;
                                bundle.putString("paperID", question.getPaperid());
                                bundle.putString("titleID", question.getId());
                                bundle.putString("questionTitle", question.getQuestionTitle());
                                bundle.putString("questionType", question.getType() + "");
                                // At most one of the two answer extras is set: a URL goes only to
                                // stuImageAnswerPath, plain text only to stuTextAnswer, and a
                                // blank answer sets neither.
                                bundle.putString("stuTextAnswer", stuAnswer == null || "null".equals(stuAnswer)
                                        || stuAnswer.contains("http://") ? null : stuAnswer); // 文本答案,空白卷没有
                                bundle.putString("stuImageAnswerPath", stuAnswer.contains("http://") ? stuAnswer : null); // 图片答案
                                intent.putExtras(bundle);
                                startActivity(intent); 
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Other states get a plain dismiss button.
                        builder.setPositiveButton(R.string.app_exit_ok, null);
                    }
                    builder.create().show();
                } else {
                    // State 0 means no matching submission was found for this student.
                    Toast.makeText(SubjectAnalysisActivity.this, contact.getName() + "尚未提交作业", Toast.LENGTH_SHORT)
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
        // The back icon closes the screen; the class button opens the class popup under itself.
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

    /**
     * 初始化控件
     */
    public void initWidget() {
        // Must run before initContacts, which may hide banjiBtn. The lists made here are the ones
        // later bound to the adapters.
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

        groups = new ArrayList<Group>();
        contacts = new ArrayList<Contact>();
        answers = new ArrayList<Map<String, Object>>();
        states = new ArrayList<Map<String, Object>>();
    }

    /**
     * 初始化班级和对应的学生
     */
    public void initContacts() {
        // Rebuilds groups and contacts as new lists and joins the student group ids; for group ids
        // 12 and 15 the result is "12,15".
        groupid = "";
        List<Group> allgroups = ChatApplication.getInstance().getGroups();
        groups = new ArrayList<Group>();
        contacts = new ArrayList<Contact>();
        if (allgroups != null && allgroups.size() > 0) {
            for (Group group : allgroups) {
                // Groups whose name contains "学生" are treated as student classes.
                if (group.getName().contains("学生")) { // 学生的班级
                    groups.add(group);
                    groupid += group.getGroupid() + ",";
                    // Contacts are looked up in the application's map by group name; a missing or
                    // empty entry adds no one.
                    List<Contact> cons = ChatApplication.getInstance().getContactMap().get(group.getName());
                    if (cons != null && cons.size() > 0) {
                        contacts.addAll(cons);
                    }
                }
            }
            // Drops the trailing comma; with no student groups groupid stays empty.
            if (groupid.length() > 0) {
                groupid = groupid.substring(0, groupid.length() - 1);
            }
        } else {
            // With no groups at all there is nothing to pick from, so the class button is hidden.
            banjiBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 得到答案和学生的答题情况
     */
    @SuppressWarnings("unchecked")
    public void getAnswersAndStates(Question question, String groupid) {
        // Empties both lists and redraws any bound adapters, so stale rows do not show while the
        // new request runs.
        answers.clear();
        states.clear();
        if (lv_zhuzhuangtu.getAdapter() != null) {
            ((MyListAdapter) lv_zhuzhuangtu.getAdapter()).notifyDataSetChanged();
        }
        if (gv_students.getAdapter() != null) {
            ((GridViewStudentAdapter) gv_students.getAdapter()).notifyDataSetChanged();
        }
        // The server gets paper id, question id, type and group id or ids, and answers with
        // "answers" and "states" arrays.
        String path = GuidanceHttpUrl.HOSTURL + "/defaulttestinfo.ashx";
        HashMap<String, String> params = new HashMap<String, String>();
        System.out.println("***********pagerId*************" + question.getPaperid());
        System.out.println("***********titleID*************" + question.getId());
        System.out.println("***********typename*************" + question.getType());
        System.out.println("***********groupid*************" + groupid);
        params.put("pagerID", question.getPaperid());
        params.put("titleID", question.getId());
        params.put("typename", question.getType() + "");
        params.put("groupID", groupid);
        // onStart shows the wait dialog, onSuccess fills the lists, and onFinished binds the
        // adapters and hides the dialog.
        new AsynHttp(new HttpTask(path, params) {
            @Override
            public void onStart() {
                WaitProgressDialog.show(SubjectAnalysisActivity.this, true, true);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A missing array is skipped. On a parse error the trace is printed and any
                    // rows added before the error remain.
                    JSONObject jsonobj = new JSONObject(response);
                    JSONArray answersJSON = jsonobj.optJSONArray("answers");
                    JSONArray statesJSON = jsonobj.optJSONArray("states");
                    if (answersJSON != null) {
                        for (int i = 0; i < answersJSON.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject json = (JSONObject) answersJSON.get(i);
                            if (question.getType() == QuestionType.TRUE_OR_FALSE) {
                                // "正确" becomes "A" and any other text becomes "B", so true/false
                                // bars are labelled like options.
                                map.put("answer", "正确".equals(json.optString("answer")) ? "A" : "B");
                            } else {
                                map.put("answer", json.optString("answer"));
                            }
                            map.put("counts", json.optInt("counts"));
                            map.put("total", json.optInt("total"));
                            answers.add(map);
                        }
                    }
                    if (statesJSON != null) {
                        for (int i = 0; i < statesJSON.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject json = (JSONObject) statesJSON.get(i);
                            if (question.getType() == QuestionType.TRUE_OR_FALSE) {
                                // "true" becomes "A.正确" and anything else "B.错误"; this is the text
                                // the student dialog shows.
                                map.put("useranswer", "true".equals(json.optString("useranswer")) ? "A.正确" : "B.错误");
                            } else {
                                map.put("useranswer", json.optString("useranswer"));
                            }
                            // Missing state or stuID default to 0, so such a row displays as not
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
                // The chart section is hidden when there are no answer statistics. The adapter is
                // created once and then only notified, since the answers list object never
                // changes.
                if (answers != null && answers.size() > 0) {
                    ll_answers.setVisibility(View.VISIBLE);
                    MyListAdapter listAdapter = (MyListAdapter) lv_zhuzhuangtu.getAdapter();
                    if (listAdapter == null) {
                        listAdapter = new MyListAdapter(SubjectAnalysisActivity.this, answers);
                        lv_zhuzhuangtu.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    ll_answers.setVisibility(View.GONE);
                }
                GridViewStudentAdapter gridAdapter = (GridViewStudentAdapter) gv_students.getAdapter();
                // 切换班级后学生集合已替换，需重新设置适配器
                if (gridAdapter == null || gridAdapter.contacts != contacts) {
                    gridAdapter = new GridViewStudentAdapter(SubjectAnalysisActivity.this, contacts, states);
                    gv_students.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
                WaitProgressDialog.hideDialog();
            }
        });
    }

    /**
     * 显示当前用户所在班级的PopupWindow界面
     */
    public void showPopupWindow(View parent) {
        // The popup size depends on the screen width in pixels: 320 gives 150x200, and anything
        // else gives 200x300.
        WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        if (pw == null) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subject_list,
                    null);
            groupAll = (TextView) view.findViewById(R.id.groupAll);
            lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            GroupAdapter adapter = new GroupAdapter(groups, SubjectAnalysisActivity.this);
            lvGroup.setAdapter(adapter);
            int width = wm.getDefaultDisplay().getWidth();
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
        pw.setBackgroundDrawable(new BitmapDrawable());// setOutsideTouchable(true),设置这个属性时候,setBackgroundDrawable一定要设置
        // Centres the popup under the button: a 300 px button and a 200 px popup give an x offset
        // of 50.
        int xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
        Log.i("code", "wm.getDefaultDisplay().getWidth() :" + wm.getDefaultDisplay().getWidth() / 2);
        Log.i("code", "pw.getWidth() :" + pw.getWidth() / 2);
        Log.i("code", xpos + "");
        pw.showAsDropDown(parent, xpos, 10); // 在班级按钮下方出现
        // Picking a class loads that group's contacts, or an empty list if none exist, and reloads
        // with just its id.
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (pw != null) {
                    pw.dismiss();
                }
                List<Contact> cons = ChatApplication.getInstance().getContactMap().get(groups.get(position).getName());
                contacts = cons != null ? cons : new ArrayList<Contact>();
                groupid = groups.get(position).getGroupid();
                getAnswersAndStates(question, groupid);
            }
        });
        // "All" rebuilds the full student set and joined ids through initContacts before
        // reloading.
        groupAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null) {
                    pw.dismiss();
                }
                initContacts();
                getAnswersAndStates(question, groupid);
            }
        });
    }

    // 选择班级
    public static class GroupAdapter extends BaseAdapter {

        private Context context; // 运行上下文
        private List<Group> groups; // 班级信息集合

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

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.groupItem);
                convertView.setTag(holder);
            }
            holder.text.setText(groups.get(position).getName());
            return convertView;
        }

        private static class ViewHolder { // 视图容器
            TextView text;
        }
    }
    
    /**
     * One cell per contact, with name, avatar and a state icon found by matching stuID in the
     * shared states list.
     */
    public static class GridViewStudentAdapter extends BaseAdapter {

        private Context mContext;
        List<Contact> contacts;
        List<Map<String, Object>> states;

        public GridViewStudentAdapter(Context c, List<Contact> contacts, List<Map<String, Object>> states) {
            mContext = c;
            this.contacts = contacts;
            this.states = states;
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
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_student_item, null);
                holder = new ViewHolder();
                holder.itemText = (TextView) convertView.findViewById(R.id.ItemText);
                holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
                holder.itemImageState = (ImageView) convertView.findViewById(R.id.ItemImageState);
                convertView.setTag(holder);
            }

            holder.itemText.setText(contacts.get(position).getName());
            holder.itemImageState.setVisibility(View.VISIBLE);

            // 答题情况
            Contact contact = contacts.get(position);
            int state = 0;
            // A student missing from states keeps state 0 and gets the not-submitted icon.
            for (int i = 0; i < states.size(); i++) {
                int stuid = (Integer) states.get(i).get("stuID");
                if (contact.getUserid() == stuid) { // 找到对应的学生state
                    state = (Integer) states.get(i).get("state");
                    break;
                }
            }
            // 0 not submitted, 1 correct, 2 wrong, 3 not graded, 4 graded.
            switch (state) {
            case 0:
                holder.itemImageState.setImageResource(R.drawable.weijiao);
                break;
            case 1:
                holder.itemImageState.setImageResource(R.drawable.dui);
                break;
            case 2:
                holder.itemImageState.setImageResource(R.drawable.cuo);
                break;
            case 3:
                holder.itemImageState.setImageResource(R.drawable.weiyue2);
                break;
            case 4:
                holder.itemImageState.setImageResource(R.drawable.yiyue2);
                break;
            default:
                break;
            }
            
            // The avatar is read from the external-storage head folder as <userid>.png. decodeFile
            // returns null when the file is missing or cannot be decoded, and the default portrait
            // is used then.
            Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()
                    + "/campusChat/head/" + contacts.get(position).getUserid() + ".png", null);
            Drawable drawable;
            if (bmp != null) {
                drawable = new BitmapDrawable(bmp);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.portrait);
            }
            holder.itemImage.setImageDrawable(drawable);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private static class ViewHolder {
            TextView itemText;
            ImageView itemImage;
            ImageView itemImageState;
        }

    }

    // 答案统计结果
    public static class MyListAdapter extends BaseAdapter {

        private Activity context; // 运行上下文
        private List<Map<String, Object>> answers; // 答案统计集合
        /**
         * Largest "counts" value in answers, used as the bar-width divisor.
         */
        private int maxrate;

        public MyListAdapter(Activity context, List<Map<String, Object>> answers) {
            this.context = context;
            this.answers = answers;
            getMaxRate();
        }

        /**
         * Recomputed from scratch because the answers list is refilled in place between loads.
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
            // Refreshing maxrate before the redraw keeps the bar widths scaled to the new data.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_zhuzhangtu_item, null);
                holder.tag = (TextView) convertView.findViewById(R.id.textView1);
                holder.rateText = (TextView) convertView.findViewById(R.id.textView2);
                holder.llcolor = (LinearLayout) convertView.findViewById(R.id.llcolor);
                convertView.setTag(holder);
            }
            holder.tag.setText(answers.get(position).get("answer").toString());
            int count = (Integer) answers.get(position).get("counts");
            int total = (Integer) answers.get(position).get("total");
            // Percentage of total, passed to FormatData.round with 2: 3 of 40 gives 7.5. A total
            // of 0 leaves it at 0.
            double rate = 0;
            if (total > 0) {
                rate = (double) count / (double) total * 100;
                rate = FormatData.round(rate, 2);
            }
            holder.rateText.setText(count + "人，占" + rate + "%");
            // Colours cycle every seven rows.
            holder.llcolor.setBackgroundResource(colors[position % colors.length]);
            if (count > 0) {
                // Width is count*300/maxrate in integer maths: with a max of 12, a count of 5
                // gives 125. count > 0 ensures maxrate is at least count, so it is never 0 here.
                holder.llcolor.setLayoutParams(new LinearLayout.LayoutParams(count * 300 / maxrate, 40));
            } else { // 没有人选，这个答案
                // A zero count still draws a 1 px sliver, so the row keeps its colour.
                holder.llcolor.setLayoutParams(new LinearLayout.LayoutParams(1, 40));
            }
            return convertView;
        }
        
        private static class ViewHolder {
            TextView tag;
            TextView rateText;
            LinearLayout llcolor;
        }
    }
}
