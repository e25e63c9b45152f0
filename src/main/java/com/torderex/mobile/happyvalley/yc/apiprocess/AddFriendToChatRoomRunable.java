/*
 * Adds a set of friends to an existing chat room on the server and reports the outcome to the
 * calling activity's handler. perform reads the current user's id and token from the application
 * context and joins the friend map keys into one bar-separated value. It posts that value after
 * the room id. A resultCode of -1 sends message -14 and stops; otherwise a message is sent whose
 * what value depends on the returned result.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddFriendToChatRoomRunable extends BaseRunable {
	private BaseDao dao;
	private Map<String, GoodFriendInfo> friendsMap;
	private String roomId;

	public AddFriendToChatRoomRunable(BaseActivity activity,
			Map<String, GoodFriendInfo> friendsMap, String roomID) {
		super(activity);
		dao = new BaseDaoImpl(activity);
		this.friendsMap = friendsMap;
		roomId=roomID;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUserInfo = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		String url = "http://203.0.113.1/OctWisdom/"
				+ "api/chatroom/updateRoomPeppleAction.action";
		StringBuffer params2Buffer=new StringBuffer();
		List<String> chatFriendPhotoLs = new ArrayList<String>();
		// Each key is followed by a bar, so keys a and b give "a|b|". The map's own iteration
		// order decides the order of the ids.
		Iterator<String> iterator=friendsMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			params2Buffer.append(key);
			params2Buffer.append("|");
			GoodFriendInfo friendInfo=friendsMap.get(key);
			chatFriendPhotoLs.add(friendInfo.getAdsPath());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", currentUserInfo.getUserId()));
		params.add(new BasicNameValuePair("tokenKey", currentUserInfo.getTokenKey()));
		// The two params entries are positional: the room id goes first, then the joined friend
		// ids.
		params.add(new BasicNameValuePair("params", roomId));
		params.add(new BasicNameValuePair("params", params2Buffer.toString()));
		String resultStr = HttpClientHelper.postResponse(url, params);
		JSONObject jsonResult = new JSONObject(resultStr);
		if (jsonResult.getInt("resultCode") == -1) {
			activity.handler
					.sendEmptyMessage(-14);
			return;
		}

		String result = jsonResult.getString("result");
		Message msg=new Message();
		// An empty result, the text "null" or an empty JSON array sets what to 3. Any other result
		// is still sent, with what left at the Message default of 0.
		if("".equals(result)||result==null||"null".equals(result)||"[]".equals(result)){
			msg.what=3;
		}
		activity.handler.sendMessage(msg);
	}

}
