/*
 * Plain holder pairing a list of QuestionBankData with a text offset; both are only set and read
 * through the accessors.
 */
package com.ralravia.work.domain;

import java.util.List;

/**
 * 一页题库题目, offset是下一页的起点
 */
public class QuestionBankList {
	private List<QuestionBankData> datas;
	private String offset;

	public List<QuestionBankData> getDatas() {
		return datas;
	}

	public void setDatas(List<QuestionBankData> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
