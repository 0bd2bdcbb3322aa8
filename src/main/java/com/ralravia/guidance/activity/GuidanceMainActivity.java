/*
 * Shows the list of courses fetched from the server for the current account and lets the user
 * narrow it by subject. onCreate wires the widgets, builds the fixed subject names and calls
 * getData, which requests defaultlist.ashx and, when done, refills dataList and binds the shared
 * adapter. The subject popup is built on its first open and binds a new SimpleAdapter over either
 * dataList or the filtered searchList, so the list may be backed by any of three adapters. Tapping
 * a row reads that row's map from whichever adapter is current and starts GuidanceActivity with
 * its id, text, subject and teacher.
 */
package com.ralravia.guidance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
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
 * 导学
 */
public class GuidanceMainActivity extends BaseActivity {

    private ListView list;
    /**
     * Holds every course row from the latest fetch; each map has the keys image, id, text, subject
     * and teacher, and the adapters bind all of them except id to the guidlist views.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Rebuilt on each subject pick from the dataList maps whose subject matches; it holds the same
     * map objects as dataList.
     */
    List<Map<String, Object>> searchList = new ArrayList<Map<String, Object>>();
    private ImageView refresh;
    private RelativeLayout work;
    private LinearLayout xuekeBtn;
    private TextView groupAll;
    private ListView lvGroup;
    /**
     * Subject names shown in the popup, in order; a popup row's position indexes straight into
     * this list when filtering.
     */
    private List<String> groupTypes;
    /**
     * Created on the first popup open and reused on later opens, so its inflated view and
     * listeners last for the activity's life.
     */
    private PopupWindow pw;
    /**
     * Bound to dataList itself, so refilling dataList in place and calling notifyDataSetChanged is
     * enough to refresh it; created on the first non-empty fetch.
     */
    private SimpleAdapter adapter;
    private LinearLayout resContainer;
    private TextView noresource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dao_xue_main);
        // initWidget must run before getData because onFinished uses resContainer, noresource and
        // list, and initGroupTitles must fill groupTypes before the popup builds its adapter.
        initWidget();
        initGroupTitles();
        dataList.clear();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initWidget() {
        resContainer = (LinearLayout) findViewById(R.id.resContainer);
        noresource = (TextView) findViewById(R.id.noresource);
        work = (RelativeLayout) findViewById(R.id.work);
        list = (ListView) findViewById(R.id.daoxuelist);
        xuekeBtn = (LinearLayout) findViewById(R.id.xueke);
        refresh = (ImageView) findViewById(R.id.refresh);
        // Users whose role name equals "教师" never get the popup button, so only the full list
        // bound in getData is shown to them.
        if ("教师".equals(ChatApplication.getInstance().getUser_2().getRole_name())) {
            xuekeBtn.setVisibility(View.GONE);
        }
        work.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myworkexam = new Intent(GuidanceMainActivity.this, MyWorkExamActivity.class);
                startActivity(myworkexam);
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A manual refresh reruns getData, which binds the full list again even if a
                // subject filter was showing.
                getData();
            }

        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(GuidanceMainActivity.this, GuidanceActivity.class);
                // the list may be showing a subject-filtered adapter
                Map<String, Object> map = (Map<String, Object>) arg0.getItemAtPosition(position);
                // These values come from the JSON fields c_id, c_name, c_radesubject and realname
                // copied in getData.
                intent.putExtra("id", map.get("id").toString());
                intent.putExtra("text", map.get("text").toString());
                intent.putExtra("subject", map.get("subject").toString());
                intent.putExtra("teacher", map.get("teacher").toString());
                startActivity(intent);
            }
        });
        xuekeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 点击下拉框出现
    public void showPopupWindow(View parent) {
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // 一个自定义的布局，作为显示的内容
        if (pw == null) {
            LayoutInflater lay = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = lay.inflate(R.layout.subject_list, null);
            groupAll = (TextView) view.findViewById(R.id.groupAll);
            groupAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows every course again by binding a fresh adapter over dataList; the
                    // adapter field itself is left unchanged.
                    SimpleAdapter subjectAdapter = new SimpleAdapter(GuidanceMainActivity.this, dataList,
                            R.layout.guidlist, new String[] { "image", "text", "subject", "teacher" }, new int[] {
                                    R.id.guidlistimage, R.id.guidlisttext, R.id.guidlistsubject, R.id.guidteacher });
                    list.setAdapter(subjectAdapter);
                    pw.dismiss();
                }
            });
            lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            GroupAdapter adapter = new GroupAdapter(groupTypes, this);
            lvGroup.setAdapter(adapter);
            lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Cleared first so repeated picks do not add up. Matching uses contains, so a
                    // row is kept when the chosen name appears anywhere in its subject text, not
                    // only when it is equal.
                    searchList.clear();
                    String subjectStr = groupTypes.get(position);
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Object> map = dataList.get(i);
                        String subject = (String) map.get("subject");
                        if (subject.contains(subjectStr))
                            searchList.add(map);
                    }
                    SimpleAdapter subjectAdapter = new SimpleAdapter(GuidanceMainActivity.this, searchList,
                            R.layout.guidlist, new String[] { "image", "text", "subject", "teacher" }, new int[] {
                                    R.id.guidlistimage, R.id.guidlisttext, R.id.guidlistsubject, R.id.guidteacher });
                    list.setAdapter(subjectAdapter);
                    pw.dismiss();
                }
            });
            @SuppressWarnings("deprecation")
            int width = wm.getDefaultDisplay().getWidth();
            if (width == 320)
                pw = new PopupWindow(view, 150, 200);
            else if (width == 480)
                pw = new PopupWindow(view, 200, 300);
            else
                pw = new PopupWindow(view, 200, 300);
        }
        // With focus, outside touch and a background drawable set, a tap outside the popup
        // dismisses it; these are reapplied on every open.
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        // Centres the popup under the anchor: a 400-pixel-wide anchor and a 200-pixel popup give
        // 400/2 - 200/2 = 100, and the popup then drops 10 pixels below it.
        int xpos = parent.getWidth() / 2 - pw.getWidth() / 2;
        Log.i("code", "wm.getDefaultDisplay().getWidth() :" + (wm.getDefaultDisplay().getWidth() / 2));
        Log.i("code", "pw.getWidth() :" + (pw.getWidth() / 2));
        Log.i("code", xpos + "");
        pw.showAsDropDown(parent, xpos, 10);
    }

    /**
     * Assigns a new list on each call; a GroupAdapter already built keeps the list it was given.
     */
    public void initGroupTitles() {
        groupTypes = new ArrayList<String>();
        groupTypes.add("语文");
        groupTypes.add("数学");
        groupTypes.add("英语");
        groupTypes.add("物理");
        groupTypes.add("化学");
        groupTypes.add("生物");
        groupTypes.add("历史");
        groupTypes.add("地理");
        groupTypes.add("政治");
        groupTypes.add("科学");
        groupTypes.add("体育");
        groupTypes.add("音乐");
        groupTypes.add("美术");
        groupTypes.add("品德与社会");
    }

    // 自定义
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
            View view = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
            TextView tv = (TextView) view.findViewById(R.id.groupItem);
            tv.setText(list.get(position));
            return view;
        }
    }

    /**
     * Requests the course list for the current account, sending type 1 for the role name checked
     * in initWidget and 2 for every other role. The progress dialog shown here is hidden at the
     * end of onFinished.
     */
    private void getData() {
        String type = "2";
        WaitProgressDialog.show(this, true, true);
        if ("教师".equals(ChatApplication.getInstance().getUser_2().getRole_name())) {
            type = "1";
        }
        String path = GuidanceHttpUrl.HOSTURL + "/defaultlist.ashx" + "?username="
                + ChatApplication.getInstance().getUser_2().getAccount() + "&type=" + type;
        new AsynHttp(new HttpTask(path, null) {
            List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();// 取到后才在onFinished里换进dataList

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Expects an object whose ds array holds one object per course; a
                    // JSONException stops the loop but keeps the rows already added to courses.
                    JSONObject jsonObjects = new JSONObject(response);
                    JSONArray jsonArray = jsonObjects.getJSONArray("ds");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Every row shows the same video icon resource.
                        map.put("image", R.drawable.vidio_ico);
                        map.put("id", jsonObject.get("c_id"));
                        map.put("text", jsonObject.get("c_name"));
                        map.put("subject", jsonObject.get("c_radesubject"));
                        map.put("teacher", jsonObject.get("realname"));
                        courses.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Refilled in place rather than reassigned, so the existing adapter, which holds
                // this same list, sees the new rows.
                dataList.clear();
                dataList.addAll(courses);
                if (dataList.size() > 0) {
                    resContainer.setVisibility(View.VISIBLE);
                    noresource.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new SimpleAdapter(GuidanceMainActivity.this, dataList, R.layout.guidlist,
                                new String[] { "image", "text", "subject", "teacher" }, new int[] {
                                        R.id.guidlistimage, R.id.guidlisttext, R.id.guidlistsubject, R.id.guidteacher });
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    list.setAdapter(adapter);// 刷新后显示全部课程,不再是之前按学科筛选的列表
                } else {
                    // On an empty result the list area is hidden and the notice shown, and the
                    // list keeps whatever adapter it had.
                    resContainer.setVisibility(View.GONE);
                    noresource.setVisibility(View.VISIBLE);
                }
                WaitProgressDialog.hideDialog();
            }
        });
    }
}
