/*
 * Returns a bitmap at once when the shared LRU cache has it. Otherwise it returns null, fetches
 * the image on one of three pooled threads, caches it and posts it to the main thread. The cache
 * and the pool are static, so every loader instance shares them, while each instance posts through
 * its own main-looper Handler.
 */
package com.zt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载: 内存中有就直接返回, 否则后台下载, 下载完成后在主线程设置到该 ImageView
 * (只在 ImageView 的 tag 仍是请求时的 tag 时设置, 防止复用的行显示别的图).
 */
public class AsyncImageLoader {

	private static final int TIMEOUT = 15000;
	/**
	 * The limit is an eighth of the heap cap, counted in bytes because sizeOf gives each bitmap's
	 * byte count.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private Handler handler;

	public AsyncImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public Bitmap loadImage(final ImageView imageView, final String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The tag is read now, before the download, so it must already be set when loadImage is
		// called.
		final Object tag = imageView.getTag();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Object now = imageView.getTag();
						if (now == tag || (now != null && now.equals(tag))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// A connection or decode failure gives null, and the caller then neither caches nor
			// posts anything.
			return null;
		}
	}
}
