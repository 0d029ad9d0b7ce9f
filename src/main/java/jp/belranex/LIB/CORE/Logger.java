/*
 * Sends engine messages to android.util.Log: plain messages at info level under the caller's tag,
 * and exceptions with their stack trace under one shared tag, as warnings or errors.
 */
package jp.belranex.LIB.CORE;

import android.util.Log;

/**
 * Writes the engine's messages and exceptions through android.util.Log.
 */
public class Logger {
	private static final String TAG = "belranex";

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(Exception e) {
		Log.w(TAG, e.toString(), e);
	}

	public static void logError(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	public static void logException(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
