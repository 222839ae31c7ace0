package com.aldadex.lhmartm.imageload;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Logger;

/**
 * Loads images from their URLs into ImageViews: fetched and decoded off the main thread (scaled
 * down towards the given size), set on the main thread, and kept in the ImageCache once one is
 * added. The lhmart.server setting applies to the URLs as in AsyncHttp.
 */
public class ImageFetcher {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageFetcher");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final int width;
	private final int height;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each ImageView waits for; a view reused for another URL drops the older answer. */
	private final Map<ImageView, String> pending = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private int loadingImage;
	private ImageCache imageCache;

	public ImageFetcher(Context context, int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The drawable or colour resource shown while an image loads. */
	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		imageCache = new ImageCache(params);
	}

	public void loadImage(Object data, final ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		final String url = String.valueOf(data);
		Bitmap bitmap = imageCache == null ? null : imageCache.getBitmapFromMemCache(url);
		if (bitmap != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		pending.put(imageView, url);
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = fetch(url);
				if (loaded != null && imageCache != null) {
					imageCache.addBitmapToCache(url, loaded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(imageView))) {
							pending.remove(imageView);
							if (loaded != null) {
								imageView.setImageBitmap(loaded);
							}
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			byte[] data = AsyncHttp.readBytes(AsyncHttp.open(url));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Logger.getLogger().e("image " + url + " --" + e);
			return null;
		}
	}
}
