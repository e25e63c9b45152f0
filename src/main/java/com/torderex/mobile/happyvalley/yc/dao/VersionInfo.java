/*
 * Entity with five String columns in a VersionInfo table. Unlike the other entities, its init sets
 * idKey and typeKey instead of primaryKey.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class VersionInfo extends BaseEntity {
	private String id;
	private String interName;
	private String interVersion;
	private String idname;
	private String lastUpdateTime;

	@Override
	protected void init() {
		// Both strings name fields of this class, id and interName, and ReflectUtils copies them
		// into FiledVO unchanged.
		idKey = "id";
		typeKey = "interName";
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInterName(String interName) {
		this.interName = interName;
	}

	public String getInterVersion() {
		return interVersion;
	}

	public void setInterVersion(String interVersion) {
		this.interVersion = interVersion;
	}

	public String getIdname() {
		return idname;
	}

	public void setIdname(String idname) {
		this.idname = idname;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
