/*
 * Helpers for the head-image cache. getHeadPath picks the disk cache directory when external
 * storage is mounted, or a fixed path under /data/data otherwise, and creates it if absent.
 * getHeadBitmap loads "<id>.png" from that directory at reduced size.
 */
package com.galdalia.other.oldim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.galdalia.other.comm.HappyConfig;

import java.io.File;

public class Tools {
	public static boolean hasSdcard() {
		boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return hasSDCard;
	}
	
	/**
	 * 获取头像路径
	 */
	public static String getHeadPath(Context context) {
		String filepath = "";
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String path = "cach/xfkpath";
		if (hasSDCard) {
			filepath = HappyConfig.diskCachePath;
		} else {
			filepath = "/data/data/" + path;
		}
		File file = new File(filepath);
		boolean f = file.exists();
		if (!f) {
			// mkdirs also creates any missing parent directories.
			file.mkdirs();
		}
		return file.getPath();
	}
	
	/**
	 * 根据Id获取头像
	 */
	public static Bitmap getHeadBitmap(String sele_imid, Context context) {
		Bitmap bitmap = null;

		File imgFile = new File(getHeadPath(context), sele_imid + ".png");
		// Returns null when no file exists for the id, and also when decodeFile cannot decode it.
		if (imgFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A sample size of 4 keeps every fourth pixel in each direction, so a 400x400 file
			// yields a 100x100 bitmap using one sixteenth of the memory.
			options.inSampleSize = 4;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
		}
		return bitmap;
	}
}
