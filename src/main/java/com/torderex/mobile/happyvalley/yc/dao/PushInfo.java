/*
 * Holds one push message with a title, content, creation time and read flag, all Strings, and init
 * names pushId as the primary key. Every field but pushId has a getter. Being Serializable, a
 * message can be passed as one serialized object.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

import java.io.Serializable;

public class PushInfo extends BaseEntity implements Serializable {
	private String pushId;
	private String createTime;
	private String pushTitle;
	private String pushContent;
	private String isRead;

	@Override
	protected void init() {
		primaryKey = "pushId";
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsRead() {
		return isRead;
	}
}
