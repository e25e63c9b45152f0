/*
 * Asks the server for the current data versions of facility and activity, then stores each one
 * with a flag telling whether the local copy is behind. When every entry is saved it sends empty
 * message 4 to the handler. The local VersionInfo rows are read once before the loop, so a row
 * saved earlier in the same loop does not affect later comparisons. The id field carries the flag
 * from each comparison into setIdname.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.VersionInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVersionRunable extends BaseRunable {
	private String url;
	private BaseActivity activity;
	private BaseDao dao;
	/**
	 * Every branch in the loop reassigns this before setIdname reads it, so the initial value
	 * never reaches a saved row.
	 */
	private String id = "1";// 是否需要更新 1:是，2:不是

	public GetVersionRunable(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		String baseUrl = "/api/apiService.action";
		String url = "http://203.0.113.10/OctWisdom" + baseUrl + "?method=GetInterfaceDataChange"
				+"&params="+"facility"
				+"&params="+"activity";
		String result = HttpClientHelper.getResponse(url);

		JSONArray json = new JSONObject(result).getJSONArray("result");
		// 服务器最新的 version
		// 手机上的version （facility, activity 通过interName区分）
		List<VersionInfo> facilityVersionLs = dao.queryEnittyByWhere(VersionInfo.class, "interName=?", new String[] { "facility" });
		// 手机上的version (activity)
		List<VersionInfo> activityVersionLs = dao.queryEnittyByWhere(VersionInfo.class, "interName=?", new String[] { "activity" });
		// Each server entry is matched to the local rows by interName, and any name other than
		// facility is compared with the activity rows.
		for (int i = 0; i < json.length(); i++) {
			JSONObject temp = (JSONObject) json.get(i);
			VersionInfo verinfo = new VersionInfo();
			verinfo.setId(temp.getString("id"));
			verinfo.setInterName(temp.getString("interName"));
			verinfo.setInterVersion(temp.getString("interVersion"));
			if("facility".equals(temp.getString("interName"))){
				if(facilityVersionLs != null && facilityVersionLs.size() > 0){
					// Versions are compared as integers, and only the first local row counts.
					// Local 3 against server 5 gives "1", local 5 against server 5 gives "2", and
					// a missing local row also gives "1". A non-numeric version throws
					// NumberFormatException and ends the run.
					int localVersion = Integer.valueOf(facilityVersionLs.get(0).getInterVersion());
					int serverVersion = Integer.valueOf(temp.getString("interVersion"));
					if(localVersion < serverVersion){
						id = "1";
					}else{
						id = "2";
					}
				}else{
					id = "1";
				}
			} else {
				if(activityVersionLs != null && activityVersionLs.size() > 0){
					int localVersion = Integer.valueOf(activityVersionLs.get(0).getInterVersion());
					int serverVersion = Integer.valueOf(temp.getString("interVersion"));
					if(localVersion < serverVersion){
						id = "1";
					}else{
						id = "2";
					}
				}else{
					id = "1";
				}
			}
			verinfo.setIdname(id);
			verinfo.setLastUpdateTime(temp.getString("lastUpdateTime"));
			// saveOrUpdate stores the server version, so the next run compares against it.
			dao.saveOrUpdate(verinfo);
		}
		activity.handler.sendEmptyMessage(4);
	}

}
