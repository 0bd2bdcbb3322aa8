/*
 * Carries one cloud resource as parsed from server JSON, used by list, detail and favourite
 * screens alike. SelfStudyActivity parses pages of these with fastjson, which fills the fields
 * through the setters by matching JSON keys to property names such as res_type and detail_url.
 * Only some fields are set by any one response: list rows need id, res_type and detail_url, while
 * detail views can also carry content, files, comments and categories.
 */
package com.ralravia.student.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 云资源（列表、详情、收藏共用）
 */
public class CloudResource {

	/**
	 * Passed to detail screens as the "id" extra.
	 */
	private long id;
	/**
	 * Passed to detail screens as the "restype" extra.
	 */
	private String res_type;// 资源类型
	private int apptype;// 所属应用ID
	private String title;
	private int zb;// 1 直播
	private String grade;
	private String subject;
	private String author;
	private String unit;
	private String addtime;
	private boolean shoucan;// 是否已收藏
	/**
	 * Opened with ACTION_VIEW when a list screen has no detail activity.
	 */
	private String detail_url;
	private String content;// HTML
	private String[] file;// 附件地址
	private ArrayList<CloudResourceComment> comments;// 评论
	/**
	 * Holds the material categories that only quality-course details have; each category holds its
	 * own files.
	 */
	private List<JpkcCategorys> categorys;// 精品课程的素材分类

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRes_type() {
		return res_type;
	}

	public void setRes_type(String res_type) {
		this.res_type = res_type;
	}

	public int getApptype() {
		return apptype;
	}

	public void setApptype(int apptype) {
		this.apptype = apptype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getZb() {
		return zb;
	}

	public void setZb(int zb) {
		this.zb = zb;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public boolean isShoucan() {
		return shoucan;
	}

	public void setShoucan(boolean shoucan) {
		this.shoucan = shoucan;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getFile() {
		return file;
	}

	public void setFile(String[] file) {
		this.file = file;
	}

	public ArrayList<CloudResourceComment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CloudResourceComment> comments) {
		this.comments = comments;
	}

	public List<JpkcCategorys> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<JpkcCategorys> categorys) {
		this.categorys = categorys;
	}

}
