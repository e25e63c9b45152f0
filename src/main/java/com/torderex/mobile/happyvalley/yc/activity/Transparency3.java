/*
 * Third overlay in the chain: tapping click3 starts Transparency4 and finishes this one, so
 * pressing back does not return to it.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class Transparency3 extends BaseActivity {

	private LinearLayout click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transparency3);

		click = (LinearLayout) findViewById(R.id.click3);
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Transparency3.this, Transparency4.class);
				startActivity(i);
				finish();
			}
		});
	}

}
