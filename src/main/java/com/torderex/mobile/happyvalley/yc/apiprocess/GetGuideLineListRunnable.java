package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;

public class GetGuideLineListRunnable extends BaseRunable {
	public GetGuideLineListRunnable(BaseActivity activity, String scenicId, String userId) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
	}
}
