/*
 * Plain holder for a share request: the message text, a file path, a token and a position given as
 * latitude and longitude strings. It has no logic, and each field is read and written only through
 * its getter and setter.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess.share;

public class ShareMessageVO {
	private String message;
	private String filePath;
	private String token;
	private String lat;
	private String lon;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
