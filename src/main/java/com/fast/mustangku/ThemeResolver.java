package com.fast.mustangku;

import android.content.Context;

public class ThemeResolver {
	/**
	 * The theme resource the activities run with: the application's, as none sets its own.
	 */
	public static int getThemeId(Context context) {
		return context.getApplicationInfo().theme;
	}
}
