/*
 * Sends a device activation request from a worker. perform builds a GET URL with the method name,
 * two fixed parameters and the combined identifier from SoleMark, then issues it.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.vs.yc.SoleMark;

public class GetAppActivateRunable extends BaseRunable {

	public GetAppActivateRunable(BaseActivity activity) {
		super(activity);

	}

	@Override
	protected void perform() throws Exception {
		
		SoleMark sole=new SoleMark(activity);
		StringBuffer url=new StringBuffer("http://203.0.113.10/OctWisdom/api/apiService.action");
		url.append("?method=AppActivate");
		url.append("&params=YOUR_APP_ID");
		url.append("&params=1");
		url.append("&params="+sole.getCombinedId());
		// The response body is discarded, so no handler message is sent and the activity learns
		// nothing of the outcome.
		HttpClientHelper.getResponse(url.toString());
	}

}
