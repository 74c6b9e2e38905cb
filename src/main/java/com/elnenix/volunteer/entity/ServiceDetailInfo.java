/*
 * Holds one service's detail as strings plus its photo list, filled by parseServiceDetail. That
 * parser sets every string field except service_flag, storing an empty string for absent keys.
 * service_flag therefore stays null unless other code sets it, and service_coverImg receives the
 * thumbnail key's value.
 */
package com.elnenix.volunteer.entity;

import java.util.List;

/**
 * Service detail entity
 */
public class ServiceDetailInfo {
	//service id
	String service_id;
	//service name
	String service_name;
	//service date
	String service_datetime;
	//service host
	String service_host;
	//service belongs
	String service_belongs;
	//service place
	String service_place;
	//service tel
	String service_tel;
	//service img
	String service_coverImg;
	//service flag
	String service_flag;
	//service info
	String service_info;
	//the photo count of this service
	String photo_count;
	//service photo list
	List<PhotoInfo> list;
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
	public String getService_datetime() {
		return service_datetime;
	}
	public void setService_datetime(String service_datetime) {
		this.service_datetime = service_datetime;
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
	public String getService_place() {
		return service_place;
	}
	public void setService_place(String service_place) {
		this.service_place = service_place;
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
	public String getService_flag() {
		return service_flag;
	}
	public void setService_flag(String service_flag) {
		this.service_flag = service_flag;
	}
	public String getService_info() {
		return service_info;
	}
	public void setService_info(String service_info) {
		this.service_info = service_info;
	}
	/**
	 * photo_count is the server's string and is never compared with the list's size, so the two
	 * can differ.
	 */
	public String getPhoto_count() {
		return photo_count;
	}
	public void setPhoto_count(String photo_count) {
		this.photo_count = photo_count;
	}
	/**
	 * After parseServiceDetail this is not null, though it may be empty; on a freshly constructed
	 * object it returns null.
	 */
	public List<PhotoInfo> getList() {
		return list;
	}
	
	
	/**
	 * Stores the reference passed in, so later changes to that list show through this object.
	 */
	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
	
	
}
