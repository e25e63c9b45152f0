/*
 * Pairs a user (userId, nickName) with a shareId, and init names callId as the primary key. The
 * class has setters only, so its values leave the object only through reflection.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class CallUserInfo extends BaseEntity {
	private String callId;
	private String userId;
	private String nickName;
	private String shareId;

	@Override
	protected void init() {
		primaryKey = "callId";
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
}
