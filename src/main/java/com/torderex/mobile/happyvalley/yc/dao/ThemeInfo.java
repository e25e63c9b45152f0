/*
 * Entity for a theme row. ReflectUtils turns its four String fields into columns of a table named
 * ThemeInfo, and init names themeId as the primary key.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;

public class ThemeInfo extends BaseEntity {
	private String themeId;
	private String scenicId;
	private String themeName;
	private String themeIntroduction;

	@Override
	protected void init() {
		primaryKey = "themeId";
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public void setThemeIntroduction(String themeIntroduction) {
		this.themeIntroduction = themeIntroduction;
	}
}
