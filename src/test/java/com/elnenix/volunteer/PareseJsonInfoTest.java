/*
 * Calls PareseJsonInfo's static parsers on small hand-written JSON and checks their defaults and
 * stopping rules. News parsing needs a "top" array, and missing fields become empty strings,
 * except the id, which becomes "0". Service detail takes the cover thumbnail as its cover and
 * gives an empty photo list when none is sent. The update and status parsers accept a
 * callback-wrapped object and stop at the first missing key. The weibo and nearby-volunteer list
 * parsers keep only the entries before the first one that lacks a key.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnenix.volunteer.entity.NewsInfo;
import com.elnenix.volunteer.entity.PareseJsonInfo;
import com.elnenix.volunteer.entity.ServiceDetailInfo;
import com.elnenix.volunteer.entity.StatusInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the parsers' rules as their comments state them. */
@RunWith(RobolectricTestRunner.class)
public class PareseJsonInfoTest {

	@Test
	public void newsDefaultsAndListRules() throws Exception {
		// Without a "top" array the whole result is empty, even though "list" holds an entry.
		assertTrue(PareseJsonInfo.parseJsonNews("{\"list\":[{\"news_id\":\"4\"}]}").isEmpty());

		HashMap<String, ArrayList<NewsInfo>> map = PareseJsonInfo.parseJsonNews(
				"{\"top\":[{\"news_title\":\"t\"}],\"list\":[{\"news_id\":\"4\",\"news_html\":\"/news/4.html\"}]}");
		NewsInfo top = map.get("top").get(0);
		// The id has no getter, so it is read through reflection.
		Field id = NewsInfo.class.getDeclaredField("id");
		id.setAccessible(true);
		// A missing id defaults to "0", while missing texts default to "".
		assertEquals("0", id.get(top));
		assertEquals("t", top.getTitle());
		assertEquals("", top.getLink());
		assertEquals("", top.getTime());
		assertEquals("/news/4.html", map.get("list").get(0).getLink());
		assertEquals("", map.get("list").get(0).getTitle());

		// A misspelled list key still gives a present but empty "list", so both keys can be read
		// without a null check.
		map = PareseJsonInfo.parseJsonNews("{\"top\":[{}],\"lst\":[{}]}");
		assertEquals(1, map.get("top").size());
		assertTrue(map.get("list").isEmpty());
		// "list" in a value but no such key: the list is empty
		map = PareseJsonInfo.parseJsonNews("{\"top\":[{}],\"note\":\"list\"}");
		assertEquals(1, map.get("top").size());
		assertTrue(map.get("list").isEmpty());
	}

	@Test
	public void serviceDetailCoverAndPhotos() {
		ServiceDetailInfo info = PareseJsonInfo.parseServiceDetail(
				"{\"service_coverImg\":\"/a.png\",\"service_coverThumbnail\":\"/a_s.png\",\"photo_list\":[{\"photo_url\":\"/p.png\"}]}");
		// When both are sent, the cover field holds the thumbnail value, not the full image.
		assertEquals("/a_s.png", info.getService_coverImg());
		assertEquals("/p.png", info.getList().get(0).getPhoto_img_url());
		// A photo without a thumbnail gets "" for it.
		assertEquals("", info.getList().get(0).getPhoto_img_thumbnailUrl());
		info = PareseJsonInfo.parseServiceDetail("{\"service_name\":\"n\"}");
		assertEquals("n", info.getService_name());
		assertEquals("", info.getService_coverImg());
		assertTrue(info.getList().isEmpty());
	}

	@Test
	public void flatObjectsStripWrappingAndStopAtMissingKey() {
		Map<String, String> update = PareseJsonInfo.ParseUpdateJson(
				"cb({\"VersionCode\":\"2\",\"VersionName\":\"1.1\",\"name\":\"n\",\"content\":\"c\",\"url\":\"u\"});");
		// The callback wrapper and trailing semicolon are stripped, and all five keys are read.
		assertEquals(5, update.size());
		assertEquals("2", update.get("VersionCode"));
		assertEquals("u", update.get("url"));
		update = PareseJsonInfo.ParseUpdateJson("{\"VersionCode\":\"2\",\"name\":\"n\"}");
		// VersionName is absent, so parsing stops after VersionCode, and name is not read even
		// though it is present.
		assertEquals(1, update.size());
		// Empty input gives an empty map rather than an exception.
		assertTrue(PareseJsonInfo.ParseUpdateJson("").isEmpty());

		StatusInfo status = PareseJsonInfo.PareseUserStatus("{\"volunteer_thumbnail\":\"/t.png\",\"msg_content\":\"m\"}");
		assertEquals("/t.png", status.getVolunteer_thumbnail());
		// Reading stops at the missing pass mark, so msg_content stays null even though it was
		// sent.
		assertNull(status.getVolunteer_passMark());
		assertNull(status.getMsg_content());
	}

	@Test
	public void arrayListsKeepEntriesBeforeOneMissingAKey() {
		String weibo = "{\"created_at\":\"\",\"text\":\"%s\",\"source\":\"\",\"mid\":\"1\",\"thumbnail_pic\":\"\",\"bmiddle_pic\":\"\","
				+ "\"user_screen_name\":\"\",\"user_pfofile_image_url\":\"\",\"retweeted_status_text\":\"\","
				+ "\"retweeted_status_thumbnail_pic\":\"\",\"retweeted_status_bmiddle_pic\":\"\",\"retweeted_status_user_screen_name\":\"\"}";
		// The middle entry has "id" instead of "mid", so of three entries only the first is kept.
		String json = "[" + String.format(weibo, "a") + "," + String.format(weibo, "b").replace("\"mid\"", "\"id\"")
				+ "," + String.format(weibo, "c") + "]";
		assertEquals(1, PareseJsonInfo.PareseWeiboList(json).size());
		assertEquals("a", PareseJsonInfo.PareseWeiboList(json).get(0).getText());

		String near = "{\"distance\":\"394米\",\"volunteer_latitude\":\"39.9\",\"volunteer_longitude\":\"116.4\","
				+ "\"volunteer_name\":\"lina\",\"volunteer_thumbnail\":\"\"}";
		// The middle entry lacks "distance", so again only the first of three is returned.
		json = "[" + near + "," + near.replace("\"distance\"", "\"far\"") + "," + near + "]";
		assertEquals(1, PareseJsonInfo.PareseSearchVolunteersList(json).size());
		assertEquals("394米", PareseJsonInfo.PareseSearchVolunteersList(json).get(0).getDistance());
	}
}
