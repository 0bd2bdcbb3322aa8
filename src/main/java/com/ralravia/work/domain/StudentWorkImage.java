/*
 * Answer image with the teacher's marking added on top of WorkImage's attach and content: a flag,
 * marking text and a marking attachment. NoScrollMyImagesGridAdapter loads its attach.
 */
package com.ralravia.work.domain;

/**
 * 学生作业答案图片及老师的批阅
 */
public class StudentWorkImage extends WorkImage {
	private int readflag;
	private String readContent;
	private String readAttach;

	public int getReadflag() {
		return readflag;
	}

	public void setReadflag(int readflag) {
		this.readflag = readflag;
	}

	public String getReadContent() {
		return readContent;
	}

	public void setReadContent(String readContent) {
		this.readContent = readContent;
	}

	public String getReadAttach() {
		return readAttach;
	}

	public void setReadAttach(String readAttach) {
		this.readAttach = readAttach;
	}
}
