/*
 * Shows the name of the ScenicInfo record stored under key "3". Tapping openMap hands that name to
 * any installed app that handles geo: view intents, and the top-left layout closes the screen.
 * Both views share one listener that tells them apart by id.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;

/**
 * Stand-in for the route map outside the park (a map service, not rebuilt).
 * 园外导航：把乐园的名字交给已安装的地图应用（geo: 链接）
 */
public class BaiduMapActvity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_activity);
		((TextView) findViewById(R.id.title)).setText("园外导航");
		// The name is read once and captured by the listener, so every map request uses the value
		// loaded in onCreate.
		final String name = ((ScenicInfo) new BaseDaoImpl(this).load(ScenicInfo.class, "3")).getScenicName();
		((TextView) findViewById(R.id.scenicName)).setText(name);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_left_layout) {
					finish();
					return;
				}
				// Uri.encode escapes spaces and non-ASCII text in the q parameter. The 0,0
				// coordinate with a q query asks the map app to search for the name.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(name)));
				// A null result means no app can take the intent. Checking first avoids the
				// ActivityNotFoundException that startActivity would throw.
				if (intent.resolveActivity(getPackageManager()) == null) {
					Toast.makeText(BaiduMapActvity.this, "未安装地图应用", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(intent);
				}
			}
		};
		findViewById(R.id.top_left_layout).setOnClickListener(click);
		findViewById(R.id.openMap).setOnClickListener(click);
	}
}
