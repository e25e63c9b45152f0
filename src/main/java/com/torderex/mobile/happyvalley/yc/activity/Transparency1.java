/*
 * Shows the first transparent overlay screen; tapping the click1 area closes it, and unlike
 * screens 2 to 4 it opens no following overlay.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class Transparency1 extends BaseActivity {

	private LinearLayout click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transparency1);

		// 第一张透明屏幕图层
		click = (LinearLayout) findViewById(R.id.click1);
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
	}

}
