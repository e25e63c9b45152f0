/*
 * Wraps the system location service for one listener, starting and stopping its GPS updates.
 */
package com.torderex.mobile.happyvalley.yc.content.location;

import android.content.Context;

/**
 * 通过系统定位服务开始、停止定位
 */
public class LocationManager {

	private final android.location.LocationManager manager;
	private final LocationListener listener;

	public LocationManager(Context context, LocationListener listener) {
		this.manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	public void startLocation() {
		// Asks for GPS updates no more often than every 5000 ms or every 5 m of movement. This
		// needs location permission, and the callbacks come on the calling thread's looper.
		manager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 5000, 5, listener);
	}

	public void stopLocation() {
		manager.removeUpdates(listener);
	}
}
