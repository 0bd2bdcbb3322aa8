/*
 * Single-answer question whose stored answer is a letter string, converted for submission; the
 * type can be set to true-or-false after construction.
 */
package com.ralravia.guidance.damain;

import com.ralravia.guidance.activity.ChoiceQuestionFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 单选题(判断题也用它,题型为3)
 */
public class ChoiceQuestion extends Question {
	private List<String> options = new ArrayList<String>();

	public ChoiceQuestion() {
		setType(QuestionType.SINGLE_CHOICE);
		setStrType("单选题");
		fragmentClass = ChoiceQuestionFragment.class;
	}

	public List<String> getOptions() {
		return options;
	}

	@Override
	public String getUserAnswer() {
		// The inherited answer value must be a String, or this cast throws.
		return (String) super.getUserAnswer();
	}

	@Override
	public JSONObject getJSON() {
		String userAnswer = getUserAnswer();
		if (userAnswer == null || userAnswer.isEmpty()) {
			return null;
		}
		if (getType() == QuestionType.TRUE_OR_FALSE) {
			// "A" is sent as "true"; any other letter is sent as "false".
			userAnswer = "A".equals(userAnswer) ? "true" : "false";
		}
		return getJSON(userAnswer);
	}
}
