/*
 * Posts a Weibo status with an optional picture through the upload endpoint, using the message,
 * token and coordinates from the ShareMessageVO. Unlike the text-only sender, it posts no message
 * to the activity's handler, whatever the outcome.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess.sina.api;

import com.torderex.mobile.happyvalley.yc.apiprocess.share.ShareMessageVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SendSinaPhotoMessageRunable extends BaseRunable {
    private ShareMessageVO shareMessageVO;

    public SendSinaPhotoMessageRunable(BaseActivity activity,ShareMessageVO shareMessageVO) {
        super(activity);
        this.shareMessageVO=shareMessageVO;
    }

    @Override
    protected void perform() throws Exception {
         String url = "https://upload.api.weibo.com/2/statuses/upload.json";
        // Values are typed as Object because the picture goes in as a File while the other entries
        // are strings.
        Map<String,Object> parame = new HashMap<String, Object>();
        parame.put("status",shareMessageVO.getMessage());
        parame.put("source", "YOUR_SINA_APP_KEY");
        parame.put("access_token",shareMessageVO.getToken());
        if(shareMessageVO.getLat()!=null) {
            parame.put("lat",shareMessageVO.getLat());
        }
        if(shareMessageVO.getLon()!=null){
            parame.put("long",shareMessageVO.getLon());
        }
        // With no file path the pic entry is left out, and only the text fields are uploaded.
        if(shareMessageVO.getFilePath()!=null){
            parame.put("pic",new File(shareMessageVO.getFilePath()));
        }
        HttpClientHelper.uploadFile(url, parame);
    }
}
