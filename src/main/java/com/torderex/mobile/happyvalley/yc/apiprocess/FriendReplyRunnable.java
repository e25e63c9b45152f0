/*
 * Posts a reply of the given type to a shared post and mirrors it in the local database. When the
 * result id is not null, it saves a FriendReplyInfo stamped with the current user and the local
 * time. It then bumps the like or visit counter of the stored FriendCircleInfo and sends what 2.
 * Otherwise it sends what 5.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.FriendCircleInfo;
import com.torderex.mobile.happyvalley.yc.dao.FriendReplyInfo;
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

public class FriendReplyRunnable extends BaseRunable {

	private String content;
	private String type;
	private String shareId;
	private String oldId;
	private String toUserNickName;

	/**
	 * Field initializers run after super(activity) returns, so the DAO is created with the
	 * activity given to the constructor.
	 */
	private BaseDao dao = new BaseDaoImpl(activity);

	public FriendReplyRunnable(BaseActivity activity, String shareId,
			String type, String content, String oldId, String toUserNickName) {
		super(activity);
		this.shareId = shareId;
		this.type = type;
		this.content = content;
		this.oldId = oldId;
		this.toUserNickName = toUserNickName;
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUserInfo = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		Message msg = new Message();
		String baseUrl = "/api/shares/saveShareReplyInfoAction.action";
		String url = "http://203.0.113.1/OctWisdom" + baseUrl;
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("userId", currentUserInfo.getUserId()));
		parame.add(new BasicNameValuePair("tokenKey", currentUserInfo
				.getTokenKey()));
		parame.add(new BasicNameValuePair("params", shareId));
		parame.add(new BasicNameValuePair("params", type));
		parame.add(new BasicNameValuePair("params", content));

		// oldId must not be null. An empty oldId leaves out the fourth params value; a non-empty
		// one is sent after the content.
		if (!oldId.isEmpty()) {
			parame.add(new BasicNameValuePair("params", oldId));
		}

		String result = HttpClientHelper.postResponse(url, parame);
		FriendReplyInfo friendReply = new FriendReplyInfo();

		JSONObject jsonResult = new JSONObject(result);
		String replyId = jsonResult.getString("result");
		// getString on a JSON null returns the text "null", so the null case has to be detected
		// with isNull rather than by the string.
		if (!jsonResult.isNull("result")) {
			friendReply.setReplyId(replyId);
			friendReply.setReplyTypeId(type);
			friendReply.setShareId(shareId);
			friendReply.setUserId(currentUserInfo.getUserId());
			friendReply.setContent(content);
			friendReply.setNickName(currentUserInfo.getNickName());
			friendReply.setToUserNickName(toUserNickName);
			friendReply.setReplyTime(String.valueOf(System.currentTimeMillis()));
			dao.saveOrUpdate(friendReply);

			FriendCircleInfo friendCircle = new FriendCircleInfo();
			friendCircle.setShareId(shareId);
			List<FriendCircleInfo> result2 = dao.queryEnittyByWhere(
					FriendCircleInfo.class, "shareId=?",
					new String[] { shareId });
			// The shared post must already be stored locally; an empty query result makes get(0)
			// throw before any message is sent.
			FriendCircleInfo friend = result2.get(0);
			// Type "2" adds one to the like count and sets alreadyGreat, so a stored count of "7"
			// becomes "8". Any other type adds one to the visit count instead. A count that is not
			// numeric throws NumberFormatException.
			if (type.equals("2")) {
				friendCircle.setGreatCount(String.valueOf(Integer.valueOf(
						friend.getGreatCount()).intValue() + 1));
				friendCircle.setAlreadyGreat("true");
			} else {
				friendCircle.setVisitCount(String.valueOf(Integer.valueOf(
						friend.getVisitCount()).intValue() + 1));
			}
			dao.saveOrUpdate(friendCircle);
			msg.what = 2;
		} else {
			msg.what = 5;
		}
		activity.handler.sendMessage(msg);
	}
}
