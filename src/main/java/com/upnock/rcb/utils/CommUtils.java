/*
 * Turns a date string into a Calendar, starting from the current moment so that a failed parse
 * keeps it.
 */
package com.upnock.rcb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommUtils {

	/**
	 * 把 "yyyy-M-d" 形式的日期文字转为 Calendar; 文字为空或无法解析时为当前日期
	 */
	public static Calendar calendarConver(String text) {
		Calendar calendar = Calendar.getInstance();
		try {
			// A successful parse sets the Calendar to midnight of that day in the default time
			// zone.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(text));
		} catch (ParseException e) {
		}
		return calendar;
	}
}
