/*
 * Map overlay, from the AMap library, holding exactly one marker with the given name as title and
 * snippet. Coordinates are turned into the integer microdegrees that GeoPoint takes. The overlay
 * then reads its item through size() and createItem.
 */
package com.elnenix.volunteer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注: one volunteer's marker at (lat, lng), titled with the name.
 */
public class OverItemT extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> list = new ArrayList<OverlayItem>();

	public OverItemT(Drawable marker, Context context, double lat, double lng, String name) {
		super(marker);
		// Degrees times 1E6, truncated, e.g. 39.9 becomes 39900000.
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		list.add(new OverlayItem(point, name, name));
		// populate() must run after the item is added, because it makes the overlay read its items
		// through size() and createItem.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return list.get(i);
	}

	@Override
	public int size() {
		return list.size();
	}
}
