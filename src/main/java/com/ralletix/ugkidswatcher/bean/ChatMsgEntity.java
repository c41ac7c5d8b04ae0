package com.ralletix.ugkidswatcher.bean;

/**
 * One chat bubble: msgType true is the app's side (left), false the user's side (right).
 */
public class ChatMsgEntity {

	private String name;
	private String date;
	private String text;
	private String time;
	private boolean msgType = true;

	public ChatMsgEntity() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
