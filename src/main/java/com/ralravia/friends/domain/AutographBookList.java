/*
 * One page of albums in datas plus a string offset; AutographBook carries it under friendPager.
 */
package com.ralravia.friends.domain;

import java.util.List;

/**
 * 相册分页
 */
public class AutographBookList {
	private List<AutographBookData> datas;
	private String offset;

	public List<AutographBookData> getDatas() {
		return datas;
	}

	public void setDatas(List<AutographBookData> datas) {
		this.datas = datas;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
