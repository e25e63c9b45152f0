/*
 * Replaces the locally stored friend list with the one the server returns for a user. perform
 * sends userId and tokenKey as query parameters, reads the "result" array, clears every
 * GoodFriendInfo row and saves one entity per element. No handler message is sent, so callers see
 * completion only by reading the database.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载好友列表，保存到本地
 */
public class GetGoodFriendListRunnable extends BaseRunable {

	private String userId;
	private String tokenKey;
	private BaseDao dao;

	public GetGoodFriendListRunnable(BaseActivity activity, String userId, String tokenKey) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		String resultStr = HttpClientHelper.getResponse("http://203.0.113.10/OctWisdom/api/friends/queryUserListAction.action?userId="
				+ userId + "&tokenKey=" + tokenKey);
		JSONArray jsonArrayLs = new JSONObject(resultStr).getJSONArray("result");
		// The clear runs only after the response has parsed, so a bad reply leaves the old list. A
		// missing key in an element throws mid-loop and leaves the table partly filled.
		dao.deleteAll(GoodFriendInfo.class);
		for (int i = 0; i < jsonArrayLs.length(); i++) {
			JSONObject temp = jsonArrayLs.getJSONObject(i);
			GoodFriendInfo goodFriendinfo = new GoodFriendInfo();
			// The JSON field "absPath" is stored through setAdsPath.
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
	}
}
