/*
 * Describes one growth album: id, title, poster name and icon, send time, praise, comment and
 * collection counts with their flag strings, the commentable and shareable settings, and a cover
 * photo. It is Serializable so that PublishActivity can parse the upload response into it and pass
 * it as the data extra to PhotoDetailWebViewActivity. Every field type must therefore stay
 * serializable.
 */
package com.ralravia.friends.domain;

import java.io.Serializable;

/**
 * 成长路相册
 */
public class AutographBookData implements Serializable {
	private String id;
	private String title;
	private String uname;
	private String usericon;
	private String sendtime;
	/**
	 * The counts are ints and read 0 when never set.
	 */
	private int praiseCount;
	private int commentCount;
	private int collectionCount;
	private String praiseflag;
	private String collectionflag;
	/**
	 * Held as an int, while PublishActivity sends the matching commentable field as the string "1"
	 * or "0" when it creates an album.
	 */
	private int commentable;
	private int shareable;
	/**
	 * AutographBookPhoto is Serializable as well, which putting this object into an Intent extra
	 * needs.
	 */
	private AutographBookPhoto cover;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getPraiseflag() {
		return praiseflag;
	}

	public void setPraiseflag(String praiseflag) {
		this.praiseflag = praiseflag;
	}

	public String getCollectionflag() {
		return collectionflag;
	}

	public void setCollectionflag(String collectionflag) {
		this.collectionflag = collectionflag;
	}

	public int getCommentable() {
		return commentable;
	}

	public void setCommentable(int commentable) {
		this.commentable = commentable;
	}

	public int getShareable() {
		return shareable;
	}

	public void setShareable(int shareable) {
		this.shareable = shareable;
	}

	public AutographBookPhoto getCover() {
		return cover;
	}

	public void setCover(AutographBookPhoto cover) {
		this.cover = cover;
	}
}
