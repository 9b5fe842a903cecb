package com.galdalia.other.comm;

import android.graphics.Bitmap;
import android.os.Environment;

import com.galdalia.other.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared settings: where images, videos and voice recordings are kept, and how images are shown.
 */
public class HappyConfig {
	/** The image cache and taken videos (the "xfkpath" folder the image loader caches into). */
	public static String diskCachePath = Environment.getExternalStorageDirectory() + "/xfkpath";
	/** Recorded and received voice messages. */
	public static String soundPath = Environment.getExternalStorageDirectory() + "/qzsound";

	/** The manifest's signature permission, for receivers that must hear this app alone. */
	public static final String BROADCAST_PERMISSION = "com.galdalia.other.ui.permission.BROADCAST";

	private static DisplayImageOptions options;

	/**
	 * Image options for every list and profile picture: a placeholder while loading, for an empty
	 * address and on failure; cached in memory and on disk.
	 */
	public static DisplayImageOptions getOptionsInstance() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_bitmap)
					.showImageForEmptyUri(R.drawable.default_bitmap)
					.showImageOnFail(R.drawable.default_bitmap)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}
}
