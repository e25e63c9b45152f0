/*
 * Accepts a stored friend request on the server, then refreshes the local friend list. perform
 * loads the FriendApplyRecord by requestId and sends the requester and origin ids with the current
 * user's credentials. On success it marks the record's read state "3" and saves it. It then
 * fetches the full friend list and saves or updates one GoodFriendInfo per entry. A resultCode of
 * -1 gives message -14 and stops there.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同意加为好友保存到服务器
 *
 */
public class SaveUserToFrendRunable extends BaseRunable{
	
	private String requestId;//好友申请ID
	private BaseDao dao;
	public SaveUserToFrendRunable(BaseActivity activity, String requestId) {
		super(activity);
		this.requestId=requestId;
		this.dao=new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		// The record must exist locally for this id, since its fields feed the request below.
		FriendApplyRecord friendApplyRecord = (FriendApplyRecord)dao.load(FriendApplyRecord.class, requestId);
		UserInfo currentUser=activity.getBaseActivityApplicationContext().getCurrentUser();
		StringBuilder url=new StringBuilder("http://203.0.113.10/service/api/friends/saveUserToFrendAction.action?userId=");
		url.append(currentUser.getUserId());
		url.append("&tokenKey=").append(currentUser.getTokenKey());
		// The two params values go in order: the requesting user's id first, then the origin id.
		url.append("&params=").append(friendApplyRecord.getRequestUserId());
		url.append("&params=").append(friendApplyRecord.getOriginId());
		String resultStr = HttpClientHelper.getResponse(url.toString());
		JSONObject jsonObject = new JSONObject(resultStr);
		int resultCode=jsonObject.getInt("resultCode");
		if(resultCode==-1){
			activity.handler.sendEmptyMessage(-14);
		}else{
			friendApplyRecord.setRequestIsRead("3");
			dao.saveOrUpdate(friendApplyRecord);
			//查询新的好友列表
			String baseUrl="/friends/queryUserListAction.action";
			resultStr = HttpClientHelper.getResponse("http://203.0.113.10/service/api"+baseUrl+"?method=queryUserListAction&userId="+currentUser.getUserId()+"&tokenKey="+currentUser.getTokenKey());
			jsonObject = new JSONObject(resultStr);
			JSONArray jsonArrayLs=jsonObject.getJSONArray("result");
			// An empty list saves nothing and sends no message, so message 11 only follows when at
			// least one friend comes back.
			if(jsonArrayLs.length()>=1){
				for(int i=0;i<jsonArrayLs.length();i++){
					JSONObject temp = (JSONObject)jsonArrayLs.get(i);
					GoodFriendInfo goodFriendinfo=new GoodFriendInfo();
					// The server key absPath is stored as the ads path. getString throws if any
					// listed key is missing, which ends perform before the remaining entries are
					// saved.
					goodFriendinfo.setAdsPath(temp.getString("absPath"));
					goodFriendinfo.setBelongCity(temp.getString("cityName"));
					goodFriendinfo.setBirthday(temp.getString("birthday"));
					goodFriendinfo.setGender(temp.getString("gender"));
					goodFriendinfo.setNickName(temp.getString("nickName"));
					goodFriendinfo.setNoteName(temp.getString("noteName"));
					goodFriendinfo.setPinYin(temp.getString("pinYin"));
					goodFriendinfo.setOrigin(temp.getString("origin"));
					goodFriendinfo.setSign(temp.getString("sign"));
					goodFriendinfo.setUserId(temp.getString("userId"));
					goodFriendinfo.setUserMood(temp.getString("userMood"));
					dao.saveOrUpdate(goodFriendinfo);
				}
				activity.handler.sendEmptyMessage(11);
			}
		}
	}

}
