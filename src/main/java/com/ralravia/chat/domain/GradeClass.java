/*
 * Serializable holder for one class name string, so it can be passed as a Serializable value in
 * intents or bundles.
 */
package com.ralravia.chat.domain;

import java.io.Serializable;

/**
 * 用户所在班级
 */
public class GradeClass implements Serializable {

	private String gradeClass;

	public String getGradeClass() {
		return gradeClass;
	}

	public void setGradeClass(String gradeClass) {
		this.gradeClass = gradeClass;
	}

}
