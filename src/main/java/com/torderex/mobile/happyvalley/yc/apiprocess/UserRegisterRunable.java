/*
 * Posts a mobile number and password to the registration endpoint and reports the outcome to the
 * activity's handler. It neither logs in nor returns a user; UserRegisterActivity answers 13 by
 * starting a login.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 手机号注册：成功发送 13，失败发送 14，msg.obj 为错误信息
 */
public class UserRegisterRunable extends BaseRunable {

	private String mobile;
	private String password;

	public UserRegisterRunable(BaseActivity activity, String mobile, String password) {
		super(activity);
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		// Both values share the name "params", so their order, mobile first and then password, is
		// what tells them apart.
		parame.add(new BasicNameValuePair("params", mobile));
		parame.add(new BasicNameValuePair("params", password));
		String feedbackString = HttpClientHelper.postResponse("http://203.0.113.10/OctWisdom/api/user/registerUserAction.action", parame);
		// A reply that is not JSON throws here, so neither 13 nor 14 is sent.
		JSONObject jsonResult = new JSONObject(feedbackString);
		Message msg = new Message();
		if (jsonResult.getInt("resultCode") == 0) {
			msg.what = 13;
		} else {
			msg.what = 14;
			msg.obj = jsonResult.getString("errorMessage");
		}
		activity.handler.sendMessage(msg);
	}
}
