package com.telriro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley image cache kept in memory (up to 8 MB of bitmaps).
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private static ImageLoader sharedLoader;
	private static Context loaderApp;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	/**
	 * One image loader for the lists and pagers of an application, so they do not each start a
	 * request queue.
	 */
	public static synchronized ImageLoader imageLoader(Context context) {
		if (sharedLoader == null || loaderApp != context.getApplicationContext()) {
			loaderApp = context.getApplicationContext();
			sharedLoader = new ImageLoader(Volley.newRequestQueue(loaderApp), new BitmapCache());
		}
		return sharedLoader;
	}
}
