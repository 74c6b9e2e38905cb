/*
 * Holds one news entry as plain strings, filled through the setters. Title, subtitle, image,
 * thumbnail, link and time are read back through getters. HomePageListViewAdapter shows the
 * thumbnail, title, subtitle and time.
 */
package com.elnenix.volunteer.entity;

/**
 * 新闻: one news entry of newsJson.php, filled by parseJsonNews.
 */
public class NewsInfo {
	String id;
	String title;
	String subtitle;
	String source;
	String img;
	/**
	 * Relative path; the list adapter prefixes the server host before downloading it.
	 */
	String thumbnail;
	String link;
	/**
	 * Kept as the text to display; it is never parsed into a date here.
	 */
	String time;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
