/*
 * Holds one page of answers and the paging offset as a string; both stay null until set.
 */
package com.ralravia.question.domain;

import java.util.List;

/**
 * 一页回答, offset是下一页的起点
 */
public class AnswerList {
	private List<Answer> datas;
	private String offset;

	public List<Answer> getDatas() {
		return datas;
	}

	public void setDatas(List<Answer> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
