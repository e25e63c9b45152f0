package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;

public class RegisterThreeRunable extends BaseRunable {
	public RegisterThreeRunable(BaseActivity activity, UserInfoVO userInfo, String platformUserId, String platformId) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
	}
}
