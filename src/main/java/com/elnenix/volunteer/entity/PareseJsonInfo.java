/*
 * Turns JSON response strings into the app's entity objects, with one static method for each
 * response shape. Nothing is shared between calls, and no call order is needed. The news, service,
 * group and service-detail parsers read a key only when has() finds it and otherwise store a
 * default. The update, microblog, status and volunteer-search parsers call getString directly, so
 * a single missing key throws. Every method catches its JSON errors, prints the stack trace and
 * returns whatever it had built up to that point.
 */
package com.elnenix.volunteer.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PareseJsonInfo {
	/**
	 * Builds a map whose keys "top" and "list" each hold NewsInfo items in array order, parsing
	 * the input string again for each lookup. If the root has no "top" array, the first
	 * getJSONArray throws before any put, so the caller gets an empty map with neither key, and
	 * get("top") on it returns null.
	 */
	public static HashMap<String, ArrayList<NewsInfo>> parseJsonNews(
			String strResult) {
		HashMap<String, ArrayList<NewsInfo>> mapnews = new HashMap<String, ArrayList<NewsInfo>>();
		ArrayList<NewsInfo> newslist = new ArrayList<NewsInfo>();
		ArrayList<NewsInfo> list_top = new ArrayList<NewsInfo>();
		try {
			// Unlike "list", the "top" key is not checked with has() first, so it is required.
			JSONArray jsonObjs_top = new JSONObject(strResult)
					.getJSONArray("top");
			// An empty array only skips the loop, which would do nothing anyway; the empty
			// list_top is still stored below.
			if (jsonObjs_top.length() != 0) {
				for (int i = 0; i < jsonObjs_top.length(); i++) {
					NewsInfo newsinfo = new NewsInfo();
					// opt returns a plain Object. An element that is not a JSON object makes this
					// cast throw ClassCastException, which the JSONException catch below does not
					// take, so it reaches the caller.
					JSONObject jsonObj_top = (JSONObject) jsonObjs_top.opt(i);
					if (jsonObj_top.has("news_id")) {
						newsinfo.setId(jsonObj_top.getString("news_id"));
					} else {
						// A missing id becomes "0" here and in the list loop, while every other
						// missing field becomes an empty string. For example, {"news_title":"A"}
						// yields id "0", title "A" and "" for the rest.
						newsinfo.setId("0");
					}
					if (jsonObj_top.has("news_title")) {
						newsinfo.setTitle(jsonObj_top.getString("news_title"));
					} else {
						newsinfo.setTitle("");
					}
					if (jsonObj_top.has("news_subtitle")) {
						newsinfo.setSubtitle(jsonObj_top
								.getString("news_subtitle"));
					} else {
						newsinfo.setSubtitle("");
					}
					if (jsonObj_top.has("news_source")) {
						newsinfo.setSource(jsonObj_top.getString("news_source"));
					} else {
						newsinfo.setSource("");
					}
					if (jsonObj_top.has("news_img")) {
						newsinfo.setImg(jsonObj_top.getString("news_img"));
					} else {
						newsinfo.setImg("");
					}
					if (jsonObj_top.has("news_thumbnail")) {
						newsinfo.setThumbnail(jsonObj_top
								.getString("news_thumbnail"));
					} else {
						newsinfo.setThumbnail("");
					}
					if (jsonObj_top.has("news_html")) {
						// The news_html value is what gets stored as the item's link.
						newsinfo.setLink(jsonObj_top.getString("news_html"));
					} else {
						newsinfo.setLink("");
					}
					if (jsonObj_top.has("news_datetime")) {
						newsinfo.setTime(jsonObj_top.getString("news_datetime"));
					} else {
						newsinfo.setTime("");
					}
					list_top.add(newsinfo);
				}
			}
			// This put runs only after the whole top loop succeeds, so any failure inside that
			// loop leaves the map empty.
			mapnews.put("top", list_top);
			// Without a "list" key, "list" maps to an empty list.
			if (new JSONObject(strResult).has("list")) {
				JSONArray jsonObjs = new JSONObject(strResult)
						.getJSONArray("list");
				// Each item is parsed exactly as in the top loop, with the same key names and
				// defaults.
				for (int i = 0; i < jsonObjs.length(); i++) {
					NewsInfo newsinfo = new NewsInfo();
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					if (jsonObj.has("news_id")) {
						newsinfo.setId(jsonObj.getString("news_id"));
					} else {
						newsinfo.setId("0");
					}
					if (jsonObj.has("news_title")) {
						newsinfo.setTitle(jsonObj.getString("news_title"));
					} else {
						newsinfo.setTitle("");
					}
					if (jsonObj.has("news_subtitle")) {
						newsinfo.setSubtitle(jsonObj.getString("news_subtitle"));
					} else {
						newsinfo.setSubtitle("");
					}
					if (jsonObj.has("news_source")) {
						newsinfo.setSource(jsonObj.getString("news_source"));
					} else {
						newsinfo.setSource("");
					}
					if (jsonObj.has("news_img")) {
						newsinfo.setImg(jsonObj.getString("news_img"));
					} else {
						newsinfo.setImg("");
					}
					if (jsonObj.has("news_thumbnail")) {
						newsinfo.setThumbnail(jsonObj
								.getString("news_thumbnail"));
					} else {
						newsinfo.setThumbnail("");
					}
					if (jsonObj.has("news_html")) {
						newsinfo.setLink(jsonObj.getString("news_html"));
					} else {
						newsinfo.setLink("");
					}
					if (jsonObj.has("news_datetime")) {
						newsinfo.setTime(jsonObj.getString("news_datetime"));
					} else {
						newsinfo.setTime("");
					}
					newslist.add(newsinfo);
				}
			}
			// If a list item fails to parse, this put is skipped. The map then holds "top" but no
			// "list" key, which differs from the empty list stored when the key is simply absent.
			mapnews.put("list", newslist);
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mapnews;
	}

	/**
	 * Parse service
	 */
	public static ArrayList<ServiceInfo> parseService(String strResult) {
		// Reads the root object's required "list" array into ServiceInfo items, using an empty
		// string for each missing key. The catch sits outside the loop and takes any Exception, so
		// a bad element ends parsing and the items built before it are returned. For example,
		// three elements whose second is not an object give a one-item result.
		ArrayList<ServiceInfo> listInfos = new ArrayList<ServiceInfo>();
		try {
			// A missing or non-array "list" throws here, which yields an empty result.
			JSONArray jsonArray = new JSONObject(strResult)
					.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				ServiceInfo info = new ServiceInfo();
				if (obj.has("service_id")) {
					info.setService_id(obj.getString("service_id"));
				} else {
					info.setService_id("");
				}
				if (obj.has("service_name")) {
					info.setService_name(obj.getString("service_name"));
				} else {
					info.setService_name("");
				}
				if (obj.has("service_host")) {
					info.setService_host(obj.getString("service_host"));
				} else {
					info.setService_host("");
				}
				if (obj.has("service_belongs")) {
					info.setService_belongs(obj.getString("service_belongs"));
				} else {
					info.setService_belongs("");
				}
				if (obj.has("service_tel")) {
					info.setService_tel(obj.getString("service_tel"));
				} else {
					info.setService_tel("");
				}
				if (obj.has("service_coverImg")) {
					info.setService_coverImg(obj.getString("service_coverImg"));
				} else {
					info.setService_coverImg("");
				}
				if (obj.has("service_place")) {
					info.setService_place(obj.getString("service_place"));
				} else {
					info.setService_place("");
				}
				if (obj.has("service_flag")) {
					info.setService_flag(obj.getString("service_flag"));
				} else {
					info.setService_flag("");
				}
				listInfos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listInfos;
	}

	/**
	 * Parse service detail
	 */
	public static ServiceDetailInfo parseServiceDetail(String strResult) {
		// Fills one ServiceDetailInfo from fields at the root level plus its "photo_list" array of
		// PhotoInfo. service_flag is never read here, so that field stays null.
		ServiceDetailInfo detailInfo = new ServiceDetailInfo();
		List<PhotoInfo> listPhotoInfos = new ArrayList<PhotoInfo>();
		try {
			JSONObject obj = new JSONObject(strResult);
			if (obj.has("service_id")) {
				detailInfo.setService_id(obj.getString("service_id"));
			} else {
				detailInfo.setService_id("");
			}
			if (obj.has("service_name")) {
				detailInfo.setService_name(obj.getString("service_name"));
			} else {
				detailInfo.setService_name("");
			}
			if (obj.has("service_datetime")) {
				detailInfo.setService_datetime(obj
						.getString("service_datetime"));
			} else {
				detailInfo.setService_datetime("");
			}
			if (obj.has("service_host")) {
				detailInfo.setService_host(obj.getString("service_host"));
			} else {
				detailInfo.setService_host("");
			}
			if (obj.has("service_belongs")) {
				detailInfo.setService_belongs(obj.getString("service_belongs"));
			} else {
				detailInfo.setService_belongs("");
			}
			if (obj.has("service_place")) {
				detailInfo.setService_place(obj.getString("service_place"));
			} else {
				detailInfo.setService_place("");
			}
			if (obj.has("service_tel")) {
				detailInfo.setService_tel(obj.getString("service_tel"));
			} else {
				detailInfo.setService_tel("");
			}
			// The cover thumbnail key, not a full-size image key, is what feeds service_coverImg.
			if (obj.has("service_coverThumbnail")) {
				detailInfo.setService_coverImg(obj
						.getString("service_coverThumbnail"));
			} else {
				detailInfo.setService_coverImg("");
			}
			if (obj.has("service_info")) {
				detailInfo.setService_info(obj.getString("service_info"));
			} else {
				detailInfo.setService_info("");
			}
			if (obj.has("photo_count")) {
				detailInfo.setPhoto_count(obj.getString("photo_count"));
			} else {
				detailInfo.setPhoto_count("");
			}
			// photo_list is required. If it is missing, the throw lands in the catch after the
			// scalar fields above have already been set.
			JSONArray jsonArray = obj.getJSONArray("photo_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objphoto = (JSONObject) jsonArray.opt(i);
				PhotoInfo photoInfo = new PhotoInfo();
				if (objphoto.has("photo_url")) {
					photoInfo.setPhoto_img_url(objphoto.getString("photo_url"));
				} else {
					photoInfo.setPhoto_img_url("");
				}
				if (objphoto.has("photo_thumbnailUrl")) {
					photoInfo.setPhoto_img_thumbnailUrl(objphoto
							.getString("photo_thumbnailUrl"));
				} else {
					photoInfo.setPhoto_img_thumbnailUrl("");
				}
				listPhotoInfos.add(photoInfo);
			}
			detailInfo.setList(listPhotoInfos);
			// This is the normal exit; the return at the end is reached only after an exception.
			return detailInfo;
		} catch (Exception e) {
			e.printStackTrace();
			// Setting the list in the catch too means the result's getList() is not null after any
			// exception. It then holds the photos parsed before the error, or none.
			detailInfo.setList(listPhotoInfos);
		}

		return detailInfo;
	}

	/**
	 * parse group list
	 */
	public static ArrayList<GroupInfo> parseGroup(String strResult) {
		// Follows the same pattern as parseService over the "list" array, but produces GroupInfo
		// items. The mass_image key goes to the image field and mass_thumbnail goes to the
		// thumbnail field.
		ArrayList<GroupInfo> listInfos = new ArrayList<GroupInfo>();
		try {
			JSONArray jsonArray = new JSONObject(strResult)
					.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				GroupInfo info = new GroupInfo();
				if (obj.has("mass_id")) {
					info.setMass_id(obj.getString("mass_id"));
				} else {
					info.setMass_id("");
				}
				if (obj.has("mass_name")) {
					info.setMass_name(obj.getString("mass_name"));
				} else {
					info.setMass_name("");
				}
				if (obj.has("mass_contacts")) {
					info.setMass_contacts(obj.getString("mass_contacts"));
				} else {
					info.setMass_contacts("");
				}
				if (obj.has("mass_tel")) {
					info.setMass_tel(obj.getString("mass_tel"));
				} else {
					info.setMass_tel("");
				}
				if (obj.has("mass_image")) {
					info.setMass_img(obj.getString("mass_image"));
				} else {
					info.setMass_img("");
				}
				if (obj.has("mass_thumbnail")) {
					info.setMass_thumbnailimg(obj.getString("mass_thumbnail"));
				} else {
					info.setMass_thumbnailimg("");
				}
				if (obj.has("mass_info")) {
					info.setMass_info(obj.getString("mass_info"));
				} else {
					info.setMass_info("");
				}
				listInfos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listInfos;
	}

	/**
	 * ParseUpdateJson
	 */
	public static HashMap<String, String> ParseUpdateJson(String content) {
		// Takes the span from the first "{" to the last "}", so any text around the JSON object is
		// ignored. It then copies five required string keys into a map under the same names.
		HashMap<String, String> jsonmap = new HashMap<String, String>();
		String strjson = null;
		try {
			// If "{" is absent, indexOf returns -1 and substring throws; the catch turns that into
			// an empty map. For example, "x{...}y" parses only the braced part.
			strjson = content.substring(content.indexOf("{"),
					content.lastIndexOf("}") + 1);
			JSONObject obj = new JSONObject(strjson);
			// Keys are put in this order and the first missing one throws, so the map can hold a
			// prefix. For example, if "name" is absent, only VersionCode and VersionName are
			// present.
			jsonmap.put("VersionCode", obj.getString("VersionCode"));
			jsonmap.put("VersionName", obj.getString("VersionName"));
			jsonmap.put("name", obj.getString("name"));
			jsonmap.put("content", obj.getString("content"));
			jsonmap.put("url", obj.getString("url"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonmap;
	}

	/**
	 * Expects a bare JSON array at the root. Every listed key is required, so a missing one throws
	 * and ends the loop, and the returned list holds only the items before the bad element.
	 */
	public static List<WeiboContentInfo> PareseWeiboList(String strResult) {
		List<WeiboContentInfo> listInfos = new ArrayList<WeiboContentInfo>();
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				WeiboContentInfo weiboContentInfo = new WeiboContentInfo();
				weiboContentInfo.setCreated_at(jsonObject
						.getString("created_at"));
				weiboContentInfo.setText(jsonObject.getString("text"));
				weiboContentInfo.setSource(jsonObject.getString("source"));
				// The item id comes from the "mid" key.
				weiboContentInfo.setId(jsonObject.getString("mid"));
				weiboContentInfo.setThumbnail_pic(jsonObject
						.getString("thumbnail_pic"));
				weiboContentInfo.setBmiddle_pic(jsonObject
						.getString("bmiddle_pic"));
				weiboContentInfo.setUser_screen_name(jsonObject
						.getString("user_screen_name"));
				weiboContentInfo.setUser_pfofile_image_url(jsonObject
						.getString("user_pfofile_image_url"));
				weiboContentInfo.setRetweeted_status_text(jsonObject
						.getString("retweeted_status_text"));
				weiboContentInfo.setRetweeted_status_thumbnail_pic(jsonObject
						.getString("retweeted_status_thumbnail_pic"));
				weiboContentInfo.setRetweeted_status_bmiddle_pic(jsonObject
						.getString("retweeted_status_bmiddle_pic"));
				weiboContentInfo
						.setRetweeted_status_user_screen_name(jsonObject
								.getString("retweeted_status_user_screen_name"));
				listInfos.add(weiboContentInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listInfos;
	}

	/**
	 * Reads three required keys from the root object. On a missing key, fields set before it keep
	 * their values and the rest stay null; for example, without msg_content the thumbnail and pass
	 * mark are still filled.
	 */
	public static StatusInfo PareseUserStatus(String strResult) {
		StatusInfo info = new StatusInfo();
		JSONObject obj;
		try {
			obj = new JSONObject(strResult);
			info.setVolunteer_thumbnail(obj.getString("volunteer_thumbnail"));
			info.setVolunteer_passMark(obj.getString("volunteer_passMark"));
			info.setMsg_content(obj.getString("msg_content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Works like the microblog parser: the root is a bare array, all five keys are required, and
	 * the first failing element ends the loop, returning the items before it. Coordinates and
	 * distance are kept as the strings received.
	 */
	public static ArrayList<SearchVolunteersInfo> PareseSearchVolunteersList(
			String strResult) {
		ArrayList<SearchVolunteersInfo> infos = new ArrayList<SearchVolunteersInfo>();

		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.opt(i);
				SearchVolunteersInfo volunteersInfo = new SearchVolunteersInfo();
				volunteersInfo.setDistance(object.getString("distance"));
				volunteersInfo.setVolunteer_latitude(object
						.getString("volunteer_latitude"));
				volunteersInfo.setVolunteer_longitude(object
						.getString("volunteer_longitude"));
				volunteersInfo
						.setVolunteer_name(object.getString("volunteer_name"));
				volunteersInfo.setVolunteer_thumbnail(object
						.getString("volunteer_thumbnail"));
				infos.add(volunteersInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return infos;
	}

}
