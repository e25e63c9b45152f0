/*
 * Logs a user in against the app's API service and reports the outcome to the activity's handler.
 * perform sends the credentials, the push user id and a device id as positional params in a GET.
 * On success it replaces the stored user with the returned one, links the device to the user and
 * loads the friend list, then posts message 0 with the UserInfo. A reply without result posts 1
 * with the server's errorMessage, and an exception while handling the reply posts 2 with the
 * exception message.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.vs.yc.SoleMark;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class UserLoginRunable extends BaseRunable {

    private UserInfoVO userInfoVO;
    private BaseDao dao;

    public UserLoginRunable(BaseActivity activity,UserInfoVO userInfoVO) {
        super(activity);
        this.userInfoVO = userInfoVO;
        dao = new BaseDaoImpl(activity);
    }


    @Override
    protected void perform() throws Exception {

        // Stays empty when the push service has no user id yet, so the fourth param is sent blank
        // rather than left out.
        String id="";
        if(ApplicationContext.getInstance().getPushBaiduUserId()!=null&&!""
                .equals(ApplicationContext.getInstance().getPushBaiduUserId())){
            id= ApplicationContext.getInstance().getPushBaiduUserId();
        }
        SoleMark sole = new SoleMark(activity);

            String requestURL =  "http://203.0.113.10/OctWisdom/api/apiService.action";

            //接口方法名
            requestURL +="?method=UserLogin";
            // Username and password are URL-encoded as UTF-8 so characters such as & or spaces
            // cannot split the query string.
            requestURL +="&params=" + URLEncoder.encode(userInfoVO.getUserName(), "UTF-8");
            requestURL +="&params=" + URLEncoder.encode(userInfoVO.getPassword(), "UTF-8");
            requestURL +="&params=" + "YOUR_APP_KEY";
            requestURL += "&params=" + id;


            // The request runs outside the try below, so a network failure throws out of perform
            // and the activity gets no message.
            String result = HttpClientHelper.getResponse(requestURL + "&params=" + sole.getCombinedId());
        Message msg = new Message();

        try{
            // 解析JOSN
            JSONObject jsonObject = new JSONObject(result);
            if(!jsonObject.isNull("result")){
                // 获取json对象 result
                jsonObject = jsonObject.getJSONObject("result");

                // 构造UserInfo
                UserInfo userInfo = new UserInfo();

                userInfo.setUserId(jsonObject.getString("userId"));
                userInfo.setUserName(jsonObject.getString("userName"));
                userInfo.setTokenKey(jsonObject.getString("tokenKey"));
                userInfo.setNickName(jsonObject.getString("nickName"));
                userInfo.setMobilePhone(jsonObject.getString("mobilePhone"));
                userInfo.setGender(jsonObject.getString("gender"));
                userInfo.setBelongCity(jsonObject.getString("belongCity"));
                userInfo.setUserImagePath(jsonObject.getString("userImagePath"));
                userInfo.setUserMood(jsonObject.getString("userMood"));
                userInfo.setLastTime(null);
                // birthday arrives as epoch milliseconds in a string and is formatted as
                // yyyy-MM-dd in the device's default time zone; "86400000" gives 1970-01-02 when
                // that zone is UTC.
                Date da = new Date(Long.valueOf(jsonObject.getString("birthday")));
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                userInfo.setBirthday(df.format(da));

                userInfo.setBelongCityName(jsonObject.getString("belongCityName"));

                // 删除表中所有记录
                dao.deleteAll(UserInfo.class);

                // 保存用户
                dao.saveOrUpdate(userInfo);

                // At this point the table holds only this user, because all rows were deleted
                // before saving. The device-link reply is ignored, but an exception from that call
                // lands in the catch and gives message 2 even though the user is already saved.
                String channelId= ApplicationContext.getInstance().getPushBaiduUserId();
                String url=  "http://203.0.113.10/OctWisdom/api/"
                        + "device/updateDeviceAction.action?userId="+ userInfo.getUserId();
                url +="&params="+channelId+"&params="+ "1";
                HttpClientHelper.getResponse(url);//更新user-deovice关联


                //下载好友列表
                GetGoodFriendListRunnable goodFriend=new GetGoodFriendListRunnable(activity,userInfo.getUserId(),userInfo.getTokenKey());
                // Runs the friend-list download on this thread, so it finishes before the success
                // message is sent; an exception from it also gives message 2.
                goodFriend.perform();



                //如果成功 msg.ojb为user信息
                msg.what = 0;
                msg.obj = userInfo;
            }else{//失败通知界面层
                msg.what = 1;
                msg.obj = jsonObject.getString("errorMessage");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            msg.what = 2;
            msg.obj = ex.getMessage();
        }

        activity.handler.sendMessage(msg);
    }

}
