/*
 * Writes bitmaps to a cache folder on external storage and makes resource thumbnails in two decode
 * passes.
 */
package com.zt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/** 缩略图最长边(dp) */
	private static final int THUMB_DP = 60;

	/** 把图片以 JPEG 存到 SD卡 GALROVAN/cache/ 下, 返回该文件 */
	public static File saveFile(Bitmap bm, String fileName) throws IOException {
		File dir = new File(new FileUtils().getSDPATH() + "GALROVAN/cache/");
		// mkdirs leaves an existing folder as it is; an existing file with the same name is
		// overwritten.
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
		return file;
	}

	/** 资源图片的等比缩略图, 最长边不超过 60dp */
	public static Bitmap getPropThumnail(int id, Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), id, opts);
		int max = DensityUtils.dp2px(context, THUMB_DP);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Finds a power-of-two sample size. With max 120 px and a 1000 px side, 2, 4 and 8 pass;
		// 16 would give 62, so 8 decodes about 125 px.
		while (longer / (sample * 2) >= max) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), id, opts);
		// Finishes the fit: 120 / 125 = 0.96 scales the 125 px side down to 120. A decode already
		// within max is returned as it is.
		float scale = (float) max / Math.max(bm.getWidth(), bm.getHeight());
		if (scale >= 1) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale),
				Math.round(bm.getHeight() * scale), true);
	}
}
