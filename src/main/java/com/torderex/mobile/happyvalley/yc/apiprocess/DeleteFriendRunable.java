/*
 * Removes a friend on the server and then deletes the local records tied to that friend: the
 * friend entry, its "1_" chat list entry and the one-to-one chat messages. The local deletes
 * happen only when the server reports no error. The outcome reaches the activity's handler as what
 * 2 for success or 5 for failure.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.ChatInfo;
import com.torderex.mobile.happyvalley.yc.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeleteFriendRunable extends BaseRunable {
	/**
	 * Holds its own reference to the activity passed in, which is used for the current user and
	 * the handler.
	 */
	private BaseActivity activity;
	private String userId;
	private BaseDao dao;

	public DeleteFriendRunable(BaseActivity activity, String userId) {
		super(activity);
		this.activity=activity;
		this.userId = userId;
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUserInfo = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		Message msg=new Message();
		String baseUrl="/api/friends/deleteFriendAction.action";
		String url="http://203.0.113.1/OctWisdom"+baseUrl;
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", currentUserInfo
				.getUserId()));
		parame.add(new BasicNameValuePair("tokenKey", currentUserInfo
				.getTokenKey()));
		parame.add(new BasicNameValuePair("params", userId));
		String result = HttpClientHelper.postResponse(url, parame);
		JSONObject jsonResult = new JSONObject(result);
		String faultcode = jsonResult.getString("errorMessage");
		// Success means errorMessage reads as the text "null", which is what getString returns for
		// a JSON null. Any other value, including an empty string, counts as failure and leaves
		// local data untouched.
		if (faultcode.equals("null")) {
			dao.delete(GoodFriendInfo.class, userId);
			dao.delete(ChatListInfo.class, "1_" + userId);
			// Only chats where the friend is sender or receiver and roomId is SQL null, the text
			// "null" or empty are removed, so messages belonging to rooms are kept.
			List<ChatInfo> chatInfoLs = dao.queryEnittyByWhere(
					ChatInfo.class,
					"(senderId=? or receiverId=?) and (roomId is null or roomId=? or roomId=?)",
					new String[] { userId, userId,"null","" });
			if (chatInfoLs != null) {
				for (ChatInfo chatInfo : chatInfoLs) {
					dao.delete(ChatInfo.class,
							chatInfo.getChatId());
				}
			}
			msg.what=2;
		}else {
			msg.what=5;
		}
		activity.handler.sendMessage(msg);
	}
}
