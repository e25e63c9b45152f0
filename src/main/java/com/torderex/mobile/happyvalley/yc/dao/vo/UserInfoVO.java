/*
 * Carries user profile fields plus a password. It is not a BaseEntity, so ReflectUtils cannot map
 * it: the cast in newEntity fails with a ClassCastException. Unlike UserInfo, it has no userId or
 * tokenKey.
 */
package com.torderex.mobile.happyvalley.yc.dao.vo;

public class UserInfoVO {
	private String gender;
	private String userImagePath;
	private String nickName;
	private String mobilePhone;
	private String belongCity;
	private String birthday;
	private String userName;
	/**
	 * Of the two user types, only this one has a password field.
	 */
	private String password;

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setUserImagePath(String userImagePath) {
		this.userImagePath = userImagePath;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getGender() {
		return gender;
	}

	public String getUserImagePath() {
		return userImagePath;
	}

	public String getNickName() {
		return nickName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getBelongCity() {
		return belongCity;
	}

	public String getBirthday() {
		return birthday;
	}
}
