/*
 * Pairs a facility type id with its name, and init names facilityTypeId as the primary key. Both
 * fields can be set, but neither has a getter.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class FacilityTypeInfo extends BaseEntity {
	private String facilityTypeId;
	private String facilityTypeName;

	@Override
	protected void init() {
		primaryKey = "facilityTypeId";
	}

	public void setFacilityTypeId(String facilityTypeId) {
		this.facilityTypeId = facilityTypeId;
	}

	public void setFacilityTypeName(String facilityTypeName) {
		this.facilityTypeName = facilityTypeName;
	}
}
