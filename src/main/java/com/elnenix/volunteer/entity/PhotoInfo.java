/*
 * Holds one photo's full-size and thumbnail URLs as strings. parseServiceDetail fills both, using
 * an empty string when a key is absent, and stores the items in the list of a ServiceDetailInfo.
 */
package com.elnenix.volunteer.entity;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
	String photo_img_url;
	String photo_img_thumbnailUrl;

	public String getPhoto_img_url() {
		return photo_img_url;
	}

	public void setPhoto_img_url(String photo_img_url) {
		this.photo_img_url = photo_img_url;
	}

	public String getPhoto_img_thumbnailUrl() {
		return photo_img_thumbnailUrl;
	}

	public void setPhoto_img_thumbnailUrl(String photo_img_thumbnailUrl) {
		this.photo_img_thumbnailUrl = photo_img_thumbnailUrl;
	}

}
