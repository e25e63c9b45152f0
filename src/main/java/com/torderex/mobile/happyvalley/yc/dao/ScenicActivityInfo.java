/*
 * An entity with only activityId, which init names as the primary key; it has no accessors.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ScenicActivityInfo extends BaseEntity {
	private String activityId;

	@Override
	protected void init() {
		primaryKey = "activityId";
	}
}
