package com.galdalia.other.utils;

import java.io.File;

/** Clears cache folders. */
public class DataCleanManager {

	/** Deletes every file under the folder at path (and in its subfolders); the folders stay. */
	public static void cleanCustomCache(String path) {
		if (path != null) {
			deleteFiles(new File(path));
		}
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f);
			} else {
				f.delete();
			}
		}
	}
}
