/*
 * Holds one application to join an activity as flat String fields filled through setters,
 * including the time and status. Only applyid and nickName can be read back through getters. init
 * names applyid as the primary key.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ApplyPartnerInfo extends BaseEntity {
	private String applyid;
	private String userId;
	private String nickName;
	private String activityId;
	private String applyContent;
	private String applyTime;
	private String filePath;
	private String telPhone;
	private String userMood;
	private String applyStatus;

	@Override
	protected void init() {
		// The key is given as the field's name, spelled exactly like the field applyid, with a
		// lower-case i.
		primaryKey = "applyid";
	}

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	/**
	 * userId and the fields set below have no getters, and they are private, so from outside they
	 * can only be read by reflection.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setApplyContent(String applyContent) {
		this.applyContent = applyContent;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public void setUserMood(String userMood) {
		this.userMood = userMood;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}
}
