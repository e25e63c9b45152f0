/*
 * One row of a conversation list holds a target given by objectId, objectType and objectName, up
 * to four photo paths, and the last message with its update time and a read flag. init names
 * chatListId as the primary key. objectName, lastUpdateTime, lastMessage and isread are the only
 * fields with getters.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ChatListInfo extends BaseEntity {
	private String chatListId;
	private String objectId;
	private String objectType;
	private String objectName;
	/**
	 * There are four fixed photo slots rather than a list, so at most four paths fit, and a slot
	 * that is never set stays null.
	 */
	private String photoPath1;
	private String photoPath2;
	private String photoPath3;
	private String photoPath4;
	/**
	 * The update time is a String, so ordering rows by it only works if every value uses one
	 * sortable format.
	 */
	private String lastUpdateTime;
	private String lastMessage;
	private String isread;

	@Override
	protected void init() {
		primaryKey = "chatListId";
	}

	public void setChatListId(String chatListId) {
		this.chatListId = chatListId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setPhotoPath1(String photoPath1) {
		this.photoPath1 = photoPath1;
	}

	public void setPhotoPath2(String photoPath2) {
		this.photoPath2 = photoPath2;
	}

	public void setPhotoPath3(String photoPath3) {
		this.photoPath3 = photoPath3;
	}

	public void setPhotoPath4(String photoPath4) {
		this.photoPath4 = photoPath4;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getIsread() {
		return isread;
	}
}
