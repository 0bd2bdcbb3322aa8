/*
 * Downloads files over HTTP to local storage. Each helper URL-encodes only the final path segment,
 * rejoins it to the unchanged prefix and copies the response to a file in chunks.
 * getFileFromServer saves a fixed-name .apk file to external storage and reports progress to a
 * ProgressDialog. getImageFromServer downloads into a given directory, skips the request if the
 * file already exists and returns a boolean. getDocFromServer always fetches and overwrites the
 * file and returns nothing.
 */
package com.ralravia.http;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownLoadManager {
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.v("update", "getfile");
			// Example: for a path ending in "dir/a b.apk", fileName is "a b.apk", which URLEncoder
			// turns into "a+b.apk"; the part up to and including the last slash stays as it is.
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			String tfileName = URLEncoder.encode(fileName, "utf-8");
			path = path.substring(0, path.lastIndexOf("/") + 1) + tfileName;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only connecting is limited to 5 seconds; reading has no timeout set here.
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			if (conn.getContentLength() > 0) {
				// Max and progress are both in bytes, so the dialog fills as the bytes written
				// reach the content length.
				pd.setMax(conn.getContentLength());
				InputStream is = conn.getInputStream();
				File file = new File(Environment.getExternalStorageDirectory(),
						"ExampleCloudSchool.apk");
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				// The buffer is one percent of the content length: for 2,000,000 bytes each read
				// fills at most 20,000 bytes.
				byte[] buffer = new byte[conn.getContentLength() / 100];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					// Adds 30 ms per chunk, about 3 seconds over 100 full chunks.
					Thread.sleep(30);
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
				// Streams are closed only on this path; any exception propagates to the caller
				// through the throws clause.
				fos.close();
				bis.close();
				is.close();
				pd.dismiss();
				return file;
			}
		}
		// Reached when external storage is not mounted or the content length is not positive.
		return null;
	}

	public static boolean getImageFromServer(String resurl, String dirpath,
			String fileName) {
		File file = null;
		try {
			File dir = new File(dirpath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(dir, fileName);
			// Any existing file counts as already downloaded, and the method returns true without
			// a request.
			if (!file.exists()) {
				String tfileName = resurl.substring(resurl.lastIndexOf("/") + 1);
				tfileName = URLEncoder.encode(tfileName, "utf-8");
				String path = resurl.substring(0, resurl.lastIndexOf("/") + 1) + tfileName;
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(15000);
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				// 服务器未给出长度时使用默认缓冲区
				byte[] buffer = new byte[conn.getContentLength() > 0 ? conn.getContentLength() : 1024];
				int len;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				bis.close();
				is.close();
			}
			return true;
		} catch (Exception e) {
			// Deletes the partly written file so that a later call does not treat it as a finished
			// download.
			if (file != null) {
				file.delete();
			}
			e.printStackTrace();
		}
		return false;
	}

	public static void getDocFromServer(String resurl, String dirpath,
			String fileName) {
		try {
			File dir = new File(dirpath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Always opened for writing, so an existing file with this name is replaced.
			File file = new File(dirpath, fileName);
			String tfileName = resurl.substring(resurl.lastIndexOf("/") + 1);
			tfileName = URLEncoder.encode(tfileName, "utf-8");
			String path = resurl.substring(0, resurl.lastIndexOf("/") + 1)
					+ tfileName;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// 服务器未给出长度时使用默认缓冲区
			byte[] buffer = new byte[conn.getContentLength() > 0 ? conn.getContentLength() : 1024];
			int len;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
