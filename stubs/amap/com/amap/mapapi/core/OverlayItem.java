// Plain stand-in for the AMap map and location SDK: one marked point with its title and snippet.
package com.amap.mapapi.core;

public class OverlayItem {

	private GeoPoint point;
	private String title;
	private String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
