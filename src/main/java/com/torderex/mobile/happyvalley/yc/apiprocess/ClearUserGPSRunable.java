/*
 * Sends a GET asking the server to clear the user's stored GPS data, with the user id and token
 * carried in the query string. The response is read and then discarded.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

public class ClearUserGPSRunable extends BaseRunable {
	private String userId;
	private String tokenKey;

	public ClearUserGPSRunable(String userId, String tokenKey) {
		// Built with no activity; perform never uses one and sends no handler message, so this
		// runnable can run without a screen.
		super(null);
		this.userId = userId;
		this.tokenKey = tokenKey;
	}

	@Override
	protected void perform() throws Exception {
		String url_ = "http://203.0.113.1/OctWisdom/";
		String baseUrl = "api/visit/clearUserGPSAction.action?userId=" + userId
				+ "&tokenKey=" + tokenKey;
		String url = url_ + baseUrl;
		HttpClientHelper.getResponse(url);
	}
}
