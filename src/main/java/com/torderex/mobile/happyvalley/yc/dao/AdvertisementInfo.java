/*
 * Stored advertisement entity keyed by advId, which init names as primaryKey. It holds the
 * advertisement's name, URL path, action type and target, and file path, and offers setters only.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class AdvertisementInfo extends BaseEntity {
	private String advId;
	private String advName;
	private String urlPath;
	private String actionType;
	private String actionObj;
	private String advFilePath;

	@Override
	protected void init() {
		primaryKey = "advId";
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public void setAdvName(String advName) {
		this.advName = advName;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setActionObj(String actionObj) {
		this.actionObj = actionObj;
	}

	public void setAdvFilePath(String advFilePath) {
		this.advFilePath = advFilePath;
	}
}
