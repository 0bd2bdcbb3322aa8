/*
 * Shows one course resource, identified by the id and restype extras: its details, its categorised
 * files in an expandable list, and a list of comments. getData fetches the resource once from
 * onCreate. It fills the text views, builds the file adapter and appends the server's comments to
 * the list shared with the comment adapter. submitComment sends a new comment in the query string;
 * when the server answers "1", it inserts a local copy at the top of that same list instead of
 * reloading.
 */
package com.ralravia.student.cloud;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.domain.User;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.CloudResourceUrl;
import com.ralravia.http.HttpTask;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.student.adapter.CategorysExpandableListAdapter;
import com.ralravia.student.adapter.CloudResourceCommentsAdapter;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.student.domain.CloudResourceComment;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 精品课程详情：课程信息、分类素材（点“查看”在浏览器中打开）、评论
 */
public class JpkcDetailActivity extends BaseActivity {
	private ExpandableListView files_listview;
	private EditText commentedit;
	/**
	 * Shared with commentsAdapter; getData and submitComment both change this list in place and
	 * then notify the adapter.
	 */
	private ArrayList<CloudResourceComment> comments = new ArrayList<CloudResourceComment>();
	private CloudResourceCommentsAdapter commentsAdapter;
	private String restype;
	private long id;
	User user = ChatApplication.getInstance().getUser_2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpkc_detail);
		files_listview = (ExpandableListView) findViewById(R.id.files_listview);
		commentedit = (EditText) findViewById(R.id.commentedit);
		commentsAdapter = new CloudResourceCommentsAdapter(comments, this);
		((ListView) findViewById(R.id.commentlistview)).setAdapter(commentsAdapter);
		// getExtras is used directly, so the activity must be started with both a long id extra
		// and a string restype extra.
		id = getIntent().getExtras().getLong("id");
		restype = getIntent().getExtras().getString("restype");
		getData();
	}

	private void getData() {
		String url = ChatHttpUrl.HOSTURL + CloudResourceUrl.GETRESDETAIL + "?res_type=" + restype + "&res_id=" + id;
		new AsynHttp(new HttpTask(url, null) {
			// The parsed resource is kept here for onFinished to read.
			CloudResource res;

			@Override
			public void onStart() {
				WaitProgressDialog.show(JpkcDetailActivity.this, true, true);
			}

			@Override
			public void onSuccess(String response) {
				res = JSON.parseObject(response, CloudResource.class);
			}

			@Override
			public void onFinished() {
				WaitProgressDialog.hideDialog();
				((TextView) findViewById(R.id.titletext)).setText(res.getTitle());
				((TextView) findViewById(R.id.authortext)).setText(res.getAuthor());
				((TextView) findViewById(R.id.unit)).setText(res.getUnit());
				((TextView) findViewById(R.id.grade)).setText(res.getGrade());
				((TextView) findViewById(R.id.subject)).setText(res.getSubject());
				((TextView) findViewById(R.id.addtime)).setText(res.getAddtime());
				// The body is HTML rendered through Html.fromHtml; a null body leaves the content
				// view's layout text.
				if (res.getContent() != null) {
					((TextView) findViewById(R.id.content)).setText(Html.fromHtml(res.getContent()));
				}
				files_listview.setAdapter(new CategorysExpandableListAdapter(JpkcDetailActivity.this, res.getCategorys()));
				// Server comments are appended, so they come after any comments already in the
				// list.
				if (res.getComments() != null) {
					comments.addAll(res.getComments());
				}
				commentsAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError() {
				WaitProgressDialog.hideDialog();
			}
		});
	}

	public void submitComment(View v) {
		final String content = commentedit.getText().toString();
		// Only an empty string is rejected; text made only of whitespace is still sent.
		if (content.isEmpty()) {
			Toast.makeText(this, "评论不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The field is cleared before the request is sent, so from here on the text exists only in
		// the final content variable, which is used to build the local comment.
		commentedit.setText("");
		// The comment text is URL-encoded with Uri.encode because it is free user input; for
		// example, "good course" becomes good%20course. The remaining values are appended as they
		// are.
		String url = ChatHttpUrl.HOSTURL + CloudResourceUrl.ADDCOMMENT + "?res_type=" + restype + "&res_id=" + id
				+ "&u_id=" + user.getId() + "&u_type=" + user.getUsertype() + "&content=" + Uri.encode(content);
		new AsynHttp(new HttpTask(url, null) {
			String responseStr;

			@Override
			public void onSuccess(String response) {
				responseStr = response;
			}

			@Override
			public void onFinished() {
				// The server signals success with the plain body "1"; any other body, or none, is
				// handled as an error.
				if ("1".equals(responseStr)) {
					Toast.makeText(JpkcDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					CloudResourceComment comment = new CloudResourceComment();
					comment.setAuthor(user.getName());
					comment.setContent(content);
					// The add time is stored as the text "Date(", then the current epoch
					// milliseconds, then ")".
					comment.setAddtime("Date(" + new Date().getTime() + ")");
					// Inserted at index 0 so the new comment appears first.
					comments.add(0, comment);
					commentsAdapter.notifyDataSetChanged();
				} else {
					// Reuses the error callback's toast for any answer other than "1".
					onError();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(JpkcDetailActivity.this, "评论失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
