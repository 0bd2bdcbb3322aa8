/*
 * Essay question holding a typed answer, a handwritten image path, or both.
 */
package com.ralravia.guidance.damain;

import com.ralravia.guidance.activity.EssayQuestionFragment;

import org.json.JSONObject;

/**
 * 简答题:文字答案或手写答案图片
 */
public class EssayQuestion extends Question {
	private String stuTextAnswer;
	private String stuImageAnswerPath;

	public EssayQuestion() {
		setType(QuestionType.ESSAY);
		setStrType("简答题");
		fragmentClass = EssayQuestionFragment.class;
	}

	public String getStuTextAnswer() {
		return stuTextAnswer;
	}

	public void setStuTextAnswer(String stuTextAnswer) {
		this.stuTextAnswer = stuTextAnswer;
	}

	public String getStuImageAnswerPath() {
		return stuImageAnswerPath;
	}

	public void setStuImageAnswerPath(String stuImageAnswerPath) {
		this.stuImageAnswerPath = stuImageAnswerPath;
	}

	@Override
	public JSONObject getJSON() {
		boolean noText = stuTextAnswer == null || stuTextAnswer.isEmpty();
		// Returns null only when there is neither text nor an image path. An image-only answer
		// still builds JSON, with null passed as the text.
		if (noText && stuImageAnswerPath == null) {
			return null;
		}
		return getJSON(noText ? null : stuTextAnswer);
	}
}
