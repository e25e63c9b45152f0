package com.torderex.mobile.happyvalley.yc.activity;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class ScenicWelcomeActivity extends BaseActivity {
	public static boolean tagg;
}
