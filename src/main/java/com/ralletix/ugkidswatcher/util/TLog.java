/*
 * Writes info-level log lines under the fixed tag kidswatcher, unless the caller gives a tag.
 */
package com.ralletix.ugkidswatcher.util;

import android.util.Log;

public class TLog {
	public static final String LOG_TAG = "kidswatcher";

	public static void log(String log) {
		Log.i(LOG_TAG, log);
	}

	public static void log(String tag, String log) {
		Log.i(tag, log);
	}
}
