/*
 * Fetches one page of sign-in entries for a facility from the API service and hands them to the
 * activity's handler. perform sends a GET whose three repeated params values are the facility id,
 * the page and the page size, in that order. It turns result.apiSignInLs into SigninMessageInfo
 * objects and posts the whole list as what 0. A network or JSON failure is thrown out of perform
 * before any message is sent.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.SigninMessageInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSigninMessageRunnable extends BaseRunable {

	private String facilityId;
	private String currentPage;
	private String lineSize;
	private List<SigninMessageInfo> signinLs;

	public GetSigninMessageRunnable(BaseActivity activity, String facilityId,
			String currentPage,String lineSize) {
		super(activity);
		this.facilityId = facilityId;
		this.currentPage = currentPage;
		this.lineSize = lineSize;
	}

	@Override
	protected void perform() throws Exception {
		// The three params values are positional, so changing the order of facilityId, currentPage
		// and lineSize changes what the server receives.
		String baseUrl = "/api/apiService.action";
		String url = "http://203.0.113.10/OctWisdom" + baseUrl
				+"?method=respondentSignIn" 
				+ "&params=" + facilityId
				+ "&params="+ currentPage
				+ "&params="+ lineSize;
		String result = HttpClientHelper.getResponse(url);
		JSONObject json = new JSONObject(result).getJSONObject("result");
		JSONArray jsonArrayLs = json.getJSONArray("apiSignInLs");
		// A new list is built on each run, so an empty apiSignInLs still posts what 0 with an
		// empty list.
		signinLs = new ArrayList<SigninMessageInfo>();
		for (int i = 0; i < jsonArrayLs.length(); i++) {
			JSONObject temp = (JSONObject) jsonArrayLs.get(i);
			SigninMessageInfo signinMessageInfo = new SigninMessageInfo();
			signinMessageInfo.setFacilityId(temp.getString("facilityId"));
			signinMessageInfo.setLastModifyTime(temp
					.getString("lastModifyTime"));
			// averageSource is read from the enclosing result object rather than from the entry,
			// so every item on one page carries the same value.
			signinMessageInfo.setAverageSource(json.getString("averageSource"));
			signinMessageInfo.setSigninContext(temp.getString("signinContext"));
			signinMessageInfo.setSigninFavour(temp.getString("signinFavour"));
			signinMessageInfo.setSigninId(temp.getString("signinId"));
			signinMessageInfo.setSigninPlatform(temp
					.getString("signinPlatform"));
			signinMessageInfo.setHeadPath(temp.getString("headPath"));
			signinMessageInfo.setSigninTime(temp.getString("signinTime"));
			signinMessageInfo.setStatus(temp.getString("status"));
			signinMessageInfo.setUserName(temp.getString("userName"));
			signinMessageInfo.setUserinfoId(temp.getString("userinfoId"));
			signinMessageInfo.setAttachmentPath(temp.getString("attachmentPath"));
			// getString throws if any of these keys is missing from an entry, which aborts the
			// whole page instead of skipping that one entry.
			signinMessageInfo.setRowCount(temp.getString("rowCount"));
			signinLs.add(signinMessageInfo);
		}
		Message message = new Message();
		message.obj = signinLs;
		message.what = 0;
		activity.handler.sendMessage(message);
	}

}
