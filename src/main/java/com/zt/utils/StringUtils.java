/*
 * Turns a parsed timestamp into wording relative to the current time.
 */
package com.zt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

	/**
	 * 友好时间: "yyyy-MM-dd HH:mm:ss" 转为 刚刚 / x分钟前 / x小时前 / 昨天 / yyyy-MM-dd.
	 * 无法解析时原样返回.
	 */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		long minutes = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000;
		// A time in the future gives a negative count and also lands here.
		if (minutes < 1) {
			return "刚刚";
		}
		// Minutes are checked before calendar days, so 50 minutes across midnight still reads as
		// minutes rather than 昨天.
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		Calendar today = (Calendar) now.clone();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// On the same calendar day, from one hour on, the hours are truncated, so 150 minutes
		// gives 2小时前.
		if (!then.before(today)) {
			return (minutes / 60) + "小时前";
		}
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// yesterday starts at the previous midnight; anything earlier gets the plain date.
		if (!then.before(yesterday)) {
			return "昨天";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}
