/*
 * Plain model with setters for all six fields but a getter only for msg; height is its only int
 * field.
 */
package com.torderex.mobile.happyvalley.yc.share.model;

public class DuitangInfo {
	private String albid;
	private String isrc;
	private String msg;
	private int height;
	private String head;
	private String place;

	public void setAlbid(String albid) {
		this.albid = albid;
	}

	public void setIsrc(String isrc) {
		this.isrc = isrc;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setPlace(String place) {
		this.place = place;
	}
}
