package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;

public class GetScenicListRunable extends BaseRunable {
	public GetScenicListRunable(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
	}
}
