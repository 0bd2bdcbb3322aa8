/*
 * Same shape as QuestionBankList but holding Work items; its fields are only reached through the
 * accessors.
 */
package com.ralravia.work.domain;

import java.util.List;

/**
 * 一页作业, offset是下一页的起点
 */
public class WorkList {
	private List<Work> datas;
	private String offset;

	public List<Work> getDatas() {
		return datas;
	}

	public void setDatas(List<Work> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
