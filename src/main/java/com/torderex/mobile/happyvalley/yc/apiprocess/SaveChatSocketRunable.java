/*
 * Sends one chat message to the server on a worker thread, records it locally and reports the
 * outcome to the activity's handler. perform builds a form POST from the current user's id and
 * token and the ChatInfo, addressing either a receiver or a room. Attachment type "1" carries text
 * and coordinates; any other type first uploads the attached file and sends the returned server
 * path. On success the message is saved with its local file path and sender details. The
 * conversation's ChatListInfo row, keyed objectType_objectId, is then created or refreshed with
 * the last message and time.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.yc.dao.ChatInfo;
import com.torderex.mobile.happyvalley.yc.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.yc.dao.ChatRoomInfo;
import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 发送消息
 *
 */
public class SaveChatSocketRunable extends BaseRunable{
	private ChatInfo chatInfo;
	/**
	 * objectType "1" marks a friend conversation; any other value is read as a chat room when a
	 * list row has to be created.
	 */
	private String objectType;
	private String objectId;
	private ClientSocketContext clientSocketContext;
	private BaseDao dao;
	public SaveChatSocketRunable(BaseActivity activity, ChatInfo chatInfo,
			String objectType, String objectId) {
		super(activity);
		this.chatInfo = chatInfo;
		this.objectId=objectId;
		this.objectType=objectType;
		// If getCurrentInstance throws GenericException, the trace is printed, the field stays
		// null and construction carries on.
		try {
			this.clientSocketContext = ClientSocketContext.getCurrentInstance();
		} catch (GenericException e) {
			e.printStackTrace();
		}
		// One dao built from the activity serves every local load and save in perform.
		this.dao=new BaseDaoImpl(activity);
	}

	@Override
	protected void perform() throws Exception {
		UserInfo currentUser = activity.getBaseActivityApplicationContext().getCurrentUser();
		
		String url="http://203.0.113.10/service/api/chat/saveChatRecordAction.action";
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId",currentUser.getUserId()));
		params.add(new BasicNameValuePair("tokenKey",currentUser.getTokenKey()));
		// A null roomId, or the text "null" in any letter case, means a one-to-one chat, so the
		// receiver is addressed. The null test runs first, so toLowerCase is never called on null.
		if(chatInfo.getRoomId()==null||"null".equals(chatInfo.getRoomId().toLowerCase())){
			params.add(new BasicNameValuePair("receiverId",chatInfo.getReceiverId()));
		}else{
			//roomId当前聊天所在群聊的id
			params.add(new BasicNameValuePair("roomId",chatInfo.getRoomId()));
		}
		params.add(new BasicNameValuePair("attachmentType",chatInfo.getAttachmentType()));
		// Kept before the upload because the upload overwrites the attachment path with the server
		// path, and the local path is put back after a successful save.
		String localFile=chatInfo.getAttachmentPath();
		if("1".equals(chatInfo.getAttachmentType())){
			params.add(new BasicNameValuePair("chatContent",chatInfo.getContent()));
			params.add(new BasicNameValuePair("geographyX",chatInfo.getLocationX()));
			params.add(new BasicNameValuePair("geographyY",chatInfo.getLocationY()));
		}else{
			//本地存储聊天文件
			//当聊天类型为图片或音频时，上传到服务器保存，将文件的网络地址存入本地数据库
			String uploadUrl="http://203.0.113.10/service/api/ApiUploadFileAction.action";
			File file=new File(localFile);
			String result=HttpClientHelper.uploadFile(file, uploadUrl);
			// When the upload returns null, no attachmentPath is sent, but the post still goes
			// ahead.
			if(result!=null){
				JSONObject obj=new JSONObject(result);
				String resString=obj.getString("result");
				chatInfo.setAttachmentPath(resString);
				params.add(new BasicNameValuePair("attachmentPath",resString));
			}
		}
		String resultStr = HttpClientHelper.postResponse(url,params);
		JSONObject jsonResult = new JSONObject(resultStr);
		int resultCode = jsonResult.getInt("resultCode");
		// resultCode -1 ends with message -14 and nothing stored. Otherwise result holds the new
		// chat id, and an id of "-1" ends with message 2.
		if(resultCode==-1){
			activity.handler.sendEmptyMessage(-14);
		}else{
			String chatId=jsonResult.getString("result");
			if("-1".equals(chatId)){
				activity.handler.sendEmptyMessage(2);
			}else{
				//当聊天类型为图片或音频时，上传到服务器保存，将文件的本地地址存入本地数据库
				chatInfo.setAttachmentPath(localFile);
				chatInfo.setSenderId(currentUser.getUserId());
				chatInfo.setSenderName(currentUser.getNickName());
				chatInfo.setChatId(chatId);
				// The creation time is the device clock in milliseconds, as a string.
				chatInfo.setCreateTime(String.valueOf(System.currentTimeMillis()));
				chatInfo.setUserHeadPath(currentUser.getUserImagePath());
				dao.save(chatInfo);
				// The key joins type and id, e.g. type "1" and id "42" give "1_42". A new row gets
				// the same key below, so later loads find it.
				ChatListInfo chatListInfo = (ChatListInfo)dao.load(ChatListInfo.class, objectType+"_"+objectId);
				if(chatListInfo==null){
					chatListInfo=new ChatListInfo();
					String objectName="";
					// A friend's name prefers a non-empty note name over the nickname. The friend
					// or room record must already exist locally, or the getter call fails.
					if("1".equals(objectType)){
						GoodFriendInfo friendInfo=(GoodFriendInfo)dao.load(GoodFriendInfo.class, objectId);
						objectName=friendInfo.getNoteName();
						if(objectName==null||objectName.length()<1){
							objectName=friendInfo.getNickName();
						}
						chatListInfo.setPhotoPath1(friendInfo.getAdsPath());
					}else{
						ChatRoomInfo roomInfo=(ChatRoomInfo)dao.load(ChatRoomInfo.class, objectId);
						objectName=roomInfo.getRoomName();
					}
					chatListInfo.setChatListId(objectType+"_"+objectId);
					chatListInfo.setObjectId(objectId);
					chatListInfo.setObjectType(objectType);
					chatListInfo.setObjectName(objectName);
				}
				// Runs for new and existing rows alike. Type "2" swaps the preview for a fixed
				// voice label in place of the content.
				chatListInfo.setLastMessage(chatInfo.getContent());
				if("2".equals(chatInfo.getAttachmentType())){
					chatListInfo.setLastMessage("(语音)");
				}
				chatListInfo.setLastUpdateTime(String.valueOf(System.currentTimeMillis()));
				dao.saveOrUpdate(chatListInfo);
				// what 1 carries the ChatInfo, which now holds the chat id, sender fields and
				// local path.
				Message msg=new Message();
				msg.obj=chatInfo;
				msg.what=1;
				activity.handler.sendMessage(msg);
			}
		}
	}

}
