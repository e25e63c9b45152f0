/*
 * Downloads the list of scenic areas, stores each one as a ScenicInfo through saveOrUpdate, then
 * sends 0 to the activity's handler. Unlike the friend and guide-line fetches, nothing is deleted
 * first. Entries are merged by key, and areas missing from the reply stay in the local table.
 * Every field is read with getString, which throws if a key is missing; that ends the loop early
 * and skips message 0.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScenicListRunable extends BaseRunable {
	/**
	 * Created in the constructor with the activity as its context.
	 */
	private BaseDao dao;

	public GetScenicListRunable(BaseActivity activity) {
		super(activity);
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://203.0.113.10/OctWisdom/api/apiService.action?method=GetScenicList";
		String result = HttpClientHelper.getResponse(url);
		JSONArray json = new JSONObject(result).getJSONArray("result");
		for (int i = 0; i < json.length(); i++) {
			JSONObject temp = json.getJSONObject(i);
			ScenicInfo info = new ScenicInfo();
			info.setScenicId(temp.getString("scenicId"));
			info.setScenicName(temp.getString("scenicName"));
			info.setLastVersion(temp.getString("lastVersion"));
			info.setIntroduction(temp.getString("introduction"));
			info.setDescription(temp.getString("description"));
			info.setBelongCityId(temp.getString("belongCityId"));
			info.setBelongCityName(temp.getString("belongCityName"));
			info.setIconPath(temp.getString("iconPath"));
			info.setScenicHeadPath(temp.getString("scenicHeadPath"));
			info.setStartTime(temp.getString("startTime"));
			info.setEndTime(temp.getString("endTime"));
			info.setWeekendStartTime(temp.getString("weekendStartTime"));
			info.setWeekendEndTime(temp.getString("weekendEndTime"));
			info.setLastModifyTime(temp.getString("lastModifyTime"));
			info.setDownloadScenicPath(temp.getString("downloadScenicPath"));
			info.setPackagePath(temp.getString("packagePath"));
			dao.saveOrUpdate(info);
		}
		// The message carries no data; receivers read the refreshed list from the database when 0
		// arrives.
		activity.handler.sendEmptyMessage(0);
	}
}
