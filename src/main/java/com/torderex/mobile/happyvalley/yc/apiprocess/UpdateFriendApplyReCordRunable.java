/*
 * Tells the server that a friend request has been read and, if that succeeds, marks the stored
 * FriendApplyRecord with the same id as read. The request is a GET with the current user's id and
 * token in the query string. A failure is reported to the activity as message -14, while success
 * is only written to the local database and posts no message.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import com.torderex.mobile.happyvalley.yc.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONObject;

/**
 * 修改消息为已读
 */
public class UpdateFriendApplyReCordRunable extends BaseRunable {

    private String requestId;
    private BaseDao dao;
    public UpdateFriendApplyReCordRunable(BaseActivity activity,String requestId){
        super(activity);
        this.requestId=requestId;
        dao=new BaseDaoImpl(activity);
    }

    @Override
    protected void perform() throws Exception {

        UserInfo currentUser=this.activity.getBaseActivityApplicationContext().getCurrentUser();
        String apiUrl = "http://203.0.113.10/OctWisdom/api/"
                + "user/updateUserRequestListAction.action?";
        // The current user must already be set on the application context before perform runs,
        // since its id and token are read here.
        apiUrl += "userId=" + currentUser.userId;
        apiUrl += "&tokenKey=" + currentUser.getTokenKey();
        apiUrl += "&params="+requestId;

        String resultStr = HttpClientHelper.getResponse(apiUrl);
        JSONObject jsonObject = new JSONObject(resultStr);
        int resultCode = jsonObject.getInt("resultCode");
        // 如果更新失败
        if(resultCode == -1){
            activity.handler.sendEmptyMessage(-14);
        }
        else{
            // 更新成功则将数据库中该条记录标为已读
            FriendApplyRecord record = (FriendApplyRecord) dao.load(FriendApplyRecord.class,requestId);
            record.setRequestIsRead("1");
            dao.saveOrUpdate(record);
        }
    }
}
