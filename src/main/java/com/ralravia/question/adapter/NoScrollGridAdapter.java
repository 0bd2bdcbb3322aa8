/*
 * Adds no behaviour of its own: passes the question images straight to the work package's adapter
 * of the same name.
 */
package com.ralravia.question.adapter;

import android.content.Context;

import com.ralravia.question.domain.QuestionImage;

import java.util.ArrayList;

/**
 * 问题图片缩略图网格
 */
public class NoScrollGridAdapter extends com.ralravia.work.adapter.NoScrollGridAdapter {

	public NoScrollGridAdapter(Context ctx, ArrayList<QuestionImage> images) {
		super(ctx, images);
	}
}
