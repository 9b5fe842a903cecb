package com.syronor.utils;

/**
 * The SIP code's log: writes to the Android log.
 */
public class Log {
	/**
	 * Each method forwards tag and message unchanged to android.util.Log.
	 */
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
