/*
 * Uploads a local image file to the server and reports the outcome to the activity's handler as
 * exactly one message.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;
import android.util.Log;

import com.torderex.mobile.happyvalley.yc.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.io.File;

import org.json.JSONObject;

/**
 * 从SD卡中获取要传递的个人图片并传到server上
 *
 */
public class SendUserPhotoRunable extends BaseRunable{
	private PartnerInfo partnerInfo;
	private String path;
	public SendUserPhotoRunable(BaseActivity activity,String path) {
		super(activity);
		this.path=path;
	}

	@Override
	protected void perform() throws Exception {
		String url="http://203.0.113.10/service/api/ApiUploadFileAction.action";
		File file=new File(path);
		String result=HttpClientHelper.uploadFile(file, url);
		// String.valueOf lets a null result be logged as "null" instead of failing.
		Log.v("SendUserPhotoRunable", String.valueOf(result));
		Message message=new Message();
		// There are three outcomes. what 2 carries the returned server path as obj. what 3 means
		// the JSON's result is null or absent, as isNull covers both. what 6 means the upload
		// itself returned null.
		if(result!=null){
			JSONObject obj=new JSONObject(result);
			String resString=obj.isNull("result")?null:obj.getString("result");
			if(resString!=null){
				message.what=2;
				message.obj=resString;
			}else{
				message.what=3;
			}
		}else{
			message.what=6;
		}
		activity.handler.sendMessage(message);
	}
}
