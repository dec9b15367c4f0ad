/*
 * Builds the app data folder path once, when the class is first loaded.
 */
package com.torvaren.download.util;

import android.os.Environment;

public class Constants {

	/** 应用数据目录（外部存储下一级） */
	public static final String APP_DATA_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/GALROVAN";
}
