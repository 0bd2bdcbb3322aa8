/*
 * One page of album comments in datas; CommentPage carries it under friendPager.
 */
package com.ralravia.friends.domain;

import java.util.List;

/**
 * 评论分页
 */
public class CommentList {
	private List<AutographBookComment> datas;

	public List<AutographBookComment> getDatas() {
		return datas;
	}

	public void setDatas(List<AutographBookComment> datas) {
		this.datas = datas;
	}
}
