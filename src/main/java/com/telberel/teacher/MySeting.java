/*
 * Reads and writes the user's settings in the "seting" preferences file. The settings are a
 * Wi-Fi-only download flag, two reminder switches, start and end times, and a total study time in
 * minutes. Each getter returns a default when its key was never written, and each setter commits
 * at once.
 */
package com.telberel.teacher;

import android.content.Context;
import android.content.SharedPreferences;

/** 设置项，保存在SharedPreferences中 */
public class MySeting {

	private static final String PREFS = "seting";

	/**
	 * Opens the file by name on each call; any context of this app reaches the same file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 仅WiFi下载 */
	public static boolean getWifiState(Context context) {
		return prefs(context).getBoolean("WifiState", false);
	}

	public static void setWifiState(Context context, boolean state) {
		prefs(context).edit().putBoolean("WifiState", state).commit();
	}

	/** 学习时长提醒开关 */
	public static boolean getTMS(Context context) {
		return prefs(context).getBoolean("TMS", false);
	}

	public static void setTMS(Context context, boolean state) {
		prefs(context).edit().putBoolean("TMS", state).commit();
	}

	/** 学习时间段提醒开关 */
	public static boolean getTMS_s(Context context) {
		return prefs(context).getBoolean("TMS_s", false);
	}

	public static void setTMS_s(Context context, boolean state) {
		prefs(context).edit().putBoolean("TMS_s", state).commit();
	}

	public static String getStartTime(Context context) {
		// Times are stored as the strings given, for example "08:00"; nothing here checks their
		// format.
		return prefs(context).getString("StartTime", "08:00");
	}

	public static void setStartTime(Context context, String time) {
		prefs(context).edit().putString("StartTime", time).commit();
	}

	public static String getEndtTime(Context context) {
		return prefs(context).getString("EndtTime", "20:00");
	}

	public static void setEndtTime(Context context, String time) {
		prefs(context).edit().putString("EndtTime", time).commit();
	}

	/** 学习总时长（分钟） */
	public static int getSUMTime(Context context) {
		// Gives 60 minutes until a value is set.
		return prefs(context).getInt("SUMTime", 60);
	}

	public static void setSUMTime(Context context, int minutes) {
		prefs(context).edit().putInt("SUMTime", minutes).commit();
	}
}
