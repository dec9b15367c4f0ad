package com.torvaren.download.util;

public class Util {

	/**
	 * Whole percent of done in total, e.g. (45, 100) gives "45%". An unknown total (0 or less)
	 * gives "0%".
	 */
	public static String getPercentFormat(int done, int total) {
		if (total <= 0) {
			return "0%";
		}
		return (done * 100L / total) + "%";
	}
}
