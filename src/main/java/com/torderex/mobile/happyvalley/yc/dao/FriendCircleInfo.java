/*
 * Holds one shared post with its author, text, file path, location, creation time, like and visit
 * counters, and a callUserLs field, and init names shareId as the primary key. Only greatCount and
 * visitCount have getters; every other field can only be written through this class.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class FriendCircleInfo extends BaseEntity {
	private String shareId;
	private String content;
	private String userId;
	private String nickName;
	/**
	 * Counts are Strings, so incrementing one needs parsing first, and the caller must handle a
	 * null or empty value before doing any arithmetic.
	 */
	private String greatCount;
	private String alreadyGreat;
	private String visitCount;
	private String filePath;
	private String createTime;
	private String currentUserPath;
	/**
	 * This one String stands for several call users, and its format is both set and interpreted
	 * outside this class.
	 */
	private String callUserLs;
	private String locationName;
	private String locationX;
	private String locationY;

	@Override
	protected void init() {
		primaryKey = "shareId";
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGreatCount() {
		return greatCount;
	}

	public void setGreatCount(String greatCount) {
		this.greatCount = greatCount;
	}

	public void setAlreadyGreat(String alreadyGreat) {
		this.alreadyGreat = alreadyGreat;
	}

	public String getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCurrentUserPath(String currentUserPath) {
		this.currentUserPath = currentUserPath;
	}

	public void setCallUserLs(String callUserLs) {
		this.callUserLs = callUserLs;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}
}
