/*
 * Publishes a partner activity by posting every PartnerInfo field as form pairs, and on success
 * stores the entity locally. A reply with resultCode 0 supplies the new activity id in "result".
 * That id is written into the same PartnerInfo object the caller passed, the object is saved, and
 * message 5 reports success. A null reply or any other code sends 3. A reply that is not JSON
 * throws instead and sends neither message.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 发布有伴活动，成功后保存到本地
 */
public class ToCreatPartnerRunnable extends BaseRunable {

	private PartnerInfo partnerInfo;
	private BaseDao dao;

	public ToCreatPartnerRunnable(BaseActivity activity, PartnerInfo partnerInfo) {
		super(activity);
		this.partnerInfo = partnerInfo;
		dao = new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		String url = "http://203.0.113.10/OctWisdom/api/activity/createActivityAction.action";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", partnerInfo.getUserId()));
		params.add(new BasicNameValuePair("tokenKey", partnerInfo.getTokenKey()));
		params.add(new BasicNameValuePair("subject", partnerInfo.getSubject()));
		params.add(new BasicNameValuePair("beginSite", partnerInfo.getBeginSite()));
		params.add(new BasicNameValuePair("destination", partnerInfo.getDestination()));
		params.add(new BasicNameValuePair("activityImg", partnerInfo.getActivityImg()));
		params.add(new BasicNameValuePair("beginTime", partnerInfo.getBeginTime()));
		params.add(new BasicNameValuePair("endTime", partnerInfo.getEndTime()));
		params.add(new BasicNameValuePair("cycle", partnerInfo.getCycle()));
		params.add(new BasicNameValuePair("cost", partnerInfo.getCost()));
		params.add(new BasicNameValuePair("peopleSum", partnerInfo.getPeopleSum()));
		params.add(new BasicNameValuePair("ageMin", partnerInfo.getAgeMin()));
		params.add(new BasicNameValuePair("ageMax", partnerInfo.getAgeMax()));
		params.add(new BasicNameValuePair("content", partnerInfo.getContent()));
		params.add(new BasicNameValuePair("gender", partnerInfo.getGender()));
		params.add(new BasicNameValuePair("telphone", partnerInfo.getTelphone()));
		params.add(new BasicNameValuePair("notic", partnerInfo.getNotic()));
		String resultStr = HttpClientHelper.postResponse(url, params);
		// A null response is treated as a failure without being parsed.
		JSONObject jsonResult = resultStr == null ? null : new JSONObject(resultStr);
		if (jsonResult != null && jsonResult.getInt("resultCode") == 0) {
			// This changes the caller's PartnerInfo, so after message 5 it carries the id the
			// server assigned.
			partnerInfo.setActivityId(jsonResult.getString("result"));
			// Saved only after the server accepted it, so entries stored here always carry the
			// server's activity id.
			dao.saveOrUpdate(partnerInfo);
			activity.handler.sendEmptyMessage(5);
		} else {
			activity.handler.sendEmptyMessage(3);
		}
	}
}
