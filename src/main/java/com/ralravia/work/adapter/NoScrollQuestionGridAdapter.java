/*
 * Thumbnail grid over question-bank images; it only fixes the list type to QuestionBankImage.
 */
package com.ralravia.work.adapter;

import android.content.Context;

import com.ralravia.work.domain.QuestionBankImage;

import java.util.List;

/**
 * 题库题目图片缩略图网格
 */
public class NoScrollQuestionGridAdapter extends NoScrollGridAdapter {

	public NoScrollQuestionGridAdapter(Context ctx, List<QuestionBankImage> images) {
		super(ctx, images);
	}
}
