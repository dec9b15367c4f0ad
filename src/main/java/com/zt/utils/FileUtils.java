/*
 * Path helpers for external storage, plus a recursive delete and a recursive size over a file
 * tree.
 */
package com.zt.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	/** SD卡根目录, 以 "/" 结尾 */
	public String getSDPATH() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/**
	 * 删除文件或目录下的所有内容; deleteThisPath 为 true 时连同 path 本身一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are always removed along with their own path, so a folder is empty
					// before its own delete; false keeps only the top path.
					deleteFolderFile(f.getPath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/** 文件或目录的大小, 如 "1.5MB" */
	public static String getAutoFileOrFilesSize(String path) {
		return formatSize(getSize(new File(path)));
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// A folder's size is the sum of its files at any depth; a listing that cannot be
				// read adds 0.
				size += getSize(f);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// "0.##" keeps up to two decimals and drops trailing zeros: 1536 gives 1.5KB and 2048
			// gives 2KB.
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
