/*
 * Posts a text status to Weibo's statuses/update endpoint with the message and access token from
 * the ShareMessageVO, then sends -12 to the activity's handler.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess.sina.api;

import com.torderex.mobile.happyvalley.yc.apiprocess.share.ShareMessageVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

public class SendSinaMessageRunable extends BaseRunable {
    private ShareMessageVO shareMessageVO;


    public SendSinaMessageRunable(BaseActivity activity,ShareMessageVO sinaVO) {
        super(activity);
        this.shareMessageVO=sinaVO;
    }

    @Override
    protected void perform() throws Exception {
        String url = "https://api.weibo.com/2/statuses/update.json";
        Map<String, String> parame = new HashMap<String, String>();
        parame.put("status",shareMessageVO.getMessage());
        parame.put("source", "YOUR_SINA_APP_KEY");
        parame.put("access_token",shareMessageVO.getToken());
        // Coordinates are optional: each one is added only when set, and longitude goes under the
        // key "long".
        if(shareMessageVO.getLat()!=null) {
            parame.put("lat",shareMessageVO.getLat());
        }
        if(shareMessageVO.getLon()!=null){
            parame.put("long",shareMessageVO.getLon());
        }

        HttpClientHelper.postResponse(url, parame);
        // Sent without reading the reply, so -12 only means the post call returned without
        // throwing.
        activity.handler.sendEmptyMessage(-12);
    }
}
