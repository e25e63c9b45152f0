/*
 * Reports a wifi connection to the server as one GET with four positional params values: user id,
 * scenic id, URL-encoded SSID and the push user id held by the application context.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.net.URLEncoder;

/**
 * 保存用户的wifi连接记录
 *
 */
public class SaveWifiSsidRunable extends BaseRunable{

	private String userId;
	private String scenicId;
	private String ssid;
	public SaveWifiSsidRunable(BaseActivity activity,String scenicId,String userId,String ssid){
		super(activity);
		this.userId=userId;
		this.scenicId=scenicId;
		this.ssid=ssid;
	}
	@Override
	protected void perform() throws Exception {
		String serviceUrl="http://203.0.113.10/service/api";
		StringBuilder build=new StringBuilder(serviceUrl);
		build.append("/connect/saveConnectRecordAction.action");
		// A null user id still sends an empty first params value, so the later values keep their
		// positions.
		if(userId!=null)
			build.append("?params=").append(userId);
		else
			build.append("?params=");
		build.append("&params=").append(scenicId);
		// Only the SSID is UTF-8 URL-encoded, since it may hold spaces or other characters not
		// allowed in a query. The other values are appended as they are.
		build.append("&params=").append(URLEncoder.encode(ssid, "UTF-8"));
		build.append("&params=").append(ApplicationContext.getInstance().getPushBaiduUserId());
		HttpClientHelper.getResponse(build.toString());
	}

}
