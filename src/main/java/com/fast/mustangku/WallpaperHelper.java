package com.fast.mustangku;

import android.app.Activity;
import android.content.Intent;

public class WallpaperHelper {
	/**
	 * Whether devices that could set the stream directly use the chooser all the same: no.
	 */
	public static boolean forceChooser() {
		return false;
	}

	/**
	 * Whether showFallback replaces the callers' own setStream when no app takes the chooser: no,
	 * there is no Context at hand to tell.
	 */
	public static boolean hasFallback() {
		return false;
	}

	/**
	 * Opens the system wallpaper picker.
	 */
	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
