/*
 * Represents one chat message with a sender and a receiver, text content, an optional attachment
 * and a location, and init names chatId as the primary key. createTime, receiverName and read can
 * be set but not read through this class. Every other field has both a getter and a setter, and
 * all values, including the coordinates and the read flag, are Strings.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ChatInfo extends BaseEntity {
	private String chatId;
	private String content;
	private String roomId;
	private String attachmentType;
	private String createTime;
	/**
	 * Coordinates are kept as text, so any numeric use needs parsing by the caller, and a null or
	 * non-numeric value must be handled there.
	 */
	private String locationX;
	private String locationY;
	private String attachmentPath;
	private String userHeadPath;
	private String receiverId;
	private String receiverName;
	/**
	 * The read flag is a String, not a boolean, so which values mean read is decided by whoever
	 * calls setRead.
	 */
	private String read;
	private String senderId;
	private String senderName;

	@Override
	protected void init() {
		primaryKey = "chatId";
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLocationX() {
		return locationX;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public String getLocationY() {
		return locationY;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}

	public String getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public String getUserHeadPath() {
		return userHeadPath;
	}

	public void setUserHeadPath(String userHeadPath) {
		this.userHeadPath = userHeadPath;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
}
