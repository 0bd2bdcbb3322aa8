/*
 * Holds one attachment string for an answer image.
 */
package com.ralravia.question.domain;

/**
 * 回答的图片
 */
public class AnswerImage {
	private String attach;

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}
