package com.torderex.mobile.happyvalley.yc.videoview;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class OnlineVideo2 extends BaseActivity {
}
