/*
 * Posts a request for a user to leave a chat room. It authenticates with the user id and token
 * supplied by the caller rather than the stored current user. The server's answer is reported to
 * the activity's handler.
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

public class ExitChatRoomRunnable extends BaseRunable {
	private String userId;
	private String tokenKey, roomID;

	public ExitChatRoomRunnable(BaseActivity activity, String userId,
			String tokenKey, String roomId) {
		super(activity);
		this.userId = userId;
		this.tokenKey = tokenKey;
		this.roomID = roomId;
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://203.0.113.1/OctWisdom/"
				+ "api/chatroom/exitChatRoomAction.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("tokenKey", tokenKey));
		params.add(new BasicNameValuePair("params", roomID));

		String resultStr = HttpClientHelper.postResponse(url, params);
		JSONObject jsonResult = new JSONObject(resultStr);
		String result = jsonResult.getString("result");
		Message msg = new Message();
		// A result of "1" sends what 2 and a result of "-1" sends what 3. Any other value still
		// sends a message, with what left at 0.
		if (result.equals("1")) {
			msg.what = 2;
		}
		if (result.equals("-1")) {
			msg.what = 3;
		}
		activity.handler.sendMessage(msg);
	}
}
