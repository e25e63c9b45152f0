/*
 * Fetches the guide lines of one scenic area, by scenicId and an optional userId, and stores each
 * one as a GuideLineInfo.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.GuideLineInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 景区的导览路线：以服务器的路线替换本地的，保存后发送 2
 */
public class GetGuideLineListRunnable extends BaseRunable {

	private String scenicId;
	private String userId;

	public GetGuideLineListRunnable(BaseActivity activity, String scenicId, String userId) {
		super(activity);
		this.scenicId = scenicId;
		this.userId = userId;
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://203.0.113.10/OctWisdom/api/apiService.action?method=GetGuideLineList&params="
				+ scenicId + "&params=" + (userId == null ? "" : userId);
		JSONArray result = new JSONObject(HttpClientHelper.getResponse(url)).getJSONArray("result");
		BaseDao dao = new BaseDaoImpl(activity);
		// Runs after the array has been read, so a failed request or parse leaves the old lines in
		// place.
		dao.deleteAll(GuideLineInfo.class);
		for (int i = 0; i < result.length(); i++) {
			JSONObject json = result.getJSONObject(i);
			GuideLineInfo info = new GuideLineInfo();
			info.setGuideLineId(json.getString("guideLineId"));
			info.setGuideLineName(json.getString("guideLineName"));
			info.setFacilityIds(json.getString("facilityIds"));
			dao.saveOrUpdate(info);
		}
		// Sent only after every line is saved; an exception earlier skips it.
		activity.handler.sendEmptyMessage(2);
	}
}
