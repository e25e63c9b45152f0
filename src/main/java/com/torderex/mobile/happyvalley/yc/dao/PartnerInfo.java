/*
 * Describes one partner activity with its time span and cycle, cost, group size, age range,
 * gender, phone, image, start site, destination, subject, notice text, a userId and a tokenKey.
 * init names activityId as the primary key. Every field has a getter, and all but photoPath have
 * setters. Being Serializable, a whole activity can be passed as one serialized object.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

import java.io.Serializable;

public class PartnerInfo extends BaseEntity implements Serializable {
	private String beginTime;
	private String endTime;
	private String cycle;
	/**
	 * cost and peopleSum are text, so any arithmetic on them needs parsing first.
	 */
	private String cost;
	private String peopleSum;
	/**
	 * The age bounds are two independent Strings, and nothing here checks that either is numeric
	 * or that ageMin does not exceed ageMax, so callers comparing ages must parse and validate
	 * both.
	 */
	private String ageMin;
	private String ageMax;
	private String content;
	private String gender;
	private String telphone;
	private String activityImg;
	/**
	 * tokenKey is an ordinary field of the object, so it is written out along with everything else
	 * whenever an instance is serialized.
	 */
	private String tokenKey;
	private String userId;
	private String notic;
	private String beginSite;
	private String destination;
	private String subject;
	/**
	 * photoPath has a getter but no setter here, so its value can only arrive through reflection.
	 */
	private String photoPath;
	private String activityId;

	@Override
	protected void init() {
		primaryKey = "activityId";
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getPeopleSum() {
		return peopleSum;
	}

	public void setPeopleSum(String peopleSum) {
		this.peopleSum = peopleSum;
	}

	public String getAgeMin() {
		return ageMin;
	}

	public void setAgeMin(String ageMin) {
		this.ageMin = ageMin;
	}

	public String getAgeMax() {
		return ageMax;
	}

	public void setAgeMax(String ageMax) {
		this.ageMax = ageMax;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getActivityImg() {
		return activityImg;
	}

	public void setActivityImg(String activityImg) {
		this.activityImg = activityImg;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNotic(String notic) {
		this.notic = notic;
	}

	public String getBeginSite() {
		return beginSite;
	}

	public String getDestination() {
		return destination;
	}

	public String getSubject() {
		return subject;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public String getUserId() {
		return userId;
	}

	public String getNotic() {
		return notic;
	}

	public void setBeginSite(String beginSite) {
		this.beginSite = beginSite;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
}
