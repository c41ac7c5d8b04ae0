/*
 * Reads the installed app's versionCode from the application singleton's package info.
 */
package com.ralletix.ugkidswatcher.util;

import com.ralletix.ugkidswatcher.AppContext;

public class TDevice {
	/** The app's versionCode. */
	public static int getVersionCode() {
		return AppContext.getInstance().getPackageInfo().versionCode;
	}
}
