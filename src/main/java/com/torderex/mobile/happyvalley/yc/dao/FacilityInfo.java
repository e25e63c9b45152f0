/*
 * Describes one facility of a scenic area, and init names facilityId as the primary key. It holds
 * ids and names, descriptive text, geographic and map coordinates, capability flags, opening dates
 * and times, an attachment field and display settings, all as Strings. Most fields can only be
 * written through this class; eight have getters, among them scenicId, facilityName, openDate and
 * queueDate. toJson turns five fields into one compact single-quoted object string, so a caller
 * can pass a facility's id, name, type and map position onward as text.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class FacilityInfo extends BaseEntity {
	private String facilityId;
	private String scenicId;
	private String themeId;
	private String facilityName;
	private String facIntroduction;
	private String facDescription;
	private String facilityType;
	/**
	 * longitude and latitude are stored apart from mapX and mapY, and the class keeps both pairs
	 * as unparsed text without converting or relating either one.
	 */
	private String longitude;
	private String averageSource;
	private String latitude;
	/**
	 * The three can* flags are Strings, and only canSignin can be read back through a getter.
	 */
	private String canAppraise;
	private String canSignin;
	private String canQueue;
	private String mapX;
	private String mapY;
	private String openDate;
	private String faclastModifyTime;
	/**
	 * Weekday and weekend opening times are separate String pairs, so nothing here checks that a
	 * start time comes before its end time.
	 */
	private String facstartTime;
	private String notice;
	private String facendTime;
	private String playDate;
	private String facweekendStartTime;
	private String facweekendEndTime;
	/**
	 * This is one String field, so any splitting of its content into several attachments has to
	 * happen outside this class.
	 */
	private String facattachmentLs;
	private String queueDate;
	private String height;
	private String width;
	private String isBasic;
	private String showLevel;

	@Override
	protected void init() {
		primaryKey = "facilityId";
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getScenicId() {
		return scenicId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	public void setFacIntroduction(String facIntroduction) {
		this.facIntroduction = facIntroduction;
	}

	public String getFacDescription() {
		return facDescription;
	}

	public void setFacDescription(String facDescription) {
		this.facDescription = facDescription;
	}

	public void setFacilityType(String facilityType) {
		this.facilityType = facilityType;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAverageSource() {
		return averageSource;
	}

	public void setAverageSource(String averageSource) {
		this.averageSource = averageSource;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setCanAppraise(String canAppraise) {
		this.canAppraise = canAppraise;
	}

	public String getCanSignin() {
		return canSignin;
	}

	public void setCanSignin(String canSignin) {
		this.canSignin = canSignin;
	}

	public void setCanQueue(String canQueue) {
		this.canQueue = canQueue;
	}

	public void setMapX(String mapX) {
		this.mapX = mapX;
	}

	public void setMapY(String mapY) {
		this.mapY = mapY;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public void setFaclastModifyTime(String faclastModifyTime) {
		this.faclastModifyTime = faclastModifyTime;
	}

	public void setFacstartTime(String facstartTime) {
		this.facstartTime = facstartTime;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setFacendTime(String facendTime) {
		this.facendTime = facendTime;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}

	public void setFacweekendStartTime(String facweekendStartTime) {
		this.facweekendStartTime = facweekendStartTime;
	}

	public void setFacweekendEndTime(String facweekendEndTime) {
		this.facweekendEndTime = facweekendEndTime;
	}

	public void setFacattachmentLs(String facattachmentLs) {
		this.facattachmentLs = facattachmentLs;
	}

	public String getQueueDate() {
		return queueDate;
	}

	public void setQueueDate(String queueDate) {
		this.queueDate = queueDate;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setIsBasic(String isBasic) {
		this.isBasic = isBasic;
	}

	public void setShowLevel(String showLevel) {
		this.showLevel = showLevel;
	}

	/**
	 * Values are concatenated as they are, inside single quotes, and a null field comes out as the
	 * text null. For example, id 7, name Wheel, type 2, mapX 10 and mapY null give
	 * {'facilityId':'7','facilityName':'Wheel','facilityType':'2','mapX':'10','mapY':'null'}.
	 */
	public String toJson() {
		return "{'facilityId':'" + facilityId + "','facilityName':'" + facilityName + "','facilityType':'" + facilityType
				+ "','mapX':'" + mapX + "','mapY':'" + mapY + "'}";
	}
}
