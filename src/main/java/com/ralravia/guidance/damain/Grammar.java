/*
 * Plain holder for a course resource's id, numeric type, title, remote address and local save
 * directory; the last two stay null until set.
 */
package com.ralravia.guidance.damain;

/**
 * 课程资源:1视频 2ppt 3word 4图片
 */
public class Grammar {
	private int id;
	private int type;
	private String title;
	private String path;// 资源地址,多个用'|'分隔
	private String savePath;// 下载到本地的目录

	public Grammar(int id, int type, String title) {
		this.id = id;
		this.type = type;
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
