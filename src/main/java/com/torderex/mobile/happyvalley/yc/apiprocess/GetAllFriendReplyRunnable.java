/*
 * Fetches one page of replies for a shared post, stores each reply locally with saveOrUpdate, and
 * then sends what 6 to the activity's handler. The share id, page number and page length travel as
 * three positional params values in the query string. The current user's id and token go with
 * them.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.FriendReplyInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllFriendReplyRunnable extends BaseRunable {
	private String shareId, currentPage, dataLength;
	/**
	 * This value is never sent to the server; it is only handed back in the completion message.
	 */
	private String positionreply;
	private BaseDao dao = new BaseDaoImpl(activity);

	public GetAllFriendReplyRunnable(BaseActivity activity,
			String positionreply, String shareId, String currentPage,
			String dataLength) {
		super(activity);
		this.shareId = shareId;
		this.currentPage = currentPage;
		this.dataLength = dataLength;
		this.positionreply = positionreply;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUserInfo = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		String baseUrl = "/api/shares/queryShareReplyListAction.action";
		String url = "http://203.0.113.1/OctWisdom" + baseUrl + "?userId="
				+ currentUserInfo.getUserId() + "&tokenKey="
				+ currentUserInfo.getTokenKey() + "&params=" + shareId
				+ "&params=" + currentPage + "&params=" + dataLength;

		String result = HttpClientHelper.getResponse(url);

		JSONObject jsonresult = new JSONObject(result);
		JSONArray jsonArrayLs = jsonresult.getJSONArray("result");
		JSONObject temp;
		FriendReplyInfo friendReply;
		Message msg = new Message();
		for (int i = 0; i < jsonArrayLs.length(); i++) {
			// A new FriendReplyInfo is built for each entry. All eight keys must be present, or
			// getString throws and no message is sent.
			temp = (JSONObject) jsonArrayLs.get(i);
			friendReply = new FriendReplyInfo();
			friendReply.setReplyId(temp.getString("replyId"));
			friendReply.setReplyTypeId(temp.getString("replyTypeId"));
			friendReply.setShareId(temp.getString("shareId"));
			friendReply.setUserId(temp.getString("userId"));
			friendReply.setContent(temp.getString("content"));
			friendReply.setNickName(temp.getString("nickName"));
			friendReply.setToUserNickName(temp.getString("toUserNickName"));
			friendReply.setReplyTime(temp.getString("replyTime"));
			dao.saveOrUpdate(friendReply);
		}
		// The message object is a two-item list: the share id first, then positionreply. This
		// gives the handler back both values it passed in.
		List<String> str = new ArrayList<String>();
		str.add(shareId);
		str.add(positionreply);
		msg.what = 6;
		msg.obj = str;
		activity.handler.sendMessage(msg);
	}
}
