package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;

public class ToCreatPartnerRunnable extends BaseRunable {
	public ToCreatPartnerRunnable(BaseActivity activity, PartnerInfo partnerInfo) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
	}
}
