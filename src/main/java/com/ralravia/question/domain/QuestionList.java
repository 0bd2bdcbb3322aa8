/*
 * Holds one page of questions and the paging offset as a string; both fields are null until set.
 */
package com.ralravia.question.domain;

import java.util.List;

/**
 * 一页问题, offset是下一页的起点
 */
public class QuestionList {
	private List<AskQuestion> datas;
	private String offset;

	public List<AskQuestion> getDatas() {
		return datas;
	}

	public void setDatas(List<AskQuestion> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
