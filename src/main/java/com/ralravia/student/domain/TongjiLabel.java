/*
 * Holds one assessment statistic as a name and a count. It cannot be changed once built and is
 * shown by TongjiLabelAdapter.
 */
package com.ralravia.student.domain;

/**
 * 考核统计项
 * 
 */
public class TongjiLabel {

	private String label;// 名称
	private int count;// 数量

	public TongjiLabel(String label, int count) {
		this.label = label;
		this.count = count;
	}

	public String getLabel() {
		return label;
	}

	public int getCount() {
		return count;
	}

}
