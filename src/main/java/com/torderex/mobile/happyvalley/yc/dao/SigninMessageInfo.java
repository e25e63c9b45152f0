/*
 * Records one sign-in linked to a facility by facilityId and to a user by userinfoId, and init
 * names signinId as the primary key. It also holds the user's name and headPath, the sign-in text,
 * a favour value, averageSource, platform, time, status, an attachment path and a rowCount, all as
 * Strings. Only userName, signinContext and signinFavour can be read through getters.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class SigninMessageInfo extends BaseEntity {
	private String signinId;
	private String userName;
	private String facilityId;
	/**
	 * averageSource is stored as text, so any averaging or formatting of it happens outside this
	 * class.
	 */
	private String averageSource;
	private String lastModifyTime;
	private String signinContext;
	private String signinFavour;
	private String signinPlatform;
	private String headPath;
	private String signinTime;
	private String status;
	private String userinfoId;
	private String attachmentPath;
	/**
	 * rowCount sits on each sign-in object as its own String, and whatever total it carries is set
	 * from outside rather than computed from other rows here.
	 */
	private String rowCount;

	@Override
	protected void init() {
		primaryKey = "signinId";
	}

	public void setSigninId(String signinId) {
		this.signinId = signinId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public void setAverageSource(String averageSource) {
		this.averageSource = averageSource;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getSigninContext() {
		return signinContext;
	}

	public void setSigninContext(String signinContext) {
		this.signinContext = signinContext;
	}

	public String getSigninFavour() {
		return signinFavour;
	}

	public void setSigninFavour(String signinFavour) {
		this.signinFavour = signinFavour;
	}

	public void setSigninPlatform(String signinPlatform) {
		this.signinPlatform = signinPlatform;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public void setSigninTime(String signinTime) {
		this.signinTime = signinTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
	}

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}
}
