/*
 * Holds one class-circle post: id, text, poster name and icon, send time, praise flag, and lists
 * of images, comments and praises. MyNewsActivity builds a list of these from the list response.
 * It opens a post's images only when friendimage is non-null and non-empty. NoScrollGridAdapter
 * shows the FriendNewsImage entries, and CommentAdapter shows the comments.
 */
package com.ralravia.friends.domain;

import java.util.ArrayList;

/**
 * 班级圈动态
 */
public class FriendNewsData {
	/**
	 * Passed to MyImagePagerActivity as EXTRA_NEWS_ID to pick this post.
	 */
	private String id;
	private String content;
	private String uname;
	private String usericon;
	private String sendtime;
	private String praiseflag;
	/**
	 * Null when never set, so MyNewsActivity tests it before counting the images.
	 */
	private ArrayList<FriendNewsImage> friendimage;
	private ArrayList<FriendNewsComment> friendcomment;
	private ArrayList<FriendNewsPraise> friendpraise;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getPraiseflag() {
		return praiseflag;
	}

	public void setPraiseflag(String praiseflag) {
		this.praiseflag = praiseflag;
	}

	public ArrayList<FriendNewsImage> getFriendimage() {
		return friendimage;
	}

	public void setFriendimage(ArrayList<FriendNewsImage> friendimage) {
		this.friendimage = friendimage;
	}

	public ArrayList<FriendNewsComment> getFriendcomment() {
		return friendcomment;
	}

	public void setFriendcomment(ArrayList<FriendNewsComment> friendcomment) {
		this.friendcomment = friendcomment;
	}

	public ArrayList<FriendNewsPraise> getFriendpraise() {
		return friendpraise;
	}

	public void setFriendpraise(ArrayList<FriendNewsPraise> friendpraise) {
		this.friendpraise = friendpraise;
	}
}
