/*
 * Saves bitmaps as JPEG files in the formats folder on external storage, and clears that folder.
 */
package com.ralravia.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照、选择的图片压缩后的保存目录
 */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	public static void saveBitmap(Bitmap bm, String picName) {
		new File(SDPATH).mkdirs();
		// Quality is 90 out of 100. The .JPEG extension is appended to picName, so "a1" becomes
		// a1.JPEG.
		try (FileOutputStream out = new FileOutputStream(new File(SDPATH, picName + ".JPEG"))) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				// Deletes only the entries directly inside the folder; subfolders that are not
				// empty remain, because File.delete fails on them.
				file.delete();
			}
		}
	}
}
