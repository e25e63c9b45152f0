package com.torderex.mobile.happyvalley.yc.activity;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class GuideLineActivity1 extends BaseActivity {
}
