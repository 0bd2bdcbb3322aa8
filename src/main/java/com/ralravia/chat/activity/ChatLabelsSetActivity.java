/*
 * Lets a group member view, add and remove the text labels attached to one chat group, identified
 * by the "groupid" intent extra. On creation the label list is fetched from the server, and the
 * nested adapter renders it with a trailing add row that launches AddChatLabelActivity. A topic
 * returned from that screen is posted to the server and appended to the list on success. A delete
 * button, shown only to the label's creator or the group owner, opens a confirmation popup that
 * calls deleteLabel with the position remembered in deletePosition.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.ralravia.chat.domain.ChatLabel;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;

/**
 * 用户 进群组聊天，页面的标签
 * 
 */
public class ChatLabelsSetActivity extends BaseActivity {
	/**
	 * Request code matched in onActivityResult to recognise the result of the add-label screen.
	 */
	private final static int REQUEST_CODE_ADD_LABEL = 1;
	/**
	 * Label list shared with the adapter, which keeps the reference it was built with, so in-place
	 * adds and removes made here appear after notifyDataSetChanged.
	 */
	private ArrayList<ChatLabel> labels;
	EMGroup group;
	/**
	 * Position of the label whose delete button was last tapped; the confirmation popup reads it
	 * when the user confirms.
	 */
	int deletePosition;
	String groupid;
	private ListView listView;
	protected ChatLabelsAdapter labelsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_labels);
		groupid = getIntent().getStringExtra("groupid");
		// Group looked up locally; the adapter compares its owner with the current user to decide
		// who may delete labels.
		group = EMGroupManager.getInstance().getGroup(groupid);
		listView = (ListView) findViewById(R.id.list);
		labels = new ArrayList<ChatLabel>();
		// The fetch runs asynchronously, and the adapter is attached only once the request
		// finishes.
		getLabels();
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_LABEL:
						// Only a non-empty topic is sent; a cancelled or empty result changes
						// nothing.
						String topic = data.getStringExtra("topic");
						if(!TextUtils.isEmpty(topic))
						addLabel(topic);
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * 获取群聊标签
	 */
	public void getLabels() {
		// Server query for all labels of this group, keyed by groupid.
		String url = ChatHttpUrl.HOSTURL+ChatHttpUrl.GET_CHAT_LABELS+"?ease_groupid="+groupid;
		new AsynHttp(new HttpTask(url, null) {
			public void onSuccess(String textFromResponse) {
				labels = FastjsonUtil.json2list(textFromResponse, ChatLabel.class);
			}
			@Override
			public void onFinished() {
				// If parsing gave no list, an empty one is used so the adapter can still show the
				// add row.
				if (labels == null) {
					labels = new ArrayList<ChatLabel>();
				}
				// The first completion creates and attaches the adapter; later completions only
				// refresh it.
				if (labelsAdapter == null) {
					labelsAdapter = new ChatLabelsAdapter(ChatLabelsSetActivity.this,labels);
					listView.setAdapter(labelsAdapter);
				} else {
					labelsAdapter.notifyDataSetChanged();
				}
				
			}
			
		});
	}
	/**
	 * 新添加标签
	 */
	public void addLabel(final String topic) {
		  // The creator id and user type are sent with the label and kept on the new ChatLabel,
		  // where getView later compares them to decide who may delete it.
		  final String user_id = ChatApplication.getInstance().getUser_2().getId()+"";
		  final String user_type = ChatApplication.getInstance().getUser_2().getUsertype() +"";
		// Every query value is URL-encoded, so a topic containing spaces or & reaches the server
		// intact.
		String url = ChatHttpUrl.HOSTURL+ChatHttpUrl.ADD_CHAT_LABEL+"?ease_groupid="
				+Uri.encode(groupid)+"&user_id="+Uri.encode(user_id)+"&user_type="+Uri.encode(user_type)+"&topic="+Uri.encode(topic);
		new AsynHttp(new HttpTask(url, null) {
			// Parsed server reply, set in onSuccess and read in onFinished.
			MyResponse myresponse;
			public void onStart() {
				WaitProgressDialog.show(ChatLabelsSetActivity.this, true, true);
				super.onStart();
			}
			public void onSuccess(String textFromResponse) {
				if (!TextUtils.isEmpty(textFromResponse)) {
					myresponse =  FastjsonUtil.json2object(textFromResponse, MyResponse.class);
				}
			}
			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(ChatLabelsSetActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// Success means the reply parsed and its successflag is 1, and the reply body
				// becomes the first argument of the new ChatLabel. Otherwise nothing is added and
				// a connection-error toast is shown.
				if(myresponse != null && myresponse.getSuccessflag() == 1){
					//标签添加成功
					ChatLabel newLabel = new ChatLabel(myresponse.getResponseBody(), topic, user_id, user_type);
					if (labels == null) {
						labels = new ArrayList<ChatLabel>();
                	}
					labels.add(newLabel);
					if (labelsAdapter == null) {
						labelsAdapter = new ChatLabelsAdapter(ChatLabelsSetActivity.this,
								labels);
						listView.setAdapter(labelsAdapter);
					} else {
						labelsAdapter.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(ChatLabelsSetActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * 删除标签
	 */
	public void deleteLabel(final int deletePosition) {
		// The label is read before the request so its e_key can be sent as the id to delete.
		final ChatLabel data = labels.get(deletePosition);
		String url = ChatHttpUrl.HOSTURL+ChatHttpUrl.DELETE_CHAT_LABEL+"?id="+data.getE_key();
		new AsynHttp(new HttpTask(url, null) {
		     boolean success;
			public void onStart() {
				WaitProgressDialog.show(ChatLabelsSetActivity.this, true, true);
				super.onStart();
			}
			public void onSuccess(String textFromResponse) {
				if (!TextUtils.isEmpty(textFromResponse)) {
					// Only a reply body of exactly "ok" counts as a successful delete.
					success = "ok".equals(textFromResponse) ? true : false;
				}
			}
			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
				Toast.makeText(ChatLabelsSetActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				// The local list changes only after the server has confirmed, so a failed request
				// leaves the row in place.
				if(success){
					//标签删除成功
					labels.remove(deletePosition);
					labelsAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ChatLabelsSetActivity.this, "服务器连接异常请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Renders at most ten rows: each label with an optional delete button, followed by an add row
	 * while fewer than ten labels exist.
	 */
	public class ChatLabelsAdapter extends BaseAdapter {
		private ArrayList<ChatLabel> labels;
		private Context ctx;

		public ChatLabelsAdapter(Context context,
				ArrayList<ChatLabel> labels) {
			this.ctx = context;
			this.labels = labels;
		}

		/**
		 * Replaces the contents of the shared list in place rather than swapping the reference, so
		 * the activity's list holds the same items.
		 */
		public void notifyDataSetChanged(ArrayList<ChatLabel> labels) {
			this.labels.clear();
			this.labels.addAll(labels);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			Log.v("ChatLabelsSetActivity", "labels size() : " + (labels == null ? 0 : labels.size()));
			// Row count is the label count plus one add row, capped at ten. For example, 3 labels
			// give 4 rows (0–2 labels, 3 add), and 9 labels give 10 rows with the add row at 9.
			// With 10 or more labels there are 10 label rows and no add row, and a null list gives
			// only the add row.
			return labels == null?1:labels.size()<10?labels.size()+1:10;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.v("ChatLabelsSetActivity", "getCount() : " + getCount() );
			// The row at position labels.size() is the add row; every earlier position is a label.
			if(labels != null && position != labels.size()){
				ViewHolder holder;
				// Views are tagged under the layout id of their row kind, so a recycled add row
				// has no label holder and is inflated anew instead of being reused.
				if (convertView == null || convertView.getTag(R.layout.chat_item_labelset) == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(ctx).inflate(R.layout.chat_item_labelset, null);
					holder.topic = (TextView) convertView.findViewById(R.id.topic);
					holder.btndelete = (Button) convertView.findViewById(R.id.btndelete);
					convertView.setTag(R.layout.chat_item_labelset, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.layout.chat_item_labelset); 
				}
				holder.topic.setText(labels.get(position).getE_value());
				// Delete is allowed when the current user's numeric id equals the label's user_id,
				// parsed as a long, or when the current chat user owns the group.
				if(ChatApplication.getInstance().getUser_2().getId() == Long.parseLong(labels.get(position).getUser_id())
						|| group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())){//标签创建者或群主
					//展示
					holder.btndelete.setVisibility(View.VISIBLE);
					holder.btndelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The position is stored on the activity because the popup is built
							// without it and reads deletePosition on confirm.
							deletePosition = position;
							new DeleteConfirmPopupWindows(ctx, listView);
						}
					});
				}else{//普通成员
					holder.btndelete.setVisibility(View.GONE);
				}
			}else{//最后一个item
			         AddViewHolder holder;
			         // Same tag check as for label rows, keyed on row_group, so a recycled label
			         // row is not reused as the add row.
			         if (convertView == null ||convertView.getTag(R.layout.row_group) == null ) {
			             holder = new AddViewHolder();
			             convertView = LayoutInflater.from(ctx).inflate(R.layout.row_group, null);
			             holder.iv = (ImageView) convertView.findViewById(R.id.avatar);
			             holder.name = (TextView) convertView.findViewById(R.id.name);
			             convertView.setTag(R.layout.row_group, holder);
			         } else {
			             holder = (AddViewHolder) convertView.getTag(R.layout.row_group);
			         }
			         
			         holder.iv.setImageResource(R.drawable.smiley_add_btn_nor);
			         holder.name.setText(R.string.add_label);
			         // The whole row is clickable, and the result returns to onActivityResult
			         // under REQUEST_CODE_ADD_LABEL.
			         convertView.setOnClickListener(new View.OnClickListener() {
			             @Override
			             public void onClick(View v) {
			                 startActivityForResult(new Intent(ChatLabelsSetActivity.this, AddChatLabelActivity.class), REQUEST_CODE_ADD_LABEL);
			             }
			         });
			}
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
	
	/**
	 * Full-screen confirmation popup anchored at the bottom of the given parent view; confirming
	 * deletes the label at deletePosition.
	 */
	public class DeleteConfirmPopupWindows extends PopupWindow{
		public DeleteConfirmPopupWindows(Context mContext,View parent){
			View view = View
					.inflate(mContext, R.layout.chatlabel_deleteconfirm_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set together with focusable and outside-touchable so that a
			// touch outside the content dismisses the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
            
			TextView bt1 = (TextView) view
					.findViewById(R.id.sure);

			TextView bt2 = (TextView) view
					.findViewById(R.id.cancel);
			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This only starts the server request; the row is removed later, in
					// deleteLabel's onFinished, once the server confirms.
					deleteLabel(deletePosition);
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		
		}
		
	}

}
