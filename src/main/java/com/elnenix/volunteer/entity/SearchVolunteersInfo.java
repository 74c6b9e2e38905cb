/*
 * Plain holder for one volunteer search result. All five values, including coordinates and
 * distance, are kept as the strings PareseSearchVolunteersList reads from the JSON, so callers
 * must convert them before doing arithmetic.
 */
package com.elnenix.volunteer.entity;

/**
 * search volunteers 
 */
public class SearchVolunteersInfo {
	//volunteer_name
	String volunteer_name;
	//volunteer_thumbnail
	String volunteer_thumbnail;
	//volunteer longitude
	String volunteer_longitude;
	//volunteer latitude
	String volunteer_latitude;
	//volunteer distance
	String distance;
	
	public String getVolunteer_name() {
		return volunteer_name;
	}
	public void setVolunteer_name(String volunteer_name) {
		this.volunteer_name = volunteer_name;
	}
	public String getVolunteer_thumbnail() {
		return volunteer_thumbnail;
	}
	public void setVolunteer_thumbnail(String volunteer_thumbnail) {
		this.volunteer_thumbnail = volunteer_thumbnail;
	}
	public String getVolunteer_longitude() {
		return volunteer_longitude;
	}
	public void setVolunteer_longitude(String volunteer_longitude) {
		this.volunteer_longitude = volunteer_longitude;
	}
	public String getVolunteer_latitude() {
		return volunteer_latitude;
	}
	public void setVolunteer_latitude(String volunteer_latitude) {
		this.volunteer_latitude = volunteer_latitude;
	}
	/**
	 * Returned as received: the parser copies it from the "distance" key and never computes it
	 * from the coordinates.
	 */
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	
	
	
}
