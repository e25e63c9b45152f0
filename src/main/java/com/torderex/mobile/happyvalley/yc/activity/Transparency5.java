/*
 * Shows the transparency5 layout and closes itself when the click5 area is tapped.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class Transparency5 extends BaseActivity{
	private LinearLayout click;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.transparency5);
        
        // The tap calls finish() without setting a result, so control returns to whichever
        // activity started this screen.
        click = (LinearLayout)findViewById(R.id.click5);
        click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
