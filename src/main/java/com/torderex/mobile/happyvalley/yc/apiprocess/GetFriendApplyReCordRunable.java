/*
 * Polls the server for friend requests addressed to the signed-in user and reports the outcome
 * through the activity's handler. With news null it is a full sync: unread records are cleared
 * locally, each returned request is saved as a FriendApplyRecord, and message 11 carries the
 * count. With news non-null it only counts: the first loop pass sends message 12 with the array
 * length and returns without saving. A resultCode of -1 yields message -14.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendApplyReCordRunable extends BaseRunable {

	private BaseDao dao;
	/**
	 * Only whether this is null matters; its content is never read.
	 */
	private String news;
	// 判断是否有好友添加信息的标志位
	public static boolean tag=true;

	public GetFriendApplyReCordRunable(BaseActivity activity,String news) {
		super(activity);
		this.news=news;
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUser = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		String url = "http://203.0.113.10/OctWisdom/api/"
				+ "user/queryApplyReCordAction.action?userId="
				+ currentUser.getUserId() + "&tokenKey="
				+ currentUser.getTokenKey();
		Message msg=new Message();
		String resultStr = HttpClientHelper.getResponse(url);
		JSONObject jsonResult = new JSONObject(resultStr);
		if (jsonResult.getInt("resultCode") == -1) {
			activity.handler
					.sendEmptyMessage(-14);
		} else {
			// Clearing happens before result is examined, so a full sync whose result is null or
			// empty still drops the unread records stored locally.
			if(news==null)
				dao.deleteWhere(FriendApplyRecord.class, "requestIsRead=?", new String[]{"0"});
			if (!jsonResult.isNull("result")) {
				JSONArray jsonArray = jsonResult.getJSONArray("result");

				if (jsonArray.length() >= 1) {
					int jsonLength = jsonArray.length();
					for (int i = 0; i < jsonLength; i++) {
						if(news!=null){
							msg.what=12;
							msg.obj=jsonLength;
							tag=true;
							activity.handler.sendMessage(msg);
							return;
						}
						JSONObject obj = jsonArray.getJSONObject(i);
						
						FriendApplyRecord info = new FriendApplyRecord();
						info.setContent(obj.getString("requestContent"));
						info.setCreateTime(obj.getString("createTime"));
						info.setOriginId(obj.getString("originId"));
						info.setOriginName(obj.getString("originName"));
						info.setRequestFilePath(obj.getString("requestFilePath"));
						info.setRequestId(obj.getString("requestId"));
						info.setRequestIsRead(obj.getString("requestIsRead"));
						info.setRequestNickName(obj.getString("requestNickName"));
						info.setRequestUserId(obj.getString("requestUserid"));
						dao.saveOrUpdate(info);
					}
				}
				// Reached after a full sync, or when a count-only call gets an empty array; obj is
				// the array length, 0 in the latter case.
				msg.what = 11;
				msg.obj = jsonResult.getJSONArray("result").length();
				activity.handler.sendMessage(msg);
			} else {
				// result is JSON null here: what=12 with obj 0, the same code a count-only call
				// uses for a non-empty list.
				msg.what=12;
				msg.obj=0;
				if(news==null){
					tag=false;
				}
				else{
					tag=true;
				}
				activity.handler.sendMessage(msg);
			}
		}
	}
}
