/*
 * Wraps android.util.Log so that a call is dropped unless the private isLog flag is true, and it
 * starts false. Null messages are skipped as well. f logs at debug level, the same as d.
 */
package com.lanveria.videodemo.utils;

import android.util.Log;

public class LogUtils {
	private static boolean isLog = false;

	public static void d(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.d(tag, msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.e(tag, msg);
			}
		}
	}

	public static void f(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.d(tag, msg);
			}
		}
	}

	public static void i(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.i(tag, msg);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.v(tag, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.w(tag, msg);
			}
		}
	}
}
