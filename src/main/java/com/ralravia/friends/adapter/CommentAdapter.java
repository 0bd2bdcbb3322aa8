/*
 * Shows each comment as one text line. getView rebuilds the text from the commenter's name, an
 * optional reply target and the comment after a full-width colon.
 */
package com.ralravia.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralravia.friends.domain.FriendNewsComment;
import com.ralravia.student.R;

import java.util.List;

/**
 * 班级圈动态的评论:"评论人 回复 被回复人：内容"
 */
public class CommentAdapter extends ArrayAdapter<FriendNewsComment> {

	public CommentAdapter(Context context) {
		super(context, R.layout.list_comment, R.id.content);
	}

	public void setData(List<FriendNewsComment> comments) {
		clear();
		addAll(comments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		FriendNewsComment c = getItem(position);
		// An isReplyId of "0" means a plain comment. For example, names A and B with text hi give
		// "A 回复 B：hi", or "A：hi" when the id is "0".
		String reply = "0".equals(c.getIsReplyId()) ? "" : " 回复 " + c.getIsReplyName();
		((TextView) view.findViewById(R.id.content)).setText(c.getReplyName() + reply + "：" + c.getComment());
		return view;
	}
}
