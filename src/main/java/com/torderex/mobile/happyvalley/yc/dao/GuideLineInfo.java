/*
 * Keeps one guide line with its name and facility ids, and init names guideLineId as the primary
 * key. The id can only be set, while the name and facility ids can be both read and written.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

/**
 * 导览路线：facilityIds 为按路线顺序排列的设施 id，逗号分隔
 */
public class GuideLineInfo extends BaseEntity {
	private String guideLineId;
	private String guideLineName;
	private String facilityIds;

	@Override
	protected void init() {
		primaryKey = "guideLineId";
	}

	public void setGuideLineId(String guideLineId) {
		this.guideLineId = guideLineId;
	}

	public String getGuideLineName() {
		return guideLineName;
	}

	public void setGuideLineName(String guideLineName) {
		this.guideLineName = guideLineName;
	}

	public String getFacilityIds() {
		return facilityIds;
	}

	public void setFacilityIds(String facilityIds) {
		this.facilityIds = facilityIds;
	}
}
