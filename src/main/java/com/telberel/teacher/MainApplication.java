/*
 * Sets up process-wide state when the application starts and hands it out through static methods.
 * This state covers the image loader with a disk cache and two display option sets, a loading
 * dialog helper, the user id and phone kept in the "user" preferences, and a list of live
 * WActivity screens. The preference and loader methods depend on onCreate having run, because
 * context, imageLoader and both option sets are assigned only there. WActivity adds and removes
 * itself from the list, and finishActivity walks it.
 */
package com.telberel.teacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galrovan.ui.Login_Activity;
import com.galrovan.w_view.CustomProgressDialog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zt.utils.FileUtils;

public class MainApplication extends Application {

	/**
	 * The application context assigned in onCreate; prefs() opens the preferences through it.
	 */
	private static Context context;

	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;
	private static DisplayImageOptions options_new;
	/** 图片缓存目录 */
	private static String cachePath;
	/** 活着的WActivity */
	private static List<WActivity> activities = new ArrayList<WActivity>();

	private static final String PREFS = "user";

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		// The SD path from FileUtils followed by GALROVAN/cache/images. get_CacheSize measures
		// this same directory, and UnlimitedDiskCache puts no size limit on it.
		cachePath = new FileUtils().getSDPATH() + "GALROVAN/cache/images";
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(cachePath)))
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		// The plain set, used for comic pages. Both sets cache in memory and on disk and show a
		// placeholder while loading, for an empty address and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.glodingimg)
				.showImageForEmptyUri(R.drawable.glodingimg)
				.showImageOnFail(R.drawable.glodingimg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Same as options, but with its own placeholder and corners rounded with a 10-pixel
		// radius.
		options_new = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.glodingimg2)
				.showImageForEmptyUri(R.drawable.glodingimg2)
				.showImageOnFail(R.drawable.glodingimg2)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		return options;
	}

	public static DisplayImageOptions getDisplayImageOptions_new() {
		return options_new;
	}

	/** 创建并显示加载对话框 */
	public static CustomProgressDialog show_dg(String text, Context context) {
		// The dialog is already shown when returned; the caller keeps it only to dismiss it later.
		CustomProgressDialog dialog = CustomProgressDialog.createDialog(context);
		dialog.setMessage(text);
		dialog.show();
		return dialog;
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setUUid(String uid) {
		// commit writes synchronously, so the value is stored before the method returns.
		prefs().edit().putString("uid", uid).commit();
	}

	public static String getUUid() {
		// Returns "" when no user id was ever stored; callers treat "" as logged out.
		return prefs().getString("uid", "");
	}

	/** 返回uid，未登录时打开登录页面 */
	public static String getUUid(Context context) {
		String uid = getUUid();
		// Starts the login screen but still returns "", so callers must check the result
		// themselves.
		if (uid.equals("")) {
			context.startActivity(new Intent(context, Login_Activity.class));
		}
		return uid;
	}

	public static void setPhone(String phone) {
		prefs().edit().putString("phone", phone).commit();
	}

	public static String getPhone() {
		return prefs().getString("phone", "");
	}

	static void addActivity(WActivity activity) {
		activities.add(activity);
	}

	static void removeActivity(WActivity activity) {
		activities.remove(activity);
	}

	/** 关闭该类的所有页面 */
	public static void finishActivity(Class<?> cls) {
		// Walks a copy, so a change to the list through removeActivity cannot break the loop.
		for (WActivity activity : new ArrayList<WActivity>(activities)) {
			// Compares exact classes, so instances of subclasses of cls are left open.
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}

	/** 图片缓存大小 */
	public static String get_CacheSize() {
		return FileUtils.getAutoFileOrFilesSize(cachePath);
	}
}
