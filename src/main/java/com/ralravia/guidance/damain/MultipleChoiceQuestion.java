/*
 * Multiple-choice question keeping the options, the correct letters and the selected letters; both
 * letter lists are turned into strings without separators.
 */
package com.ralravia.guidance.damain;

import android.text.TextUtils;

import com.ralravia.guidance.activity.MultipleQuestionFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 多选题
 */
public class MultipleChoiceQuestion extends Question {
	private List<String> options = new ArrayList<String>();
	private List<String> answers = new ArrayList<String>();
	private List<String> userAnswers = new ArrayList<String>();

	public MultipleChoiceQuestion() {
		setType(QuestionType.MULTIPLE_CHOICE);
		setStrType("多选题");
		fragmentClass = MultipleQuestionFragment.class;
	}

	public List<String> getOptions() {
		return options;
	}

	@Override
	public List<String> getAnswer() {
		return answers;
	}

	@Override
	public List<String> getUserAnswer() {
		return userAnswers;
	}

	public String getStringAnswers() {
		// Joins the letters in list order, e.g. ["A","C"] gives "AC".
		return TextUtils.join("", answers);
	}

	@Override
	public JSONObject getJSON() {
		// With no selection there is nothing to submit. Otherwise the selected letters are joined
		// the same way, so the result follows the order in which they were added.
		if (userAnswers.isEmpty()) {
			return null;
		}
		return getJSON(TextUtils.join("", userAnswers));
	}
}
