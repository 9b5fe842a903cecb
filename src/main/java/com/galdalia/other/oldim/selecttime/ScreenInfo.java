package com.galdalia.other.oldim.selecttime;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the screen an activity is shown on.
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		// The height is read once from the default display, so a later rotation is not reflected.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	/** The screen height in pixels. */
	public int getHeight() {
		return height;
	}
}
