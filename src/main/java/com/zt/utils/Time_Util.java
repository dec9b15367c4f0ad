/*
 * Compares two clock times of day.
 */
package com.zt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Time_Util {

	/**
	 * 比较两个 "HH:mm" 时间: 结束晚于开始返回 2, 相同返回 0, 结束早于开始返回 1, 无法解析返回 -1
	 */
	public static int is_time(String start, String end) {
		// Both strings parse onto the same base day, so only hour and minute matter: "09:00" and
		// "10:30" give 2.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		try {
			Date s = format.parse(start);
			Date e = format.parse(end);
			if (e.after(s)) {
				return 2;
			} else if (e.before(s)) {
				return 1;
			}
			return 0;
		} catch (ParseException ex) {
			return -1;
		}
	}
}
