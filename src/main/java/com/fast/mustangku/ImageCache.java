package com.fast.mustangku;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one in-memory cache of decoded images, by asset path.
 */
public class ImageCache {
	private static ImageCache instance = null;
	private final LruCache<String, BitmapDrawable> cache;

	private ImageCache(int sizeKb) {
		cache = new LruCache<String, BitmapDrawable>(sizeKb) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			// An eighth of the app's memory class, in kilobytes
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			instance = new ImageCache(manager.getMemoryClass() * 1024 / 8);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for the path; without one, runs the task, which loads it into
	 * the cache and its view, and returns null.
	 */
	public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(path);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		cache.put(path, drawable);
	}
}
