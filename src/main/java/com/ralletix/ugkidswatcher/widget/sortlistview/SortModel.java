package com.ralletix.ugkidswatcher.widget.sortlistview;

/**
 * One country row of the sort list: its name, dialing prefix (no '+') and sort letter.
 */
public class SortModel {
	private String name;
	private String mobilePrefix;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobilePrefix() {
		return mobilePrefix;
	}

	public void setMobilePrefix(String mobilePrefix) {
		this.mobilePrefix = mobilePrefix;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
