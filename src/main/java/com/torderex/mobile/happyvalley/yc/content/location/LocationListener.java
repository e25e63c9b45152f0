/*
 * Forwards each location fix to an activity's handler as a LocationVO; status and provider
 * callbacks are ignored.
 */
package com.torderex.mobile.happyvalley.yc.content.location;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.torderex.mobile.happyvalley.yc.content.location.vo.LocationVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

/**
 * 定位结果以 -13 和 LocationVO 发给界面。
 */
public class LocationListener implements android.location.LocationListener {

	private final BaseActivity activity;

	public LocationListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		LocationVO vo = new LocationVO();
		// Coordinates become their decimal strings, so 22.5 is sent as "22.5".
		vo.setLatitude(String.valueOf(location.getLatitude()));
		vo.setLongitude(String.valueOf(location.getLongitude()));
		// obtain makes the handler the target, so sendToTarget posts the message to it.
		Message.obtain(activity.handler, -13, vo).sendToTarget();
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
}
