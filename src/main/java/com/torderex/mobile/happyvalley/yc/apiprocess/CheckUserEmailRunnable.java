/*
 * Asks the server whether the given email is already registered by posting it as the first params
 * value. It then turns the one-character result into a handler message.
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

public class CheckUserEmailRunnable extends BaseRunable {

	private String userEmail;

	public CheckUserEmailRunnable(BaseActivity activity, String userEmail) {
		super(activity);
		this.userEmail = userEmail;
	}

	@Override
	protected void perform() throws Exception {
		String url_="http://203.0.113.1/OctWisdom/";
		String baseUrl="api/user/checkUserInfoNameAction.action";
		String url=url_+baseUrl;
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("params", userEmail));
		parame.add(new BasicNameValuePair("params", "yanc"));
		String feedbackString = HttpClientHelper.postResponse(url, parame);
		JSONObject jsonResult = new JSONObject(feedbackString);
		String result = jsonResult.getString("result");
		Message msg=new Message();
		// A result of "1" maps to what 11 and "0" maps to 12. Any other value sends the message
		// with what left at 0. A response without a result key makes getString throw before any
		// message is sent.
		if(result.equals("1")){
			msg.what=11;	
		}else if(result.equals("0")){
			msg.what=12;
		}
		activity.handler.sendMessage(msg);
	}
}
