/*
 * Stored record of the latest app version, its time and its download path. Its init sets no
 * primaryKey, unlike the id-keyed entities beside it, and the class offers only setters.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ApkVersionsInfo extends BaseEntity {
	private String versionLatest;
	private String versionLatestTime;
	private String versionPath;

	@Override
	protected void init() {
	}

	public void setVersionLatest(String versionLatest) {
		this.versionLatest = versionLatest;
	}

	public void setVersionLatestTime(String versionLatestTime) {
		this.versionLatestTime = versionLatestTime;
	}

	public void setVersionPath(String versionPath) {
		this.versionPath = versionPath;
	}
}
