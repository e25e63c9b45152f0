/*
 * Describes one attachment linked to another record through objectId and objectType, and init
 * names attId as the primary key. Only absPath and attachmentType have getters; the other fields
 * can be set but not read through this class.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written by Java object serialization, and every
 * String field declared here serializes.
 */
public class AttInfo extends BaseEntity implements Serializable {
	private String attId;
	private String objectId;
	private String objectType;
	private String absPath;
	private String attachmentType;
	private String attlastModifyTime;

	@Override
	protected void init() {
		primaryKey = "attId";
	}

	public void setAttId(String attId) {
		this.attId = attId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getAbsPath() {
		return absPath;
	}

	public void setAbsPath(String absPath) {
		this.absPath = absPath;
	}

	public String getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	public void setAttlastModifyTime(String attlastModifyTime) {
		this.attlastModifyTime = attlastModifyTime;
	}
}
