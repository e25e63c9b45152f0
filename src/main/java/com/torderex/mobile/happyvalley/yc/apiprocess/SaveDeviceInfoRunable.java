/*
 * Registers this device's push user id with the server through a single GET whose response is
 * ignored. With a known userId it calls the update action with the user id, the push id and a
 * fixed 1. Without one it calls the initial save action with only the push id and 1.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

/**
 * 将用户的注册信息保存到服务器
 *
 */
public class SaveDeviceInfoRunable extends BaseRunable{

	private String baiduUserId;
	private String userId;
	public SaveDeviceInfoRunable(String baiduUserId, String userId){
		// Builds its own BaseActivity, so callers need not pass one.
		super(new BaseActivity());
		this.baiduUserId=baiduUserId;
		this.userId=userId;
	}
	@Override
	protected void perform() throws Exception {
		String serviceUrl="http://203.0.113.10/service/api";
		if(this.userId!=null){
			StringBuilder builder=new StringBuilder(serviceUrl);
			builder.append("/device/updateDeviceAction.action?userId=");
			builder.append(userId);
			builder.append("&params=").append(baiduUserId);
			builder.append("&params=1");
			serviceUrl=builder.toString();
		}else{
			StringBuilder builder=new StringBuilder(serviceUrl);
			builder.append("/device/saveInitDeviceAction.action?params=");
			builder.append(baiduUserId);
			builder.append("&params=1");
			serviceUrl=builder.toString();
		}
		HttpClientHelper.getResponse(serviceUrl);
	}

}
