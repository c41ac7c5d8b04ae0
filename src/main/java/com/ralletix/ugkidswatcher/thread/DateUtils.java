package com.ralletix.ugkidswatcher.thread;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts for the lists, and the weekday labels (day 1 = Sunday ... 7 =
 * Saturday, as java.util.Calendar numbers them).
 */
public class DateUtils {

	private static final String[] WEEKDAYS_CN = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] WEEKDAYS_SHORT = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** The day of a unix time in seconds, "yyyy-MM-dd"; records of one day share it. */
	public static String formatDate(long unixSeconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(unixSeconds * 1000));
	}

	/** Date and time of a time in milliseconds, "yyyy-MM-dd HH:mm". */
	public static String getDate_v3(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	/** A duration in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
	public static String getTimes(int seconds) {
		if (seconds >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 星期日 (1) ... 星期六 (7). */
	public static String getDayOfWeek_cn(int day) {
		return WEEKDAYS_CN[day - 1];
	}

	/** The short label joined into day lists: 周日 (1) ... 周六 (7). */
	public static String getDayOfWeek_vn_v2(int day) {
		return WEEKDAYS_SHORT[day - 1];
	}
}
