// Stand-in for the photo crop helper library's crop parameters: aspect, output size and the cache file to write.
package org.hybridsquad.android.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {

	public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

	/** 剪切结果（或拍照结果）写入的缓存文件 */
	public Uri uri;
	public int aspectX;
	public int aspectY;
	public int outputX;
	public int outputY;

	public CropParams(int aspectX, int aspectY, int outputX, int outputY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CROP_CACHE_FILE_NAME));
	}
}
