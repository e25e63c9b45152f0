/*
 * Holds one user returned by a friend query, with profile fields, a mobile phone, a userName and
 * an isFriend flag. init names userId as the primary key. Only nickName has a getter; the other
 * ten fields can be set but not read through this class.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class QueryFriendInfo extends BaseEntity {
	private String userId;
	private String gender;
	private String nickName;
	private String mobilePhone;
	private String belongCity;
	private String birthday;
	private String userName;
	private String userMood;
	private String createTime;
	private String adsPath;
	/**
	 * isFriend is a String flag whose meaning depends on the values passed to its setter. The
	 * class shares the key name userId with GoodFriendInfo but is a separate class in ENTITIES.
	 */
	private String isFriend;

	@Override
	protected void init() {
		primaryKey = "userId";
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setBelongCity(String belongCity) {
		this.belongCity = belongCity;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserMood(String userMood) {
		this.userMood = userMood;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setAdsPath(String adsPath) {
		this.adsPath = adsPath;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
}
