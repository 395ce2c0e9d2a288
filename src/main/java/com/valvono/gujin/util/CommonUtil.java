/*
 * Builds the app's file root from the external storage directory path.
 */
package com.valvono.gujin.util;

import android.os.Environment;

public class CommonUtil {

	/**
	 * 应用在外部存储上的目录，以"/"结尾。
	 */
	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/gujin/";
	}
}
