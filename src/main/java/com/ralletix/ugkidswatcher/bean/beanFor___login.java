/*
 * Gson target for the login response: error is the result code, info.user is the logged-in account
 * with its uid and access token, and info.family has one entry per watch family the user belongs
 * to, which SqlDb.saveMember copies into its member table.
 */
package com.ralletix.ugkidswatcher.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The login answer: the user and the user's memberships in the families of the watches. */
public class beanFor___login {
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
		@SerializedName("user")
		public CUser user;
		/**
		 * May be absent; saveMember then only clears the user's old membership rows.
		 */
		@Expose
		@SerializedName("family")
		public List<CFamily> family;
	}

	public static class CUser {
		@Expose
		@SerializedName("uid")
		public String uid;
		@Expose
		@SerializedName("access_token")
		public String access_token;
		/**
		 * mobile and country_code are repeated in every member row that saveMember writes.
		 */
		@Expose
		@SerializedName("mobile")
		public String mobile;
		@Expose
		@SerializedName("country_code")
		public String country_code;
		@Expose
		@SerializedName("img_path")
		public String img_path;
		/** The default family, and its watch. */
		@Expose
		@SerializedName("family_id")
		public String family_id;
		@Expose
		@SerializedName("device_id")
		public String device_id;
	}

	public static class CFamily {
		@Expose
		@SerializedName("family_id")
		public String family_id;
		@Expose
		@SerializedName("device_id")
		public String device_id;
		@Expose
		@SerializedName("relation")
		public String relation;
		/**
		 * Copied unchanged into the member table's admin column and read back as isAdmin.
		 */
		@Expose
		@SerializedName("admin")
		public int admin;
	}
}
