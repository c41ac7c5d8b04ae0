package com.ralletix.ugkidswatcher.bean;

import java.util.Map;

/** One day of the watch's recent photos: its date, its first photo's id, and img_id -> url. */
public class beanRecentsPhoto {
	public String date;
	public String id;
	public Map<String, String> photo_urls;

	public String getDate() {
		return date;
	}

	public Map<String, String> getPhoto_urls() {
		return photo_urls;
	}
}
