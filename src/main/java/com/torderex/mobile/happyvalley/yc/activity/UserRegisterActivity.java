package com.torderex.mobile.happyvalley.yc.activity;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class UserRegisterActivity extends BaseActivity {
	public static boolean isHandset(String mobile) {
		return mobile.matches("1\\d{10}");
	}
}
