/*
 * Holds a latitude and a longitude as strings; it offers only setters.
 */
package com.torderex.mobile.happyvalley.yc.content.location.vo;

public class LocationVO {
	private String latitude;
	private String longitude;

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
