/*
 * Stores one reply tied to a post through shareId, with its author, the nickname being replied to,
 * a reply type id, the text and the time. init names replyId as the primary key. Every field has a
 * setter and none has a getter, so values are read back only through reflection.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class FriendReplyInfo extends BaseEntity {
	private String replyId;
	private String content;
	private String userId;
	private String nickName;
	private String replyTypeId;
	private String shareId;
	private String toUserNickName;
	private String replyTime;

	@Override
	protected void init() {
		primaryKey = "replyId";
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setReplyTypeId(String replyTypeId) {
		this.replyTypeId = replyTypeId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public void setToUserNickName(String toUserNickName) {
		this.toUserNickName = toUserNickName;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
}
