/*
 * Sends one activation GET request to the remote API service and writes the raw response to the
 * verbose log. Nothing is parsed or stored, and no handler message is sent; a failed request
 * leaves perform as an exception.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.util.Log;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

public class ActivitingRunnable extends BaseRunable {
	public ActivitingRunnable(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://203.0.113.1/OctWisdom/"
				+ "api/apiService.action?method=AppActivate&params=APP_KEY_PLACEHOLDER&params=1";
		String result = HttpClientHelper.getResponse(url);
		Log.v("ActivitingRunnable",result);
	}
}
