/*
 * Holds one service list entry as strings, filled by parseService from each element of the
 * response's "list" array. Every field is set, with an empty string for an absent key, so none is
 * null after parsing.
 */
package com.elnenix.volunteer.entity;

/**
 * 服务项
 */
public class ServiceInfo {
	// service id
	String service_id;
	// service name
	String service_name;
	// service host
	String service_host;
	// service belongs
	String service_belongs;
	// service tel
	String service_tel;
	// img
	String service_coverImg;
	// place
	String service_place;
	// service flag
	String service_flag;

	/**
	 * An absent id becomes an empty string here, unlike news ids, which become "0".
	 */
	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_host() {
		return service_host;
	}

	public void setService_host(String service_host) {
		this.service_host = service_host;
	}

	public String getService_belongs() {
		return service_belongs;
	}

	public void setService_belongs(String service_belongs) {
		this.service_belongs = service_belongs;
	}

	public String getService_tel() {
		return service_tel;
	}

	public void setService_tel(String service_tel) {
		this.service_tel = service_tel;
	}

	public String getService_coverImg() {
		return service_coverImg;
	}

	public void setService_coverImg(String service_coverImg) {
		this.service_coverImg = service_coverImg;
	}

	public String getService_place() {
		return service_place;
	}

	public void setService_place(String service_place) {
		this.service_place = service_place;
	}

	public String getService_flag() {
		return service_flag;
	}

	/**
	 * Only the list parser fills this flag; the detail parser leaves the detail object's own flag
	 * unset.
	 */
	public void setService_flag(String service_flag) {
		this.service_flag = service_flag;
	}

}
