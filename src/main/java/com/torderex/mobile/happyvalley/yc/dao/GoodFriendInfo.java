/*
 * Describes one friend, with gender, city, birthday, mood, adsPath, a note name, a pinYin string,
 * origin and sign. init names userId as the primary key. Only nickName, adsPath and noteName have
 * getters.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class GoodFriendInfo extends BaseEntity {
	private String userId;
	private String gender;
	private String nickName;
	private String belongCity;
	private String birthday;
	private String userMood;
	private String adsPath;
	private String noteName;
	/**
	 * pinYin is its own String and is never derived from nickName or noteName in this class, so
	 * whoever sets a name must also set pinYin to keep them in step.
	 */
	private String pinYin;
	private String origin;
	private String sign;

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

	public void setBelongCity(String belongCity) {
		this.belongCity = belongCity;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setUserMood(String userMood) {
		this.userMood = userMood;
	}

	public String getAdsPath() {
		return adsPath;
	}

	public void setAdsPath(String adsPath) {
		this.adsPath = adsPath;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
