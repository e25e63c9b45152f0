/*
 * Posts a password change and reports the outcome through the activity's handler. Four unnamed
 * params values go in a fixed order: the check flag, the account, the old password, then the new
 * password. No user id or token is sent.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 调用接口，实现密码修改
 *
 */
public class ToChangePasswordRunable extends BaseRunable {

	private String userAccount;
	private String OldPassword;
	private String newPassword;
	private String needtestps;
	public ToChangePasswordRunable(BaseActivity activity,String needTestPs,String userAccount,String OldPassword,String newPassword) {
		super(activity);
		needtestps=needTestPs;
		this.userAccount=userAccount;
		this.OldPassword=OldPassword;
		this.newPassword=newPassword;
	}

	@Override
	protected void perform() throws Exception {
		List<NameValuePair> parame=new ArrayList<NameValuePair>();
		parame.add(new BasicNameValuePair("params",needtestps));
		parame.add(new BasicNameValuePair("params",userAccount));
		parame.add(new BasicNameValuePair("params", OldPassword));
		parame.add(new BasicNameValuePair("params", newPassword));
		String url="http://203.0.113.10/service/api/user/updateUserPasswordAction.action";
		String feedbackString=HttpClientHelper.postResponse(url, parame);
		// A response without a result key makes getString throw, so no message reaches the
		// handler.
		JSONObject object=new JSONObject(feedbackString);
		String result=object.getString("result");
		Message msg=new Message();
		// "-1" gives what 3 and "-2" gives 4. Because equals(null) is false for any String, every
		// other result string gives 2.
		if(result.equals("-1")){
			//修改失败
			msg.what = 3;
		}
		else if(result.equals("-2")){
			//新密码与原密码相同
			msg.what = 4;
		}else if(!result.equals(null)){
			//修改成功
			msg.what = 2;
		}
		activity.handler.sendMessage(msg);
	}

}
