package com.ralletix.ugkidswatcher.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The get_watch_info answer: one watch, in the fields of its stored row. */
public class beanFor___get_watch_info {
	@Expose
	@SerializedName("error")
	public int error;
	@Expose
	@SerializedName("info")
	public CInfo info;

	public static class CInfo {
		@Expose
		@SerializedName("message")
		public String message;
		@Expose
		@SerializedName("data")
		public beanForDb___Family ddata;
	}
}
