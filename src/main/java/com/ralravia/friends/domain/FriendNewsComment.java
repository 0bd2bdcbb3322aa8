/*
 * Holds one comment on a class-circle post: its text, the commenter's id, utype and name, and the
 * id and name of the person replied to.
 */
package com.ralravia.friends.domain;

/**
 * 动态的评论
 */
public class FriendNewsComment {
	private String comment;
	private String replyId;
	/**
	 * Kept as a string, unlike the int utype in the album praise.
	 */
	private String replyutype;
	private String replyName;
	/**
	 * CommentAdapter treats "0" here as having no reply target, and then ignores isReplyName.
	 */
	private String isReplyId;
	private String isReplyName;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyutype() {
		return replyutype;
	}

	public void setReplyutype(String replyutype) {
		this.replyutype = replyutype;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getIsReplyId() {
		return isReplyId;
	}

	public void setIsReplyId(String isReplyId) {
		this.isReplyId = isReplyId;
	}

	public String getIsReplyName() {
		return isReplyName;
	}

	public void setIsReplyName(String isReplyName) {
		this.isReplyName = isReplyName;
	}
}
