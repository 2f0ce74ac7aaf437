package com.fast.mustangku;

import android.os.Build;

public class DeviceCapabilities {
	/**
	 * True only where the platform has no WallpaperManager to set a wallpaper with (before API 5).
	 */
	public static boolean isWallpaperDisabled() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
