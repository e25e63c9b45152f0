package com.torderex.mobile.happyvalley.yc.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.happyvalley.yc.apiprocess.ReadChatRecordRunable;
import com.torderex.mobile.happyvalley.yc.dao.PushInfo;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets each line of the push socket (extra "message", JSON). A line with a pushTitle is saved as an
 * unread PushInfo and announced with the broadcast "action"; any other line means new chat records.
 */
public class OctReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject obj = new JSONObject(intent.getStringExtra("message"));
			if (obj.has("pushTitle")) {
				PushInfo pushInfo = new PushInfo();
				pushInfo.setPushId(obj.getString("pushId"));
				pushInfo.setPushTitle(obj.getString("pushTitle"));
				pushInfo.setPushContent(obj.getString("pushContent"));
				pushInfo.setCreateTime(obj.getString("createTime"));
				pushInfo.setIsRead("f");
				new BaseDaoImpl(context).save(pushInfo);
				context.sendBroadcast(new Intent("action"));
			} else {
				ThreadPoolUtils.execute(new ReadChatRecordRunable(null, context));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
