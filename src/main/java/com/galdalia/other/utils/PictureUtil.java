package com.galdalia.other.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** Helpers for photos taken with the camera into the public album. */
public class PictureUtil {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/** The app's folder in the public pictures directory, created if missing. */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "xfk");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Asks the media scanner to add the photo to the gallery. */
	public static void galleryAddPic(Context context, String path) {
		Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(scan);
	}

	/** Decodes the photo scaled down to fit about 480x800; null if it cannot be read. */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= MAX_WIDTH
				|| options.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Deletes the photo file, e.g. when the camera was cancelled. */
	public static void deleteTempFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
