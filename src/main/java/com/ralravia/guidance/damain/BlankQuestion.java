/*
 * Models a fill-in-the-blank question. It keeps the correct answers, the text typed into each
 * blank and the saved answers in separate lists, and builds the submission from the typed blanks.
 */
package com.ralravia.guidance.damain;

import android.text.TextUtils;

import com.ralravia.guidance.activity.BlankQuestionFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 填空题:题目中的'&'是一个空
 */
public class BlankQuestion extends Question {
	private List<String> answers = new ArrayList<String>();// 每个空的正确答案
	private List<String> blanks = new ArrayList<String>();// 每个空当前填写的内容
	private List<String> userAnswers = new ArrayList<String>();// 服务器保存的答案

	public BlankQuestion() {
		setType(QuestionType.FILL_IN_BLANK);
		setStrType("填空题");
		fragmentClass = BlankQuestionFragment.class;
	}

	@Override
	public List<String> getAnswer() {
		return answers;
	}

	public List<String> getBlanks() {
		return blanks;
	}

	@Override
	public List<String> getUserAnswer() {
		return userAnswers;
	}

	public String getStringAnswers() {
		// Joins with commas, e.g. ["x","y"] gives "x,y".
		return TextUtils.join(",", answers);
	}

	@Override
	public JSONObject getJSON() {
		String userAnswer = TextUtils.join(",", blanks);
		// Dropping the commas tests whether every blank is empty: ["",""] gives "," and returns
		// null, while ["a",""] gives "a," and is submitted.
		if (userAnswer.replace(",", "").isEmpty()) {
			return null;
		}
		return getJSON(userAnswer);
	}
}
