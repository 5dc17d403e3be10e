/*
 * Thin wrappers over android.util.Log. log, d and debug write at debug level, and info and warn at
 * their own levels; String.valueOf turns a null message into "null".
 */
package com.iflytek.utility;

import android.util.Log;

public class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
