/*
 * Loads one user's profile and photo list and delivers them as two handler messages. perform sends
 * a GET with the caller's userId and tokenKey, passing the looked-up user's id as params. It
 * copies fields from result into a GoodFriendInfo and posts it as what 9, then posts the photo
 * URLs as a List<String> with what 10.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSingleFriendRunnable extends BaseRunable {

	private String userId;
	private String tokenKey;
	private String buserId;

	private BaseDao dao = new BaseDaoImpl(activity);

	public GetSingleFriendRunnable(BaseActivity activity, String userId,
			String tokenKey, String buserId) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.buserId = buserId;
	}

	@Override
	protected void perform() throws Exception {
		String baseUrl = "/api/user/querySingleUserAction.action";
		String url = "http://203.0.113.10/OctWisdom" + baseUrl + "?userId=" + userId
				+ "&tokenKey=" + tokenKey + "&params=" + buserId;
		String result = HttpClientHelper.getResponse(url);
		JSONObject temp = new JSONObject(result).getJSONObject("result");
		GoodFriendInfo goodFriendinfo = new GoodFriendInfo();
		// The JSON key here is absPath although the setter is setAdsPath, and setBelongCity reads
		// cityName.
		goodFriendinfo.setAdsPath(temp.getString("absPath"));
		goodFriendinfo.setBelongCity(temp.getString("cityName"));
		goodFriendinfo.setGender(temp.getString("gender"));
		goodFriendinfo.setBirthday(temp.getString("birthday"));
		goodFriendinfo.setNickName(temp.getString("nickName"));
		goodFriendinfo.setNoteName(temp.getString("noteName"));
		goodFriendinfo.setUserMood(temp.getString("userMood"));
		// The profile is sent before photoList is read, so if photoList is missing or malformed
		// the handler gets what 9 but never what 10.
		Message msgg = new Message();
		msgg.obj = goodFriendinfo;
		msgg.what = 9;
		activity.handler.sendMessage(msgg);
		JSONArray photolist = temp.getJSONArray("photoList");
		if (photolist != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < photolist.length(); i++) {
				// Each array element is cast to String, so an element that is not a string throws
				// ClassCastException.
				list.add((String) photolist.get(i));
			}
			Message msg = new Message();
			msg.obj = list;
			msg.what = 10;
			activity.handler.sendMessage(msg);
		}
	}
}
