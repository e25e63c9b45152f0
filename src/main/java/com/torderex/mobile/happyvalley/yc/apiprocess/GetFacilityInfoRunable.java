/*
 * Downloads one facility's details, stores them and its attachments in the local database through
 * BaseDao, then notifies the activity. perform parses the JSON "result" object into a
 * FacilityInfo, saves it, and saves each attachmentLs entry as an AttInfo. It finally sends
 * message 7 with the facility id in obj and the appraisal count in arg1. Every field except
 * appraiseNum is read with getString, so a missing key aborts the run before anything is saved.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.torderex.mobile.happyvalley.yc.dao.AttInfo;
import com.torderex.mobile.happyvalley.yc.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFacilityInfoRunable extends BaseRunable {

	private String facilityId;
	/**
	 * Stays null when the response lacks appraiseNum and is turned into "0" just before the
	 * message is built.
	 */
	private String appraiseNum=null;

	/**
	 * Field initializers run after super(activity), so this uses whatever the BaseRunable
	 * constructor stored in activity.
	 */
	private BaseDao dao = new BaseDaoImpl(activity);

	public GetFacilityInfoRunable(BaseActivity activity, String facilityId) {
		super(activity);
		this.facilityId = facilityId;
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://203.0.113.10/OctWisdom/api/apiService.action" + "?method=GetFacilityInfo&params="
				+ facilityId;

		String result = HttpClientHelper.getResponse(url);
		FacilityInfo facilityinfo = new FacilityInfo();
		JSONObject temp = new JSONObject(result).getJSONObject("result");
		facilityinfo.setFacilityId(temp.getString("facilityId"));
		facilityinfo.setScenicId(temp.getString("scenicId"));
		facilityinfo.setThemeId(temp.getString("themeId"));
		facilityinfo.setFacilityName(temp.getString("facilityName"));
		facilityinfo.setFacIntroduction(temp.getString("introduction"));
		facilityinfo.setFacDescription(temp.getString("description"));
		facilityinfo.setFacilityType(temp.getString("facilityType"));
		facilityinfo.setLongitude(temp.getString("longitude"));
		facilityinfo.setAverageSource(temp.getString("averageSource"));
		facilityinfo.setLatitude(temp.getString("latitude"));
		facilityinfo.setCanAppraise(temp.getString("canAppraise"));
		facilityinfo.setCanSignin(temp.getString("canSignin"));//是否可以签到
		facilityinfo.setCanQueue(temp.getString("canQueue"));//是否可以排队
		facilityinfo.setMapX(temp.getString("mapX"));
		facilityinfo.setMapY(temp.getString("mapY"));
		facilityinfo.setOpenDate(temp.getString("openDate"));
		facilityinfo.setFaclastModifyTime(temp.getString("lastModifyTime"));
		facilityinfo.setFacstartTime(temp.getString("startTime"));
		facilityinfo.setNotice(temp.getString("notice"));
		facilityinfo.setFacendTime(temp.getString("endTime"));
		facilityinfo.setPlayDate(temp.getString("playDate"));
		facilityinfo.setFacweekendStartTime(temp.getString("weekendStartTime"));
		facilityinfo.setFacweekendEndTime(temp.getString("weekendEndTime"));
		// The attachment array is also kept on the facility as its JSON text, besides being parsed
		// into AttInfo rows below.
		facilityinfo.setFacattachmentLs(temp.getString("attachmentLs"));
		facilityinfo.setHeight(temp.getString("height"));
		// Only this key is optional: a missing or unreadable value is logged and leaves
		// appraiseNum null.
		try{
			appraiseNum=temp.getString("appraiseNum");
		}catch(Exception e){
			Log.v("appraiseNum", "null");
		}
		facilityinfo.setWidth(temp.getString("width"));
		facilityinfo.setQueueDate(temp.getString("queueDate"));
		
		JSONArray attachementLs = temp.getJSONArray("attachmentLs");

		dao.saveOrUpdate(facilityinfo);
		// One AttInfo instance is reused, and all six of its fields are reassigned for each
		// attachment before it is passed to saveOrUpdate.
		AttInfo attInfo = new AttInfo();
		for (int i = 0; i < attachementLs.length(); i++) {
			JSONObject attachment = attachementLs.getJSONObject(i);
			attInfo.setAttId(attachment.getString("attId"));
			attInfo.setObjectType(attachment.getString("objectType"));
			attInfo.setObjectId(attachment.getString("objectId"));
			attInfo.setAbsPath(attachment.getString("absPath"));
			attInfo.setAttachmentType(attachment.getString("attachmentType"));
			attInfo.setAttlastModifyTime(attachment.getString("lastModifyTime"));
			dao.saveOrUpdate(attInfo);
		}
		Message msg=new Message();
		if(appraiseNum==null){
			appraiseNum="0";
		}
		// parseInt throws NumberFormatException for a non-integer value such as "4.5", and by then
		// the facility and attachments are already saved.
		msg.arg1=Integer.parseInt(appraiseNum);
		msg.what = 7;
		msg.obj = facilityId;// 返回 facilityId
		activity.handler.sendMessage(msg);
	}
}
