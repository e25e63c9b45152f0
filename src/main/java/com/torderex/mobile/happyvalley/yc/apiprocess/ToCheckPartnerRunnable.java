/*
 * Sends an organiser's decision on one join request and maps the answer to a handler message. The
 * form holds the user id and token by name, then the activity id, applicant id and decision as
 * ordered params values.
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
 * 对申请参加活动的人员进行审核
 *
 */
public class ToCheckPartnerRunnable extends BaseRunable {

	private String userid;//用户id
	private String tokenKey;//token
	private String activityId;//活动id
	private String applyId;//申请人员的id
	private String applyResult;//审核结果
	
	public ToCheckPartnerRunnable(BaseActivity activity,String UserId,String tokenKey,String activityId,String applyId,String applyResult) {
		super(activity);
		userid=UserId;
		this.tokenKey=tokenKey;
		this.activityId=activityId;
		this.applyId=applyId;
		this.applyResult=applyResult;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame=new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId",userid));
		parame.add(new BasicNameValuePair("tokenKey",tokenKey));
		parame.add(new BasicNameValuePair("params",activityId));
		parame.add(new BasicNameValuePair("params", applyId));
		parame.add(new BasicNameValuePair("params",applyResult));
		String url="http://203.0.113.10/service/api/activity/responseJoinActivityAction.action";
		String feedbackString=HttpClientHelper.postResponse(url, parame);
		JSONObject object=new JSONObject(feedbackString);
		// getString throws when the key is absent, so no message is sent in that case.
		String result=object.getString("result");
		Message msg=new Message();
		//审核结果为通过
		if(result.equals("true")){
			//审核成功，跳转界面
			msg.what = 3;
		}// 审核结果为不通过
		else if(applyResult.equals("2")){
			//审核不通过
			msg.what = 4;
		}else{
			//审核失败
			msg.what = 6;
		}
		activity.handler.sendMessage(msg);
	}

}
