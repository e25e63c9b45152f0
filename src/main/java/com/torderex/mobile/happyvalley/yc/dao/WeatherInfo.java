/*
 * Entity whose eight String fields become WeatherInfo columns under their exact names, underscores
 * included.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class WeatherInfo extends BaseEntity {
	private String citynm;
	private String temperature;
	private String weather;
	private String week;
	private String wind_direction;
	private String wind_power;
	private String temp_high;
	private String days;

	/**
	 * Sets none of primaryKey, idKey or typeKey, so the FiledVO for this class carries whatever
	 * values BaseEntity leaves in them. Renaming a field here renames its column.
	 */
	@Override
	protected void init() {
	}

	public void setCitynm(String citynm) {
		this.citynm = citynm;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setWind_direction(String wind_direction) {
		this.wind_direction = wind_direction;
	}

	public void setWind_power(String wind_power) {
		this.wind_power = wind_power;
	}

	public void setTemp_high(String temp_high) {
		this.temp_high = temp_high;
	}

	public void setDays(String days) {
		this.days = days;
	}
}
