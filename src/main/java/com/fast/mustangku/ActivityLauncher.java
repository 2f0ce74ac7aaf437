/*
 * Starts the given intent from the given activity, with nothing added to it.
 */
package com.fast.mustangku;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {
	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
