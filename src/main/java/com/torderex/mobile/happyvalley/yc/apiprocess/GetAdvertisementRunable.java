/*
 * Downloads the advertisement list from the server and saves each entry through the DAO. It then
 * sends what 1 to the activity's handler.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.AdvertisementInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAdvertisementRunable extends BaseRunable {
	private BaseDao dao = new BaseDaoImpl(activity);

	public GetAdvertisementRunable(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void perform() throws Exception {
		String remoteBaseUrl = "http://203.0.113.1/OctWisdom/";
		String baseUrl = "api/remote/advertisement/queryAdvertisementListAction.action?params=3";
		String url = remoteBaseUrl + baseUrl;
		String result = HttpClientHelper.getResponse(url);
		JSONObject jsonResult = new JSONObject(result);
		JSONArray jsonLs = jsonResult.getJSONArray("result");
		// One AdvertisementInfo instance serves every entry. Each pass overwrites all six fields
		// before saveOrUpdate, so no value carries over from the previous entry.
		AdvertisementInfo advInfo = new AdvertisementInfo();
		Message msg = new Message();
		for (int i = 0; i < jsonLs.length(); i++) {
			JSONObject temp = jsonLs.getJSONObject(i);
			advInfo.setAdvId(temp.getString("advId"));
			advInfo.setAdvName(temp.getString("advName"));
			advInfo.setUrlPath(temp.getString("urlPath"));
			advInfo.setActionType(temp.getString("actionType"));
			advInfo.setActionObj(temp.getString("actionObj"));
			advInfo.setAdvFilePath(temp.getString("advFilePath"));
			dao.saveOrUpdate(advInfo);
		}
		// What 1 is sent even when the result array is empty. A missing key in any entry throws
		// and stops the run before the message.
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
