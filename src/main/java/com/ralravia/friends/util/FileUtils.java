/*
 * Reads and writes whole UTF-8 text files under a given directory. Both methods swallow every
 * exception: readFile returns null and writeFile prints the stack trace.
 */
package com.ralravia.friends.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 班级圈动态的本地缓存文件
 */
public class FileUtils {

	/** 读出整个文本文件,文件不存在时返回null */
	public static String readFile(String dirPath, String fileName) {
		try {
			FileInputStream in = new FileInputStream(new File(dirPath, fileName));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at end of file. The text is decoded
			// only once at the end, so a multibyte character split across two chunks stays intact.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeFile(String dirPath, String fileName, String text) {
		try {
			// mkdirs also creates any missing parent directories; its result is ignored because it
			// returns false for a directory that already exists.
			new File(dirPath).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dirPath, fileName));
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
