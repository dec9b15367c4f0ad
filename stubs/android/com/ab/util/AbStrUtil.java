// Stand-in for the com.ab UI framework's string helper: only isEmpty, as the app calls it.
package com.ab.util;

public class AbStrUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
