package com.ralletix.ugkidswatcher.thread;

import org.json.JSONObject;

import java.util.Map;

public class CommonThreadMethod {

	/** The request fields as one JSON object. */
	public static String JsonFormat(Map<String, String> map) {
		return new JSONObject(map).toString();
	}
}
