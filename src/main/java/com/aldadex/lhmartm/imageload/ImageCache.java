package com.aldadex.lhmartm.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images kept in memory, by URL, up to a share of the app's memory.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> memoryCache;

	public ImageCache(ImageCacheParams params) {
		int kilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 * params.memCacheSizePercent);
		memoryCache = new LruCache<String, Bitmap>(Math.max(kilobytes, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(bitmap.getByteCount() / 1024, 1);
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			memoryCache.put(url, bitmap);
		}
	}

	/**
	 * How the cache is set up. Images are kept in memory only, so the folder name is not used.
	 */
	public static class ImageCacheParams {
		float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String diskCacheDirName) {
		}

		/** The share of the app's memory the cache may use, e.g. 0.25f. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = percent;
		}
	}
}
