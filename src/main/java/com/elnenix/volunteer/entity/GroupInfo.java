/*
 * Holds one volunteer group as plain strings, filled field by field through the setters. The id,
 * name, contacts, phone, thumbnail and description are read back through getters.
 */
package com.elnenix.volunteer.entity;

/**
 * 志愿者团体: one group of massJson.php, filled by parseGroup.
 */
public class GroupInfo {
	String mass_id;
	String mass_name;
	String mass_contacts;
	String mass_tel;
	String mass_img;
	/**
	 * Kept apart from mass_img: the thumbnail and the full image are separate strings.
	 */
	String mass_thumbnailimg;
	String mass_info;

	public String getMass_id() {
		return mass_id;
	}

	public void setMass_id(String mass_id) {
		this.mass_id = mass_id;
	}

	public String getMass_name() {
		return mass_name;
	}

	public void setMass_name(String mass_name) {
		this.mass_name = mass_name;
	}

	public String getMass_contacts() {
		return mass_contacts;
	}

	public void setMass_contacts(String mass_contacts) {
		this.mass_contacts = mass_contacts;
	}

	public String getMass_tel() {
		return mass_tel;
	}

	public void setMass_tel(String mass_tel) {
		this.mass_tel = mass_tel;
	}

	public void setMass_img(String mass_img) {
		this.mass_img = mass_img;
	}

	public String getMass_thumbnailimg() {
		return mass_thumbnailimg;
	}

	public void setMass_thumbnailimg(String mass_thumbnailimg) {
		this.mass_thumbnailimg = mass_thumbnailimg;
	}

	public String getMass_info() {
		return mass_info;
	}

	public void setMass_info(String mass_info) {
		this.mass_info = mass_info;
	}

}
