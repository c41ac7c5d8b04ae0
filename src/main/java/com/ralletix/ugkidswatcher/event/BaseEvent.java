package com.ralletix.ugkidswatcher.event;

/**
 * An EventBus message between screens: a type code (e.g. 150 logout, 390 photo deleted, 1013
 * reload) and a text.
 */
public class BaseEvent {

	private int type;
	private String msg;

	public BaseEvent(int type, String msg) {
		this.type = type;
		this.msg = msg;
	}

	public int getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}
}
