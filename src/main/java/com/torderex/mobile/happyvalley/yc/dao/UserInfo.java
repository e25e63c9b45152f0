/*
 * Entity for the user row. ReflectUtils turns every non-static String field, private or public,
 * into a column of the UserInfo table and fills it by reflection, so fields that have only a
 * setter are still stored and loaded. ApplicationContext holds one instance as the current user.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class UserInfo extends BaseEntity {
	/**
	 * This field is public, unlike the others, but it is still a column because only static fields
	 * are skipped.
	 */
	public String userId;
	private String gender;
	private String tokenKey;
	private String userImagePath;
	private String nickName;
	private String mobilePhone;
	private String belongCity;
	private String birthday;
	private String userName;
	private String userMood;
	private String shareLastTime;
	private String belongCityName;
	private String lastTime;

	@Override
	protected void init() {
		// The string must match the field name exactly, because columns are named after fields.
		primaryKey = "userId";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public String getUserImagePath() {
		return userImagePath;
	}

	public void setUserImagePath(String userImagePath) {
		this.userImagePath = userImagePath;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserMood(String userMood) {
		this.userMood = userMood;
	}

	public void setShareLastTime(String shareLastTime) {
		this.shareLastTime = shareLastTime;
	}

	public void setBelongCityName(String belongCityName) {
		this.belongCityName = belongCityName;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
