/*
 * Records one friend request with the requesting user's id, nickname and file path, an origin id
 * and name, the message content, its creation time and a read flag. init names requestId as the
 * primary key. Only requestId, originId, requestNickName and requestUserId can be read back
 * through getters.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class FriendApplyRecord extends BaseEntity {
	private String requestId;
	private String content;
	private String createTime;
	private String originId;
	private String originName;
	private String requestFilePath;
	/**
	 * The read state is a String rather than a boolean, and with no getter it can only be written
	 * through this class.
	 */
	private String requestIsRead;
	private String requestNickName;
	private String requestUserId;

	@Override
	protected void init() {
		primaryKey = "requestId";
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}

	public void setRequestFilePath(String requestFilePath) {
		this.requestFilePath = requestFilePath;
	}

	public void setRequestIsRead(String requestIsRead) {
		this.requestIsRead = requestIsRead;
	}

	public String getRequestNickName() {
		return requestNickName;
	}

	public void setRequestNickName(String requestNickName) {
		this.requestNickName = requestNickName;
	}

	public String getRequestUserId() {
		return requestUserId;
	}

	public void setRequestUserId(String requestUserId) {
		this.requestUserId = requestUserId;
	}
}
