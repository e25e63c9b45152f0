/*
 * Holds one shared item with the author's id and name, content, creation and last times, location,
 * two type fields, a file path and a userHead path, all Strings. init names shareId as the primary
 * key. Getters exist only for content, createTime, locationName, shareFilePath and userHead.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ShareInfo extends BaseEntity {
	private String shareId;
	private String content;
	private String userId;
	private String userName;
	private String createTime;
	private String locationName;
	/**
	 * type and shareType are separate fields; both can only be written here, and neither is
	 * checked against the other.
	 */
	private String type;
	private String shareFilePath;
	private String shareType;
	private String userHead;
	private String lastTime;

	@Override
	protected void init() {
		primaryKey = "shareId";
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShareFilePath() {
		return shareFilePath;
	}

	public void setShareFilePath(String shareFilePath) {
		this.shareFilePath = shareFilePath;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
