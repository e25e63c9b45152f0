package com.torderex.mobile.happyvalley.yc.activity;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class PutOutPartnerActivity1 extends BaseActivity {
	public static PutOutPartnerActivity1 instance;
}
