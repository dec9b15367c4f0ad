/*
 * SQLite open helper for a video_down table that records videos. When the named database file is
 * first created, onCreate issues one CREATE TABLE with an autoincrement _id plus text columns for
 * the video id, address, image address and title. The statement is built by chuangjian from the
 * column list, in list order.
 */
package com.galrovan.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MySqlite_Video extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "video_down";
	public static final String _ID = "_id";
	public static final String VIDEO_ID = "video_id";
	public static final String VIDEO_URL = "video_url";
	public static final String VIDEO_IMG = "video_img";
	public static final String VIDEO_TITLE = "video_title";

	public MySqlite_Video(Context context, String sql_name) {
		// Same naming as MySqlite: sql_name gets a .db suffix and the version is fixed at 1, so
		// the empty onUpgrade is not reached while it stays 1.
		super(context, sql_name + ".db", null, 1);
	}

	// 当没有该数据库的时候，则自动创建个
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		ArrayList<String> list = new ArrayList<String>();
		list.add(VIDEO_ID);  //视频的ID
		list.add(VIDEO_URL);  //视频的地址
		list.add(VIDEO_IMG);  //视频的图片地址
		list.add(VIDEO_TITLE);  //视频的名字
		// Table column order follows the order of the add calls above.
		db.execSQL(chuangjian(list));
	}

	// 创建SqLite的Table
	private String chuangjian(ArrayList<String> list) {
		// Every name but the last gets " TEXT," and the last gets " TEXT)", giving CREATE TABLE
		// video_down (_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id TEXT,video_url TEXT,video_img
		// TEXT,video_title TEXT).
		String sql = "CREATE TABLE " + TABLE_NAME + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,";
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				sql += list.get(i) + " TEXT)";
			} else {
				sql += list.get(i) + " TEXT,";
			}
		}
		return sql;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
