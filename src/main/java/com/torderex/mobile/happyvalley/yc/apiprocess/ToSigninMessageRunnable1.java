/*
 * Sends a sign-in to the app's API service as a form POST and tells the activity's handler when
 * the server rejects it under the once-per-hour rule. The constructor only stores the values.
 * perform builds the parameter list, posts it, reads errorMessage from the JSON reply and
 * re-enables signing in on the shared application context. Any network or JSON failure propagates
 * out of perform before that flag is reset.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ToSigninMessageRunnable1 extends BaseRunable {

    // 消息内容相关
    private String senderUserId;      // 发送用户ID
    private String sendMessage;            // 消息内容
    private String fraction;               // 签到分数
    private String facilityId;             // 设备ID
    private String tokenKey;
    private String filePath;               // 图片地址
    /**
     * Kept here so perform can reach the activity's handler.
     */
    private BaseActivity activity;

    public ToSigninMessageRunnable1(BaseActivity activity,
                                    String senderUserId, String sendMessage,
                                    String fraction, String facilityId,
                                    String tokenKey, String filePath) {
        super(activity);

        this.senderUserId = senderUserId;
        this.sendMessage = sendMessage;
        this.fraction = fraction;
        this.facilityId = facilityId;
        this.tokenKey = tokenKey;
        this.filePath = filePath;
        this.activity = activity;
    }

    @Override
    protected void perform() throws Exception {
        String url = "http://203.0.113.10/OctWisdom/api/apiService.action";

        // 构造参数列表
        List<NameValuePair> parame = new ArrayList<NameValuePair>();
        // Every value after the method goes under the same name "params", so only its position in
        // the list tells it apart; keep this order when adding or moving values.
        parame.add(new BasicNameValuePair("method","saveSignIn"));
        parame.add(new BasicNameValuePair("params",senderUserId));
        parame.add(new BasicNameValuePair("params",sendMessage));
        parame.add(new BasicNameValuePair("params",fraction));
        parame.add(new BasicNameValuePair("params",facilityId));
        parame.add(new BasicNameValuePair("params",tokenKey));

        // When no path is given, an empty sixth value is still added, so the parameter count stays
        // the same.
        if (filePath != null && "" != filePath){
            parame.add(new BasicNameValuePair("params", filePath));
        }else {
            parame.add(new BasicNameValuePair("params", ""));
        }
        String result = HttpClientHelper.postResponse(url, parame);


        JSONObject resultJson = new JSONObject(result);
        // getString throws if the reply lacks errorMessage, and then the flag reset below is
        // skipped.
        String errorMessage=resultJson.getString("errorMessage");
        Message msg = new Message();
        msg.what = 0;



        // Set whether or not the sign-in was accepted, so the user can try again after any parsed
        // reply.
        ApplicationContext.setCanSign(true);
        if("一小时之内只能签到一次".equals(errorMessage)){
            this.activity.handler.sendMessage(msg);
        }
    }



}
