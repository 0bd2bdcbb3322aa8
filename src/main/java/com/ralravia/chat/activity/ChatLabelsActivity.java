/*
 * Shows the chat labels saved for one group and opens the messages under a label on tap. onCreate
 * reads the group id from the intent, then getLabels fetches the labels from the server and parses
 * them into labels. When the request ends, the adapter is created on the first load or notified
 * after that. The click handler passes the group id and the tapped label's key and value to
 * LabelMessageActivity.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.ralravia.chat.domain.ChatLabel;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.R;
import com.ralravia.utils.FastjsonUtil;

import java.util.ArrayList;

/**
 * 聊天记录标签列表界面
 * 
 */
public class ChatLabelsActivity extends BaseActivity {


    String groupid;
    EMGroup group;
    int deletePosition;

    private ArrayList<ChatLabel> labels;
    private ListView listView;

    protected ChatLabelsAdapter labelsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_labels);
        
        groupid = getIntent().getStringExtra("groupid");
        group = EMGroupManager.getInstance().getGroup(groupid);
        findViewById(R.id.tvtip).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.list);
        // Starts empty so the field has a list before the request returns.
        labels = new ArrayList<ChatLabel>();
        getLabels();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent(ChatLabelsActivity.this,LabelMessageActivity.class);
               intent.putExtra("groupid", ChatLabelsActivity.this.groupid);
               // Reads the activity's labels by position, so that list must match what the adapter
               // shows at the same position.
               intent.putExtra("labelKey",ChatLabelsActivity.this.labels.get(position).getE_key());
               intent.putExtra("labelName",ChatLabelsActivity.this.labels.get(position).getE_value());
               startActivity(intent);
            }
        });
        
    }
    /**
     * 返回
     * @param view
     */
    @Override
    public void back(View view) {
        finish();
    }

    public void getLabels(){
        String path=ChatHttpUrl.HOSTURL+ChatHttpUrl.GET_CHAT_LABELS+"?ease_groupid="+groupid;
        new AsynHttp(new HttpTask(path, null) {
            @Override
            public void onSuccess(String response) {
                // Assigns a newly parsed list; onFinished hands this list to the adapter when it
                // first creates it.
                labels=FastjsonUtil.json2list(response, ChatLabel.class);
            }

            @Override
            public void onFinished() {
                // The adapter is made on the first completed request; later requests only notify
                // it.
                if (labelsAdapter == null) {
                    labelsAdapter = new ChatLabelsAdapter(ChatLabelsActivity.this,labels);
                    listView.setAdapter(labelsAdapter);
                }else{
                    labelsAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * 标签adapter
     * 
     */
    public class ChatLabelsAdapter extends BaseAdapter {

        private Context ctx;
        private ArrayList<ChatLabel> labels;

        public ChatLabelsAdapter(Context ctx,ArrayList<ChatLabel> labels) {
            this.ctx = ctx;
            this.labels=labels;
        }

        /**
         * Copies the given labels into the adapter's own list in place, so the adapter keeps its
         * reference while the view redraws.
         */
        public void notifyDataSetChanged(ArrayList<ChatLabel> labels) {
            this.labels.clear();
            this.labels.addAll(labels);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (labels == null ? 0 : labels.size());
        }

        @Override
        public Object getItem(int positon) {

            // Returns the position itself rather than a label; the click handler reads labels from
            // the activity's list instead.
            return positon;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The holder is stored under the layout id as a tag key, so a recycled view without
            // that tag is inflated fresh.
            if (convertView == null || (convertView != null && convertView.getTag(R.layout.chat_item_labelset) == null)) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.chat_item_labelset, null);
                viewHolder.topic = (TextView) convertView.findViewById(R.id.topic);
                viewHolder.btndelete = (Button) convertView.findViewById(R.id.btndelete);
                convertView.setTag(R.layout.chat_item_labelset, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.chat_item_labelset);
            }

            viewHolder.topic.setText(labels.get(position).getE_value());
            // The delete button in the row layout is always hidden on this screen, so rows can't
            // be deleted here.
            viewHolder.btndelete.setVisibility(View.GONE);

            return convertView;
        }

        private class AddViewHolder {
            ImageView iv;
            TextView name;
        }

        private class ViewHolder {
            TextView topic;
            Button btndelete;

        }

    }

}
