/*
 * Static state shared by the picker, camera and publishing pages. Picked paths collect in drr,
 * load() turns each unprocessed one into a scaled, upright bitmap saved as a file, and
 * uploadFile(i) names that file. drr, bmp and contents stay index-aligned up to max, and clear()
 * resets them together with coverIndex. The remaining flags pass refresh requests and the
 * post-pick target between screens.
 */
package com.ralravia.work.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.ralravia.friends.domain.AutographBookData;
import com.ralravia.utils.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图(ImageBucketActivity)、拍照与发布页面之间传递图片的静态数据
 */
public class Bimp {
	/** POSTACTIVITY: 选完图片后打开的页面 */
	public static final int UPLOAD_WORK = 1;// 上传作业答案 UploadWorkActivity
	public static final int POST_ALBUM = 2;// 发布成长路相册 friends PublishActivity
	public static final int POST_NEWS = 3;// 发表班级圈动态 friends PublishActivity
	public static int POSTACTIVITY = UPLOAD_WORK;
	/** true: 选完后打开POSTACTIVITY对应的页面; false: 选完后回到打开选图的页面 */
	public static boolean act_bool = true;
	/** 最多可选图片数 */
	public static int maxSelectPhoto = 4;

	/** 已选图片的路径 */
	public static List<String> drr = new ArrayList<String>();
	/** drr中已处理的图片 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/** 每张图片的说明 */
	public static List<String> contents = new ArrayList<String>();
	/** drr中已处理的图片数 */
	public static int max = 0;
	public static int coverIndex = 0;

	/** 正在回答的作业id */
	public static int wid = 0;
	/** 作业答案上传成功,作业列表要刷新 */
	public static boolean uploadWorkAnswer = false;
	/** 题库加了题,题库列表要刷新 */
	public static boolean uploadQuestionBank = false;
	/** 刚发布的成长路相册,相册列表(PhotosActivity)回到前台时显示在最前面 */
	public static AutographBookData postBookData;
	/** 提了新问题,问题列表要刷新 */
	public static boolean newQuestion = false;

	/** 压缩图片,宽高都不超过1000;不是图片时抛IOException */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Finds the smallest power of two that brings both sides to 1000 or less. A 4000 x 3000
		// image stops at i = 2 (4000 >> 2 = 1000, 3000 >> 2 = 750), so inSampleSize is 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1 << i;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		return bitmap;
	}

	/** 图片的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			// Flipped or transposed orientations, a missing tag and a read failure all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 压缩drr中还没处理的图片,存为FileUtils.SDPATH下的同名.JPEG(上传的就是这些文件) */
	public static void load() {
		// max is both the count processed and the index of the next path. A failed path is removed
		// instead of advancing, so the next one slides into the same index and bmp and contents
		// stay aligned with drr.
		while (max < drr.size()) {
			String path = drr.get(max);
			try {
				Bitmap bm = revitionImageSize(path);
				Matrix m = new Matrix();
				m.setRotate(readPictureDegree(path));
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
				// Saved under the file name without folder or extension, which is the same base
				// name that uploadFile builds.
				FileUtils.saveBitmap(bm, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
				bmp.add(bm);
				contents.add("");
				max++;
			} catch (IOException e) {
				drr.remove(max);
			}
		}
	}

	/** 第i张图片要上传的文件 */
	public static String uploadFile(int i) {
		String path = drr.get(i);
		// For "/sdcard/DCIM/a.jpg" this gives SDPATH + "a.JPEG".
		return FileUtils.SDPATH + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".JPEG";
	}

	/** 清空已选的图片 */
	public static void clear() {
		drr.clear();
		bmp.clear();
		contents.clear();
		max = 0;
		coverIndex = 0;
	}
}
