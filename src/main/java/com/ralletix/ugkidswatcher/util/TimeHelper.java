package com.ralletix.ugkidswatcher.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date texts of the track screens. */
public class TimeHelper {

	/** The date of a "yyyy-MM-dd" text at 00:00 on the phone's clock, or null if it is no such date. */
	public static Date getStringtoDateYMD(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
