package com.valvono.gujin.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;

public class ToolHelper {

	/**
	 * 文件大小文字：B、KB、MB或GB，保留两位小数。Example: 1536 gives "1.50KB".
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 毫秒转为mm:ss。Example: 83000 gives "01:23".
	 */
	public static String getDuration(int ms) {
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Copies what url holds (http or file) into file. Returns false when the fetch or the write
	 * fails.
	 */
	public static boolean donwLoadToString(String url, File file) {
		try {
			copy(new URL(url).openStream(), new FileOutputStream(file));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Copies all of in into out, then closes both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
