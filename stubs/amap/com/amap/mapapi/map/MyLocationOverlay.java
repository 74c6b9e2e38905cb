// Plain stand-in for the AMap map and location SDK: the user's position, taken from Android's
// LocationManager (gps and network providers) while enabled.
package com.amap.mapapi.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private LocationManager locationManager;
	private Location lastFix;
	private List<Runnable> firstFixRunnables = new ArrayList<Runnable>();

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			boolean first = lastFix == null;
			lastFix = location;
			if (first) {
				for (Runnable runnable : firstFixRunnables) {
					runnable.run();
				}
				firstFixRunnables.clear();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * The mapView argument is ignored in this stub, unlike AMap, whose overlay draws the user's
	 * position on that map.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		boolean listening = false;
		List<String> all = locationManager.getAllProviders();
		for (String provider : PROVIDERS) {
			if (all.contains(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, listener);
				listening = true;
			}
		}
		return listening;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
	}

	/**
	 * Runs the runnable at the first fix, or at once when there is one already.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	public GeoPoint getMyLocation() {
		if (lastFix == null) {
			return null;
		}
		return new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
	}
}
