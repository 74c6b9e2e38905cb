/*
 * Holds three values from a user status response, set by PareseUserStatus in field order. That
 * parser requires each key, so a missing key leaves its field and every later field null.
 */
package com.elnenix.volunteer.entity;

public class StatusInfo {
	private String volunteer_thumbnail;
	private String volunteer_passMark;
	private String msg_content;
	
	public String getVolunteer_thumbnail() {
		return volunteer_thumbnail;
	}
	public void setVolunteer_thumbnail(String volunteer_thumbnail) {
		this.volunteer_thumbnail = volunteer_thumbnail;
	}
	public String getVolunteer_passMark() {
		return volunteer_passMark;
	}
	public void setVolunteer_passMark(String volunteer_passMark) {
		this.volunteer_passMark = volunteer_passMark;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	
}
