/*
 * Home screen for one scenic area. It loads ScenicInfo by the scenicId extra, shows the area's
 * name and introduction, and sends each entry view to its activity with the same scenicId
 * attached. One shared listener maps view ids to targets. The top-left layout, and the Back key,
 * open or close an ExitWindow instead of leaving. On first use, a SharedPreferences flag starts
 * two overlay screens once, and onResume hides the login entry while a user is logged in.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.view.ExitWindow;

/**
 * 景区首页：名称、简介和各功能入口；首次使用时显示引导图层，返回键显示退出窗口。
 */
public class ScenicWelcomeActivity extends BaseActivity {
	public static boolean tagg;

	private String scenicId;
	private ExitWindow exitWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_welcome);
		scenicId = getIntent().getStringExtra("scenicId");
		ScenicInfo info = (ScenicInfo) new BaseDaoImpl(this).load(ScenicInfo.class, scenicId);
		// 没有网络的首次打开还没有景区数据
		if (info != null) {
			((TextView) findViewById(R.id.title)).setText(info.getScenicName());
			((TextView) findViewById(R.id.introduction)).setText(info.getIntroduction());
		}
		exitWindow = new ExitWindow(this, findViewById(R.id.title));
		// All these views share one listener. Among them, only top_left_layout falls to the
		// default branch, which opens the exit window.
		int[] ids = { R.id.top_left_layout, R.id.map, R.id.detail, R.id.reserve, R.id.share, R.id.partner, R.id.login };
		for (int id : ids) {
			findViewById(id).setOnClickListener(click);
		}

		// 首次使用：Transparency2 在下，Transparency1 在上
		SharedPreferences pre = getSharedPreferences("cotag", MODE_PRIVATE);
		// A missing key reads as "2", so the overlays start only after "1" has been stored under
		// stringtag.
		if ("1".equals(pre.getString("stringtag", "2"))) {
			// The flag is written back as "2" with commit before the overlays start, so they
			// appear only once even if this screen is created again.
			pre.edit().putString("stringtag", "2").commit();
			startActivity(new Intent(this, Transparency2.class));
			startActivity(new Intent(this, Transparency1.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is checked in onResume rather than onCreate, so returning from UserLoginActivity
		// after logging in hides the login entry.
		findViewById(R.id.login).setVisibility(applicationContext.isLogin() ? View.GONE : View.VISIBLE);
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.map:
				intent = new Intent(ScenicWelcomeActivity.this, WebViewActivity.class);
				intent.putExtra("insideOpen", true);
				break;
			case R.id.detail:
				intent = new Intent(ScenicWelcomeActivity.this, ValleyDetail.class);
				break;
			case R.id.reserve:
				intent = new Intent(ScenicWelcomeActivity.this, ReserveActivity.class);
				break;
			case R.id.share:
				intent = new Intent(ScenicWelcomeActivity.this, ShareMainActivity.class);
				break;
			case R.id.partner:
				intent = new Intent(ScenicWelcomeActivity.this, PartnerActivity.class);
				break;
			case R.id.login:
				intent = new Intent(ScenicWelcomeActivity.this, UserLoginActivity.class);
				break;
			default:
				exitWindow.showExitWindow();
				return;
			}
			// Only matched views reach this line; the default branch returns first, so the exit
			// window sends no intent.
			intent.putExtra("scenicId", scenicId);
			startActivity(intent);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only toggles the exit window and is consumed, so the default Back handling never
		// finishes this activity. All other keys fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitWindow.isShow()) {
				exitWindow.dismissExitWindow();
			} else {
				exitWindow.showExitWindow();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
