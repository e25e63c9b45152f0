package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;

public class GetGoodFriendListRunnable extends BaseRunable {
	public GetGoodFriendListRunnable(BaseActivity activity, String userId, String tokenKey) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
	}
}
