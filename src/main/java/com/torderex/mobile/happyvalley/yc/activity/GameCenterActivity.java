/*
 * Offers one button that launches the installed package named by GAME, or opens its store details
 * page through the market: scheme when no launch intent exists. The top-left layout closes the
 * screen, and one field listener handles both views by id.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

/**
 * 游戏中心：已安装时打开游戏，否则打开下载页
 */
public class GameCenterActivity extends BaseActivity {

	private static final String GAME = "com.octgame.goldcollrun";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_center);
		((TextView) findViewById(R.id.title)).setText("游戏中心");
		findViewById(R.id.top_left_layout).setOnClickListener(click);
		findViewById(R.id.game_btn).setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.game_btn:
				// getLaunchIntentForPackage returns null when the package is missing or has no
				// launcher activity, which selects the market: fallback.
				Intent i = getPackageManager().getLaunchIntentForPackage(GAME);
				if (i == null) {
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GAME));
				}
				startActivity(i);
				break;
			}
		}
	};
}
