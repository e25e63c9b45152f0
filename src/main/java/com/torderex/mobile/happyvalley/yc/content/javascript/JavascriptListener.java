package com.torderex.mobile.happyvalley.yc.content.javascript;

import android.webkit.JavascriptInterface;

import com.torderex.mobile.happyvalley.yc.activity.WebViewActivity;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

/**
 * 页面中的 jsControl 对象：页面通过它回到应用。
 */
public class JavascriptListener {

	private final BaseActivity activity;

	public JavascriptListener(BaseActivity activity) {
		this.activity = activity;
	}

	/* 地图页面（WebViewActivity） */

	@JavascriptInterface
	public void sendFacilityInfo() {
		((WebViewActivity) activity).sendFacilityInfo();
	}

	@JavascriptInterface
	public void reflishMap() {
		((WebViewActivity) activity).reflishMap();
	}

	@JavascriptInterface
	public void getFacilityInfo(String facilityId) {
		ThreadPoolUtils.execute(new GetFacilityInfoRunable(activity, facilityId));
	}

	@JavascriptInterface
	public void displayZoonBtn(final boolean big, final boolean small) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((WebViewActivity) activity).displayZoonBtn(big, small);
			}
		});
	}

	@JavascriptInterface
	public void routeLine() {
		activity.handler.sendEmptyMessage(5);
	}

	@JavascriptInterface
	public void showBaiduMapDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((WebViewActivity) activity).showBaiduMapDialog();
			}
		});
	}

	@JavascriptInterface
	public void stopGps() {
		((WebViewActivity) activity).stopGps();
	}

	@JavascriptInterface
	public void guideMessage() {
		((WebViewActivity) activity).guideMessage();
	}
}
