package com.ralletix.ugkidswatcher.bean;

/**
 * One call or monitor session of a watch (w461_get_device_call_record_v1's record_list). call_type:
 * 1/2 a parent called the watch (ok/failed), 3/4 the watch called a parent, 5/6 monitoring; type is
 * 1 while the list is in selection mode.
 */
public class Record461 {
	private String begin_time;
	private String last_time;
	private String message_id;
	private String time;
	private String relation;
	private int call_type;
	private int type;

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getLast_time() {
		return last_time;
	}

	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int getCall_type() {
		return call_type;
	}

	public void setCall_type(int call_type) {
		this.call_type = call_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
