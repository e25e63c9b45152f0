/*
 * Shows a one-button welcome screen. The enter view opens ScenicWelcomeActivity with scenicId "3"
 * and then finishes this activity, so Back does not return here.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

/**
 * 首次使用的欢迎页：进入后打开景区 3 的首页并关闭。
 */
public class FirstWelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_welcome);
		((TextView) findViewById(R.id.title)).setText("欢迎");
		// With the back control hidden, enter is the only on-screen way out.
		findViewById(R.id.top_left_layout).setVisibility(View.GONE);
		findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstWelcomeActivity.this, ScenicWelcomeActivity.class);
				intent.putExtra("scenicId", "3");
				startActivity(intent);
				finish();
			}
		});
	}
}
