/*
 * Posts a request to join an activity and maps the server's answer to a handler message. The form
 * carries the user id and token by name. It then adds three params values that the server reads by
 * position: activity id, application text, then phone number.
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
 * 调用活动发布接口，申请参加活动
 *
 */
public class ToApplyPartnerRunnable extends BaseRunable {

	private String userid;//用户id
	private String tokenKey;//token
	private String activityId;//活动id
	private String apply ;//用户申请的信息
	private String phoneNub;//用户电话号码
	public ToApplyPartnerRunnable(BaseActivity activity,String UserId,String tokenKey,String activityId,String apply,String phoneNub) {
		super(activity);
		userid=UserId;
		this.tokenKey=tokenKey;
		this.activityId=activityId;
		this.apply=apply;
		this.phoneNub=phoneNub;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame=new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId",userid));
		parame.add(new BasicNameValuePair("tokenKey",tokenKey));
		//赋值要提交的参数，分别为活动id，申请信息
		parame.add(new BasicNameValuePair("params",activityId));
		parame.add(new BasicNameValuePair("params", apply));
		parame.add(new BasicNameValuePair("params",phoneNub));
		String url="http://203.0.113.10/service/api/activity/requestJoinActivityAction.action";
		String feedbackString=HttpClientHelper.postResponse(url, parame);
		// A response without a result key makes getString throw, so no message is sent.
		JSONObject object=new JSONObject(feedbackString);
		String result=object.getString("result");
		Message msg=new Message();
		// "true" gives what 2 and "false" gives 1. Any other string leaves what at the Message
		// default of 0, and the message is still sent.
		if(result.equals("true")){
			//跳转到成功界面
			msg.what = 2;
		}
		else if(result.equals("false")){
			//跳转到失败界面结
			msg.what = 1;
		}
		activity.handler.sendMessage(msg);
	}

}
