/*
 * Pulls the share feed for the signed-in user, saves each entry and its tagged users locally,
 * records the last search time on the user, and signals the activity. The three constructor times
 * select one of three query shapes, and no other combination sets url. Token expiry (resultCode
 * -1) sends -14. Otherwise stored entries are reported with what 0, and an empty next-page or
 * beforeLastTime reply with 4 or 5. An empty latest-feed reply sends nothing and schedules a
 * beforeLastTime query instead.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.CallUserInfo;
import com.torderex.mobile.happyvalley.yc.dao.FriendCircleInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendCircleListRunnable extends BaseRunable {
	private String currentTime;
	private String lastTime;
	private String beforeLastTime;
	/**
	 * url holds the chosen request; url1 to url3 record which shape was built and are checked
	 * again when the reply is empty.
	 */
	private String url = null;
	private String url1 = null;
	private String url2 = null;
	private String url3 = null;
	private BaseDao dao = new BaseDaoImpl(activity);

	public GetFriendCircleListRunnable(BaseActivity activity,
			String currentTime, String lastTime, String beforeLastTime) {
		super(activity);
		this.currentTime = currentTime;
		this.lastTime = lastTime;
		this.beforeLastTime = beforeLastTime;
	}

	@Override
	protected void perform() throws Exception {
		Message message = new Message();
		UserInfo currentUser = activity.getBaseActivityApplicationContext()
				.getCurrentUser();
		String baseUrl = "http://203.0.113.10/OctWisdom/api/"
				+ "shares/querySharesListAction.action?userId="
				+ currentUser.getUserId() + "&tokenKey="
				+ currentUser.getTokenKey();
		// 拉取好友圈最新
		if (currentTime != null && lastTime == null && beforeLastTime == null) {
			url1 = baseUrl + "&currentTime=" + currentTime;
			if (url1 != null) {
				url = url1;
			}
		}
		// 拉取下一页
		if (currentTime != null && lastTime != null && beforeLastTime == null) {
			url2 = baseUrl + "&currentTime=" + currentTime + "&lastTime="
					+ lastTime;
			if (url2 != null) {
				url = url2;
			}
		}
		// 按beforeLastTime更新
		if (currentTime == null && lastTime == null && beforeLastTime != null) {
			url3 = baseUrl + "&beforeLastTime=" + beforeLastTime;
			if (url3 != null) {
				url = url3;
			}
		}
		// If none of the three time combinations matched, url is still null when it is passed
		// here.
		String resultStr = HttpClientHelper.getResponse(url);
		JSONObject jsonResult = new JSONObject(resultStr);
		int resultCode = jsonResult.getInt("resultCode");
		// (大众分享)获取好友圈列表
		if (resultCode == -1) {// resultCode==-1表示tokenKey失效
			activity.handler.sendEmptyMessage(-14);
		} else {
			JSONArray jsonArray = jsonResult.getJSONArray("result");
			boolean tagurl1 = true;
			String currentTime1 = null, lastTime1 = null, beforeLastTime1 = null;
			// 更新的这次返回的列表为空时做的处理
			if (jsonArray.length() == 0) {
				// The three shape conditions exclude each other, so at most one of url1 to url3 is
				// set and at most one branch below runs.
				if (url2 != null) {
					message.what = 4;
				}
				if (url3 != null) {
					message.what = 5;
				}
				if (url1 != null) {
					// Example: currentTime "T" with no new entries starts a new run with (null,
					// null, "T"), which takes the beforeLastTime shape; tagurl1 false then skips
					// storing and sending in this run.
					beforeLastTime1 = currentTime;
					tagurl1 = false;
					ThreadPoolUtils
							.execute(new GetFriendCircleListRunnable(activity,
									currentTime1, lastTime1, beforeLastTime1));
				}
			}
			// Also true for an empty next-page or beforeLastTime reply: the loop does nothing and
			// the message with what 4 or 5 is sent.
			if (tagurl1) {
				FriendCircleInfo friendCircle = null;
				JSONObject temp = null;
				String searchTime = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					// Any entry resets what to 0, so a non-empty reply is always reported as 0.
					message.what = 0;
					temp = (JSONObject) jsonArray.get(i);
					friendCircle = new FriendCircleInfo();
					searchTime = temp.getString("searchTime");
					friendCircle.setShareId(temp.getString("shareId"));
					friendCircle.setUserId(temp.getString("userId"));
					friendCircle.setNickName(temp.getString("nickName"));
					friendCircle.setAlreadyGreat(temp.getString("alreadyGreat"));
					friendCircle.setContent(temp.getString("content"));
					friendCircle.setCreateTime(temp.getString("createTime"));
					friendCircle.setVisitCount(temp.getString("visitCount"));
					// 点赞
					friendCircle.setGreatCount(temp.getString("greatCount"));
					friendCircle.setFilePath(temp.getString("filePath"));
					friendCircle.setCurrentUserPath(temp
							.getString("currentUserPath"));
					friendCircle.setCallUserLs(temp.getString("callUserLs"));
					// 签到信息
					friendCircle.setLocationName(temp.getString("locationName"));
					friendCircle.setLocationX(temp.getString("locationX"));
					friendCircle.setLocationY(temp.getString("locationY"));
					dao.saveOrUpdate(friendCircle);
					// Tagged users are kept both as JSON text on the share and as separate
					// CallUserInfo rows.
					JSONArray callUser = temp.getJSONArray("callUserLs");
					CallUserInfo callUserInfo = null;
					for (int j = 0; j < callUser.length(); j++) {
						temp = callUser.getJSONObject(j);
						callUserInfo = new CallUserInfo();
						callUserInfo.setCallId(temp.getString("callId"));
						callUserInfo.setShareId(temp.getString("shareId"));
						callUserInfo.setUserId(temp.getString("userId"));
						callUserInfo.setNickName(temp.getString("nickName"));
						dao.saveOrUpdate(callUserInfo);
					}
				}
				// 把最后一条的searchTime保存到当前用户
				if (searchTime != null) {
					// searchTime holds the last entry's value after the loop; an empty reply
					// leaves it null, so the user is not updated.
					currentUser.setShareLastTime(searchTime);
					dao.saveOrUpdate(currentUser);
				}
				// obj is never set, so the receiver gets only the what code and must read the
				// stored rows from the database.
				activity.handler.sendMessage(message);
			}
		}
	}
}
