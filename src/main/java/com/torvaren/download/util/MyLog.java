package com.torvaren.download.util;

import android.util.Log;

public class MyLog {

	/**
	 * @param level "v", "d", "i", "w" or "e"; anything else logs at debug level
	 */
	public static void log(String tag, String msg, String level) {
		if ("v".equals(level)) {
			Log.v(tag, msg);
		} else if ("i".equals(level)) {
			Log.i(tag, msg);
		} else if ("w".equals(level)) {
			Log.w(tag, msg);
		} else if ("e".equals(level)) {
			Log.e(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}
}
