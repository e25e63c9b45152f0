package com.torderex.mobile.happyvalley.yc.activity;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class ShareMainActivity extends BaseActivity {
	public static boolean tagflag;
	public static boolean flagfirst;
	public static int count;
	public static int count1;
}
