/*
 * Loads a list of districts as id and name pairs and posts it to the activity's handler. Without a
 * districtId the request carries no params and the message keeps what=0. With one, the id is sent
 * as the parameter and the message uses what=1, so one handler can tell the two requests apart.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.vo.ListVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDistrictListRunable extends BaseRunable {

	private String districtId;

	public GetDistrictListRunable(BaseActivity activity, String districtId) {
		super(activity);
		this.districtId = districtId;
	}

	/**
	 * 获取区域下的 行政区|商圈|街道 列表
	 */
	@Override
	protected void perform() throws Exception {
		String requestURL = "http://203.0.113.10/OctWisdom/api/apiService.action"
				+ "?method=GetDistrictList";
		if (districtId != null) {
			requestURL += "&params=" + districtId;
		}
		
		String result=HttpClientHelper.getResponse(requestURL);
		JSONArray jsonArrayLs = new JSONObject(result)
				.getJSONArray("result");
		
		List<ListVO> districtLs = new ArrayList<ListVO>();
		for (int i = 0; i < jsonArrayLs.length(); i++) {
			// The cast assumes every element of result is a JSON object; any other element throws
			// ClassCastException and no message is sent.
			JSONObject temp = (JSONObject) jsonArrayLs.get(i);
			ListVO districtVO = new ListVO();
			districtVO.setId(temp.getString("districtId"));
			districtVO.setName(temp.getString("districtName"));
			districtLs.add(districtVO);

		}
		
		Message message=new Message();
		message.obj=districtLs;
		if(districtId!=null){
			
			message.what=1;
		}
		activity.handler.sendMessage(message);
	}

}
