/*
 * A minimal chat-room entity with an id and a name, both readable and writable; init names roomId
 * as the primary key.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ChatRoomInfo extends BaseEntity {
	private String roomId;
	private String roomName;

	@Override
	protected void init() {
		primaryKey = "roomId";
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
