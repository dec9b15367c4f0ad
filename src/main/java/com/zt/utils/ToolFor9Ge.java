/*
 * Shrinks a bitmap by an integer factor: 100×50 with 3 gives 33×16 through integer division.
 */
package com.zt.utils;

import android.graphics.Bitmap;

public class ToolFor9Ge {

	/** 按比例缩小图片: 宽高都除以 scale */
	public static Bitmap zoomImg(Bitmap bm, int scale) {
		return Bitmap.createScaledBitmap(bm, bm.getWidth() / scale, bm.getHeight() / scale, true);
	}
}
