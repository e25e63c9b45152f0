/*
 * Shows the text passed as the "context" intent extra under the title "notes", and closes when the
 * top-left layout is tapped. A missing extra leaves the text view empty.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

/**
 * 设施注意事项
 */
public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);
		((TextView) findViewById(R.id.title)).setText("注意事项");
		((TextView) findViewById(R.id.notice)).setText(getIntent().getStringExtra("context"));
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
