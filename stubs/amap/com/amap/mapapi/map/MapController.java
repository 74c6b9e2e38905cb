// Plain stand-in for the AMap map and location SDK: keeps the map's zoom level and centre.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {

	private int zoom;
	private GeoPoint center;

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
