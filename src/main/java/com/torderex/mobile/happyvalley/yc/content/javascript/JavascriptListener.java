/*
 * Methods marked @JavascriptInterface are called from page scripts and run on the WebView's own
 * thread, not on the UI thread. Methods that touch views therefore either post through
 * runOnUiThread or send a handler message, while the others call the activity directly. The
 * methods that call WebViewActivity cast the host to it and throw ClassCastException under any
 * other activity.
 */
package com.torderex.mobile.happyvalley.yc.content.javascript;

import android.webkit.JavascriptInterface;

import com.torderex.mobile.happyvalley.yc.activity.WebViewActivity;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

/**
 * 页面中的 jsControl 对象：页面通过它回到应用。
 */
public class JavascriptListener {

	private final BaseActivity activity;

	public JavascriptListener(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * ValleyDetail 的页面下载离线包：发送 4（版本），下载景区包文件（-10 进度），完成后发送 1。
	 */
	@JavascriptInterface
	public void download(String version) {
		// The area is looked up by the hosting activity's "scenicId" extra on the calling thread,
		// before the download is queued.
		final ScenicInfo info = (ScenicInfo) new BaseDaoImpl(activity).load(ScenicInfo.class,
				activity.getIntent().getStringExtra("scenicId"));
		activity.handler.obtainMessage(4, version).sendToTarget();
		ThreadPoolUtils.execute(new BaseRunable(activity) {

			@Override
			protected void perform() throws Exception {
				String path = HttpClientHelper.downloadFile(activity, ToolsUtils.getStorageDirectory(activity, "scenicPackage/"),
						"http://203.0.113.10/OctWisdom/fileattach/" + info.getDownloadScenicPath());
				// Message 1 is sent only when downloadFile returned a path.
				if (path != null) {
					activity.handler.sendEmptyMessage(1);
				}
			}
		});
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
		// The lookup runs on the thread pool rather than on the script thread.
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
		// Sent as a message, so the work runs on the handler's thread instead of the script
		// thread.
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
