/*
 * Shows the capture_activity layout titled "scan" and closes when the top-left layout is tapped.
 * It reads no extras and does no other work.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

/**
 * 扫一扫（地图上的入口已隐藏）
 */
public class CaptureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		((TextView) findViewById(R.id.title)).setText("扫一扫");
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
