package com.ralravia.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	/**
	 * 目录中的图片文件(jpg、jpeg、png)的绝对路径
	 */
	public static List<String> GetImageFiles(String dir) {
		List<String> images = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
					images.add(file.getAbsolutePath());
				}
			}
		}
		return images;
	}
}
