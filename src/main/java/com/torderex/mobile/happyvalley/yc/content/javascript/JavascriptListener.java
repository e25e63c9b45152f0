package com.torderex.mobile.happyvalley.yc.content.javascript;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

/**
 * 页面中的 jsControl 对象：页面通过它回到应用。
 */
public class JavascriptListener {

	private final BaseActivity activity;

	public JavascriptListener(BaseActivity activity) {
		this.activity = activity;
	}
}
