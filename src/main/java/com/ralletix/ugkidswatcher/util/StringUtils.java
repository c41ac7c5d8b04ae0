package com.ralletix.ugkidswatcher.util;

public class StringUtils {
	/** True for null or text of only blanks. */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
