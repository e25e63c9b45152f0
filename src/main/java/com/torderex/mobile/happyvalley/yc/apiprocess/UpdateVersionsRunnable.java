/*
 * Asks the version service for the latest app release and hands it to the activity. perform posts
 * one fixed parameter and copies versionLatest, versionLatestTime and versionPath from the reply's
 * result object into an ApkVersionsInfo. It then sends that object as message 0 in obj. A failed
 * request, or a reply missing any of these keys, throws out of perform, so no message is sent.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.ApkVersionsInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 检查用户更新版本
 */
public class UpdateVersionsRunnable extends BaseRunable {

	public UpdateVersionsRunnable(BaseActivity activity) {
		super(activity);
        this.activity=activity;
	}

    /**
     * This class's own reference to the activity, set in the constructor and used to reach its
     * handler.
     */
    private BaseActivity activity;
	@Override
	protected void perform() throws Exception {

		String url = "http://203.0.113.10/OctWisdom/api/" + "version/checkLatestVersionAction.action";
		
        // 构造参数列表
        List<NameValuePair> parame = new ArrayList<NameValuePair>();
        parame.add(new BasicNameValuePair("params","1"));

		String resultStr = HttpClientHelper.postResponse(url,parame);

        JSONObject temp = new JSONObject(resultStr).getJSONObject("result");
        ApkVersionsInfo apkInfo = new ApkVersionsInfo();
        apkInfo.setVersionLatest(temp.getString("versionLatest"));
        apkInfo.setVersionLatestTime(temp.getString("versionLatestTime"));
        apkInfo.setVersionPath(temp.getString("versionPath"));
        Message msg=new Message();
        msg.obj=apkInfo;
        msg.what=0;
        activity.handler.sendMessage(msg);
	}

}
