/*
 * Creates a multi-person chat room on the server for the selected friends and then records it
 * locally. perform posts the bar-joined friend ids. On success it saves a ChatRoomInfo and a
 * matching ChatListInfo through the DAO, then sends message 1 with the new room id. The friend map
 * is walked once to build both the id string and the list of friend photo paths used as chat list
 * avatars.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.yc.dao.ChatRoomInfo;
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

public class CreateChatRoomRunable extends BaseRunable {
	private BaseDao dao;
	private Map<String, GoodFriendInfo> friendsMap;

	public CreateChatRoomRunable(BaseActivity activity,
			Map<String, GoodFriendInfo> friendsMap) {
		super(activity);
		dao = new BaseDaoImpl(activity);
		this.friendsMap = friendsMap;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUserInfo = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		String url = "http://203.0.113.1/OctWisdom/"
				+ "api/chatroom/createChatRoomAction.action";
		StringBuffer params2Buffer=new StringBuffer();
		List<String> chatFriendPhotoLs = new ArrayList<String>();
		// Every key gets a trailing bar, so ids a, b and c give "a|b|c|". Photo paths are
		// collected in the same order as the ids.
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
		params.add(new BasicNameValuePair("params", params2Buffer.toString()));
		params.add(new BasicNameValuePair("params", ""));
		String resultStr = HttpClientHelper.postResponse(url, params);
		JSONObject jsonResult = new JSONObject(resultStr);
		// A resultCode of -1 sends -14 and returns before anything is saved locally.
		if (jsonResult.getInt("resultCode") == -1) {
			activity.handler
					.sendEmptyMessage(-14);
			return;
		}

		String result = jsonResult.getString("result");
		// A result of "-1" ends the call silently: nothing is stored and no message is sent.
		if ("-1".equals(result)) {
			return;
		}
		ChatRoomInfo chatRoomInfo = new ChatRoomInfo();
		chatRoomInfo.setRoomId(result);
		chatRoomInfo.setRoomName("多人聊天");
		dao.save(chatRoomInfo);
		ChatListInfo chatListInfo = new ChatListInfo();
		// The chat list id is the prefix "2_" plus the room id, so room 57 gives "2_57". It pairs
		// with objectType "2"; friend entries elsewhere use the prefix "1_" instead.
		chatListInfo.setChatListId("2_" + chatRoomInfo.getRoomId());
		chatListInfo.setObjectId(chatRoomInfo.getRoomId());
		chatListInfo.setObjectType("2");
		chatListInfo.setObjectName(chatRoomInfo.getRoomName());
		// Up to four photo paths are copied. With five friends the first four are used, with three
		// friends three, and with two friends two. With zero or one friend no photo path is set.
		if (chatFriendPhotoLs.size() >= 4) {
			chatListInfo.setPhotoPath1(chatFriendPhotoLs.get(0));
			chatListInfo.setPhotoPath2(chatFriendPhotoLs.get(1));
			chatListInfo.setPhotoPath3(chatFriendPhotoLs.get(2));
			chatListInfo.setPhotoPath4(chatFriendPhotoLs.get(3));
		} else if (chatFriendPhotoLs.size() >= 3) {
			chatListInfo.setPhotoPath1(chatFriendPhotoLs.get(0));
			chatListInfo.setPhotoPath2(chatFriendPhotoLs.get(1));
			chatListInfo.setPhotoPath3(chatFriendPhotoLs.get(2));
		} else if (chatFriendPhotoLs.size() >= 2) {
			chatListInfo.setPhotoPath1(chatFriendPhotoLs.get(0));
			chatListInfo.setPhotoPath2(chatFriendPhotoLs.get(1));
		}
		dao.save(chatListInfo);
		Message msg=new Message();
		msg.what=1;
		// The message object is the room id string exactly as the server returned it.
		msg.obj=result;
		activity.handler.sendMessage(msg);
	}

}
