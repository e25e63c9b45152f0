/*
 * Posts an account and an SMS code for checking, and turns the server's result code into one
 * handler message.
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
 * 检测验证码账号的可用性
 *
 */
public class ToCheckVerifyRunable extends BaseRunable {

	private String account;
	private String verify;
	
	public ToCheckVerifyRunable(BaseActivity activity,String account,String Verify) {
		super(activity);
		this.account=account;
		verify=Verify;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// Account first, then code, as two unnamed params values read by position.
		params.add(new BasicNameValuePair("params", account));
		params.add(new BasicNameValuePair("params", verify));
		String url="http://203.0.113.10/service/api/user/smsVerifyAction.action";
		String feedbackString = HttpClientHelper.postResponse(url, params);
		JSONObject object=new JSONObject(feedbackString);
		String result=object.getString("result");
		Message msg=new Message();
		// "1" gives what 5, "-1" gives 6 and "-2", an existing account, gives 7. Any other value
		// leaves what at 0, and the message is still sent.
		if(result.equals("1")){
			//验证账号成功，跳转界面
			msg.what = 5;
		}else if(result.equals("-1")){
			//验证失败
			msg.what = 6;
		}else if(result.equals("-2")){
			//账号已存在
			msg.what = 7;
		}
		activity.handler.sendMessage(msg);
	}

}
