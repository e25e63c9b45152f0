/*
 * Describes one scenic area with its name, city, descriptions, icon and head image paths, weekday
 * and weekend opening times, a download path and a package path. It also holds lastVersion,
 * currentVersion and lastModifyTime, and init names scenicId as the primary key. Only lastVersion,
 * introduction, downloadScenicPath and scenicName have getters; the rest can only be written
 * through this class.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ScenicInfo extends BaseEntity {
	private String scenicId;
	private String endTime;
	/**
	 * Both versions are Strings and nothing here compares them; currentVersion has no getter, so
	 * only lastVersion can be read back through this class.
	 */
	private String lastVersion;
	private String currentVersion;
	private String belongCityId;
	private String belongCityName;
	private String description;
	private String iconPath;
	private String introduction;
	private String lastModifyTime;
	private String downloadScenicPath;
	private String scenicHeadPath;
	private String scenicName;
	/**
	 * Opening times are plain text pairs for weekdays and weekends, with no check that a start
	 * comes before its end.
	 */
	private String startTime;
	private String weekendEndTime;
	private String weekendStartTime;
	private String packagePath;

	@Override
	protected void init() {
		primaryKey = "scenicId";
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public void setBelongCityId(String belongCityId) {
		this.belongCityId = belongCityId;
	}

	public void setBelongCityName(String belongCityName) {
		this.belongCityName = belongCityName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getDownloadScenicPath() {
		return downloadScenicPath;
	}

	public void setDownloadScenicPath(String downloadScenicPath) {
		this.downloadScenicPath = downloadScenicPath;
	}

	public void setScenicHeadPath(String scenicHeadPath) {
		this.scenicHeadPath = scenicHeadPath;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setWeekendEndTime(String weekendEndTime) {
		this.weekendEndTime = weekendEndTime;
	}

	public void setWeekendStartTime(String weekendStartTime) {
		this.weekendStartTime = weekendStartTime;
	}

	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}
}
