// Stand-in for the com.ab UI framework's file helper: the image download folder on the external storage.
package com.ab.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AbFileUtil {

	/** 图片下载目录（外部存储上，必要时创建）；外部存储不可用时返回 null */
	public static String getImageDownloadDir(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(),
				context.getPackageName() + File.separator + "download" + File.separator + "image");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getPath();
	}
}
