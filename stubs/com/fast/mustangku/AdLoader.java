package com.fast.mustangku;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad and leaves the ad area
 * empty.
 */
public class AdLoader {
	public static void loadAd(Activity activity, LinearLayout adLayout) {
	}
}
