/*
 * Thumbnail grid over a student's answer images; it only fixes the list type to StudentWorkImage.
 */
package com.ralravia.work.adapter;

import android.content.Context;

import com.ralravia.work.domain.StudentWorkImage;

import java.util.List;

/**
 * 我的作业答案图片缩略图网格
 */
public class NoScrollMyImagesGridAdapter extends NoScrollGridAdapter {

	public NoScrollMyImagesGridAdapter(Context ctx, List<StudentWorkImage> images) {
		super(ctx, images);
	}
}
