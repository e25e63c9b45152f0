/*
 * Posts a third-party platform identity together with the profile fields of a UserInfoVO. It
 * builds a UserInfo from the server's "result" object, makes it the only stored user and the
 * application's current user, then sends message 4. The request and all parsing happen before
 * anything is deleted, so a failed reply leaves the stored user as it was.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方平台用户注册（已注册则登录），成功后发送 4，msg.obj 为用户信息
 */
public class RegisterThreeRunable extends BaseRunable {

	private UserInfoVO userInfoVO;
	private String platformUserId;
	private String platformId;
	private BaseDao dao;

	public RegisterThreeRunable(BaseActivity activity, UserInfoVO userInfo, String platformUserId, String platformId) {
		super(activity);
		this.userInfoVO = userInfo;
		this.platformUserId = platformUserId;
		this.platformId = platformId;
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		Map<String, String> parame = new HashMap<String, String>();
		parame.put("platformUserId", platformUserId);
		parame.put("platformId", platformId);
		parame.put("nickName", userInfoVO.getNickName());
		parame.put("userImagePath", userInfoVO.getUserImagePath());
		parame.put("gender", userInfoVO.getGender());
		parame.put("mobilePhone", userInfoVO.getMobilePhone());
		parame.put("belongCity", userInfoVO.getBelongCity());
		parame.put("birthday", userInfoVO.getBirthday());
		String result = HttpClientHelper.postResponse("http://203.0.113.10/OctWisdom/api/user/registerThreeAction.action", parame);
		JSONObject jsonObject = new JSONObject(result).getJSONObject("result");

		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(jsonObject.getString("userId"));
		userInfo.setUserName(jsonObject.getString("userName"));
		userInfo.setTokenKey(jsonObject.getString("tokenKey"));
		userInfo.setNickName(jsonObject.getString("nickName"));
		userInfo.setMobilePhone(jsonObject.getString("mobilePhone"));
		userInfo.setGender(jsonObject.getString("gender"));
		userInfo.setBelongCity(jsonObject.getString("belongCity"));
		userInfo.setUserImagePath(jsonObject.getString("userImagePath"));
		userInfo.setUserMood(jsonObject.getString("userMood"));
		// The server sends birthday as epoch milliseconds in a string. It is formatted as
		// yyyy-MM-dd in the device's default time zone, so "86400000" becomes "1970-01-02" under
		// UTC. A non-numeric value throws NumberFormatException and aborts the whole step.
		userInfo.setBirthday(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(jsonObject.getString("birthday")))));
		userInfo.setBelongCityName(jsonObject.getString("belongCityName"));
		// Deleting first keeps exactly one UserInfo row, the signed-in user.
		dao.deleteAll(UserInfo.class);
		dao.saveOrUpdate(userInfo);
		// Set before the message, so the handler already sees the new current user.
		activity.getBaseActivityApplicationContext().setCurrentUser(userInfo);

		Message msg = new Message();
		msg.what = 4;
		msg.obj = userInfo;
		activity.handler.sendMessage(msg);
	}
}
