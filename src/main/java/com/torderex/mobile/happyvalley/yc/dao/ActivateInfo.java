/*
 * Stored entity keyed by activateId, which init sets as primaryKey.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ActivateInfo extends BaseEntity {
	private String activateId;

	@Override
	protected void init() {
		primaryKey = "activateId";
	}
}
