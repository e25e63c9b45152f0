/*
 * Searches users by a text term through a form POST and reports the outcome to the handler with
 * one of three codes. A resultCode of -1 sends empty message -14. A result array is mapped to
 * QueryFriendInfo objects and posted as what 1, and a null or absent result sends empty message 2.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.QueryFriendInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryFriendRunnable extends BaseRunable {

	private String userId;
	private String tokenKey;
	private String search;

	public QueryFriendRunnable(BaseActivity activity, String userId,
			String tokenKey, String search) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.search = search;
	}

	@Override
	protected void perform() throws Exception {
		String baseUrl = "/api/user/searchUserAction.action";
		String url = "http://203.0.113.10/OctWisdom" + baseUrl;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("tokenKey", tokenKey));
		// The search text goes in the params field, next to the caller's userId and tokenKey.
		params.add(new BasicNameValuePair("params", search));
		String resultStr = HttpClientHelper.postResponse(url, params);
		JSONObject jsonResult = new JSONObject(resultStr);
		// getInt throws if resultCode is missing, so such a response posts nothing to the handler.
		int resultCode = jsonResult.getInt("resultCode");
		if (resultCode == -1) {
			activity.handler.sendEmptyMessage(-14);
		} else {
			// isNull is true when result is absent or JSON null. Despite its name, hasData is
			// therefore true when there is nothing, and the !hasData branch handles a real array.
			// An empty array still yields what 1 with an empty list.
			boolean hasData = jsonResult.isNull("result");
			if (!hasData) {
				JSONArray jsonArrayLs = jsonResult.getJSONArray("result");
				List<QueryFriendInfo> resultLs = new ArrayList<QueryFriendInfo>();
				for (int i = 0; i < jsonArrayLs.length(); i++) {
					JSONObject temp = (JSONObject) jsonArrayLs.get(i);
					QueryFriendInfo queryFriendinfo = new QueryFriendInfo();
					queryFriendinfo.setAdsPath(temp.getString("absPath"));
					queryFriendinfo.setBelongCity(temp.getString("belongCity"));
					queryFriendinfo.setBirthday(temp.getString("birthday"));
					queryFriendinfo.setCreateTime(temp.getString("createTime"));
					queryFriendinfo.setGender(temp.getString("gender"));
					queryFriendinfo
							.setMobilePhone(temp.getString("mobilePhone"));
					queryFriendinfo.setNickName(temp.getString("nickName"));
					queryFriendinfo.setUserId(temp.getString("userId"));
					queryFriendinfo.setUserMood(temp.getString("userMood"));
					queryFriendinfo.setUserName(temp.getString("userName"));
					// Every search hit gets isFriend "0" here, since the response does not set it.
					queryFriendinfo.setIsFriend("0");
					resultLs.add(queryFriendinfo);
				}
				Message msg = new Message();
				msg.obj = resultLs;
				msg.what = 1;
				activity.handler.sendMessage(msg);
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		}
	}

}
