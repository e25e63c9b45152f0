/*
 * Fetches the applicants for one activity, filtered by an apply status, and reports them to the
 * calling activity's handler. perform reads the signed-in user's id and token from the application
 * context and appends them and the two constructor values as query parameters. It then parses the
 * JSON "result" array. An empty array produces message 2 with no payload; otherwise each element
 * becomes an ApplyPartnerInfo and the whole list is sent as message 1.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;
import android.util.Log;

import com.torderex.mobile.happyvalley.yc.dao.ApplyPartnerInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetApplyPartnerListRunable extends BaseRunable {

	private String activityIdString;
	private String applyStatueString;

	public GetApplyPartnerListRunable(BaseActivity activity,String activityIdString,String applyStatueString) {
		super(activity);		
		this.activityIdString=activityIdString;
		this.applyStatueString=applyStatueString;
	}

	@Override
	protected void perform() throws Exception {
		// A signed-in user is required; a null current user throws here before any request is
		// made.
		UserInfo currentUserInfo=activity.getBaseActivityApplicationContext().getCurrentUser();
		StringBuffer url=new StringBuffer("http://203.0.113.10/OctWisdom/api/activity/queryActivityApplyListAction.action");
		url.append("?userId="+currentUserInfo.getUserId());
		url.append("&tokenKey="+currentUserInfo.getTokenKey());
		// Both values go out under the same repeated params key, so the request tells them apart
		// only by position: activity id first, then status.
		url.append("&params="+activityIdString);
	    url.append("&params="+applyStatueString);
		String resultString=HttpClientHelper.getResponse(url.toString());
		Log.v(GetApplyPartnerListRunable.class.getSimpleName(), resultString);
		JSONObject object=new JSONObject(resultString);
		JSONArray jsonArray=object.getJSONArray("result");
		if(jsonArray.length()<1){
			activity.handler.sendEmptyMessage(2);
			
		}else{
			List<ApplyPartnerInfo> applyPartnerInfos=new ArrayList<ApplyPartnerInfo>();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				ApplyPartnerInfo applyPartnerInfo=new ApplyPartnerInfo();
				applyPartnerInfo.setActivityId(jsonObject.getString("activityId"));
				applyPartnerInfo.setApplyContent(jsonObject.getString("applyContent"));
				applyPartnerInfo.setApplyid(jsonObject.getString("applyId"));
				applyPartnerInfo.setApplyTime(jsonObject.getString("applyTime"));
				applyPartnerInfo.setFilePath(jsonObject.getString("filePath"));
				applyPartnerInfo.setNickName(jsonObject.getString("nickName"));
				applyPartnerInfo.setTelPhone(jsonObject.getString("telPhone"));
				applyPartnerInfo.setUserId(jsonObject.getString("userId"));
				// A JSON null for userMood is stored as an empty string rather than as whatever
				// getString returned for it.
				String userMood=jsonObject.getString("userMood");
				if(jsonObject.isNull("userMood")){
					userMood="";
				}
				
				applyPartnerInfo.setUserMood(userMood);
				applyPartnerInfo.setApplyStatus(jsonObject.getString("applyStatus"));
				applyPartnerInfos.add(applyPartnerInfo);
			}
			// The list travels in msg.obj with what=1, so the receiver must cast obj to a List of
			// ApplyPartnerInfo.
			Message msg=new Message();
			msg.obj=applyPartnerInfos;
			msg.what=1;
			activity.handler.sendMessage(msg);
		}
		
	}

}
