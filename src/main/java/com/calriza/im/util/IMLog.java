/*
 * Writes to the Android log under the caller's simple class name as tag, and only when the flag
 * passed in is true.
 */
package com.calriza.im.util;

import android.util.Log;

/**
 * 日志工具：最后一个参数为 false 时不输出。
 */
public class IMLog {

	public static void debug(Class<?> clazz, String msg, boolean isDebug) {
		if (isDebug) {
			// String.valueOf turns a null message into the text "null".
			Log.d(clazz.getSimpleName(), String.valueOf(msg));
		}
	}

	public static void warn(Class<?> clazz, String msg, boolean isDebug) {
		if (isDebug) {
			Log.w(clazz.getSimpleName(), String.valueOf(msg));
		}
	}

	public static void error(Class<?> clazz, Exception e, boolean isDebug) {
		if (isDebug) {
			Log.e(clazz.getSimpleName(), String.valueOf(e.getMessage()), e);
		}
	}
}
