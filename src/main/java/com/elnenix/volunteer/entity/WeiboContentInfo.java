/*
 * Holds one microblog entry and, in the retweeted_status_* fields, the entry it retweets, all as
 * strings. WeiBoListAdapter treats "" as absent: an empty retweeted text hides the retweet block,
 * and an empty thumbnail hides that picture. It uses the thumbnail for the list and the bmiddle
 * picture for the tap-to-enlarge popup.
 */
package com.elnenix.volunteer.entity;

/**
 * 微博: one entry of weibo_json.php, filled by PareseWeiboList.
 */
public class WeiboContentInfo {
	String id;
	String created_at;
	String text;
	String source;
	/**
	 * Small picture shown in the row; "" when the entry has none.
	 */
	String thumbnail_pic;
	/**
	 * Larger picture loaded in the popup when the thumbnail is tapped.
	 */
	String bmiddle_pic;
	String user_screen_name;
	/**
	 * Absolute URL of the author's avatar, downloaded as given.
	 */
	String user_pfofile_image_url;
	/**
	 * "" marks an entry without a retweet; the adapter tests this field alone to decide whether
	 * the retweet block is shown.
	 */
	String retweeted_status_text;
	String retweeted_status_thumbnail_pic;
	String retweeted_status_bmiddle_pic;
	String retweeted_status_user_screen_name;

	public void setId(String id) {
		this.id = id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public String getUser_screen_name() {
		return user_screen_name;
	}

	public void setUser_screen_name(String user_screen_name) {
		this.user_screen_name = user_screen_name;
	}

	public String getUser_pfofile_image_url() {
		return user_pfofile_image_url;
	}

	public void setUser_pfofile_image_url(String user_pfofile_image_url) {
		this.user_pfofile_image_url = user_pfofile_image_url;
	}

	public String getRetweeted_status_text() {
		return retweeted_status_text;
	}

	public void setRetweeted_status_text(String retweeted_status_text) {
		this.retweeted_status_text = retweeted_status_text;
	}

	public String getRetweeted_status_thumbnail_pic() {
		return retweeted_status_thumbnail_pic;
	}

	public void setRetweeted_status_thumbnail_pic(String retweeted_status_thumbnail_pic) {
		this.retweeted_status_thumbnail_pic = retweeted_status_thumbnail_pic;
	}

	public String getRetweeted_status_bmiddle_pic() {
		return retweeted_status_bmiddle_pic;
	}

	public void setRetweeted_status_bmiddle_pic(String retweeted_status_bmiddle_pic) {
		this.retweeted_status_bmiddle_pic = retweeted_status_bmiddle_pic;
	}

	public String getRetweeted_status_user_screen_name() {
		return retweeted_status_user_screen_name;
	}

	public void setRetweeted_status_user_screen_name(String retweeted_status_user_screen_name) {
		this.retweeted_status_user_screen_name = retweeted_status_user_screen_name;
	}

}
