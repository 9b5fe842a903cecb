package com.galdalia.other.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImgUtils {

	/** Largest size, in KB, that imgCompress aims for. */
	private static final int MAX_KB = 100;

	/**
	 * Gives a picture the name newName + ext (ext keeps its dot, e.g. ".jpg"). The picture is
	 * copied under that name into the app's cache folder, so the user's own photo stays as it
	 * is; the copy is returned. If the copy fails the original file is returned.
	 */
	public static File updateImageName(File file, String ext, Context context, String newName) {
		File renamed = new File(context.getCacheDir(), newName + ext);
		if (renamed.equals(file)) {
			return file;
		}
		try {
			copy(file, renamed);
			return renamed;
		} catch (IOException e) {
			e.printStackTrace();
			return file;
		}
	}

	/**
	 * Writes the bitmap as a JPEG to the path of dest. A bitmap of size kb (its raw size in KB)
	 * above MAX_KB is written at lower quality, step by step, until the file is at most MAX_KB
	 * or the quality reaches 10.
	 */
	public static void imgCompress(int kb, Bitmap bitmap, Uri dest) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (kb > MAX_KB && out.size() / 1024 > MAX_KB && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File target = new File(dest.getPath());
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(target);
			try {
				out.writeTo(fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
