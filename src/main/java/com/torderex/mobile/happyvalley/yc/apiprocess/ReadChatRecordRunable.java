/*
 * Pulls pending chat records for the logged-in user, stores each one locally and keeps the
 * conversation list current. It then alerts with the notification sound, a broadcast and handler
 * message 20. Each record is saved as unread, and a voice attachment is downloaded first so the
 * stored path is local. The matching ChatListInfo row, keyed objectType_objectId, is created if
 * absent and then updated with the latest message; a friend or room row is created on demand for a
 * new conversation. With no login, or no records from the server, nothing is stored and no alert
 * is raised.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.torderex.mobile.happyvalley.yc.dao.ChatInfo;
import com.torderex.mobile.happyvalley.yc.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.yc.dao.ChatRoomInfo;
import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadChatRecordRunable extends BaseRunable {

	private BaseDao dao;
	private Context context;

	public ReadChatRecordRunable(BaseActivity activity, Context context) {
		super(activity);
		this.context = context;
		dao = new BaseDaoImpl(context);
	}

	@Override
	protected void perform() throws Exception {
		// Without a login there is no userId or tokenKey to send, so the whole run is skipped.
		boolean isLogin = ApplicationContext.getInstance().isLogin();
		if (isLogin) {

			UserInfo userInfo = ApplicationContext.getInstance()
					.getCurrentUser();
			// 表示已经登陆

			String baseUrl = "/api/chat/readChatRecordAction.action";
			String url = "http://203.0.113.10/OctWisdom" + baseUrl + "?userId="
					+ userInfo.getUserId() + "&tokenKey="
					+ userInfo.getTokenKey();
			String resultStr = HttpClientHelper.getResponse(url);
			JSONObject jsonResult = new JSONObject(resultStr);
			JSONArray jsonArray = jsonResult.getJSONArray("result");
			int length = jsonArray.length();
			// An empty array returns early, so a poll with nothing new produces no sound, no
			// broadcast and no message 20.
			if (length >= 1) {
				for (int i = 0; i < length; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setUserHeadPath(json.getString("absPath"));
					chatInfo.setAttachmentPath(json
							.getString("attachmentPath"));
					chatInfo.setAttachmentType(json
							.getString("attachmentType"));
					chatInfo.setContent(json.getString("chatContent"));
					chatInfo.setChatId(json.getString("chatId"));
					chatInfo.setCreateTime(json.getString("createTime"));
					chatInfo.setLocationX(json.getString("geographyX"));
					chatInfo.setLocationY(json.getString("geographyY"));
					chatInfo.setReceiverId(json.getString("receiverId"));
					chatInfo.setReceiverName(json.getString("receiverName"));
					chatInfo.setRoomId(json.getString("roomId"));
					// Every incoming record starts out unread, marked "f".
					chatInfo.setRead("f");
					chatInfo.setSenderId(json.getString("senderId"));
					chatInfo.setSenderName(json.getString("senderName"));
					String pinyinSender = json.getString("pinyinSender");
					// For attachmentType "2" the file is downloaded into record/ under the app
					// storage directory. attachmentPath is replaced by the returned local path
					// before saving, so stored records point at local files.
					if ("2".equals(chatInfo.getAttachmentType())) {
						String storageDirectory = ToolsUtils
								.getStorageDirectory(context);
						String filePath = storageDirectory + "record/";
						filePath = HttpClientHelper.downloadFile(
								context,
								filePath,
								"http://203.0.113.10/OctWisdom" + "/fileattach/"
										+ chatInfo.getAttachmentPath());
						chatInfo.setAttachmentPath(filePath);
					}
					dao.save(chatInfo);

					// 更新消息列表
					String objectType = "1";
					// Direct messages are keyed by sender, and a record with a roomId is keyed by
					// room. A roomId that is null or the text "null" in any case, for example
					// "NULL", gives "1_" plus the sender id; a roomId of 42 gives "2_42".
					String objectId = chatInfo.getSenderId();
					if (chatInfo.getRoomId() == null
							|| "null".equals(chatInfo.getRoomId()
									.toLowerCase())) {

					} else {
						objectType = "2";
						objectId = chatInfo.getRoomId();
					}

					// Loading by this composite key finds an existing conversation. Only a new one
					// gets its id, object fields and name set, so an existing row keeps its name
					// and photo.
					ChatListInfo chatListInfo = (ChatListInfo) dao.load(
							ChatListInfo.class, objectType + "_" + objectId);
					if (chatListInfo == null) {
						chatListInfo = new ChatListInfo();
						String objectName = null;
						if ("1".equals(objectType)) {
							// 用户
							GoodFriendInfo friendInfo = (GoodFriendInfo) dao
									.load(GoodFriendInfo.class, objectId);
							// A sender not yet stored as a friend is saved from the message's
							// sender name, head path and pinyin, so later lookups find it.
							if (friendInfo == null) {
								friendInfo = new GoodFriendInfo();
								friendInfo.setUserId(objectId);
								friendInfo.setNickName(chatInfo.getSenderName());
								friendInfo.setAdsPath(chatInfo
										.getUserHeadPath());
								friendInfo.setPinYin(pinyinSender);
								dao.save(friendInfo);
							}
							// The display name prefers noteName and falls back to nickName when
							// noteName is null or empty. A friend just created here has no
							// noteName, so its nickname is used.
							objectName = friendInfo.getNoteName();
							if (objectName == null || objectName.length() < 1) {// 昵称
								objectName = friendInfo.getNickName();
							}
							chatListInfo.setPhotoPath1(friendInfo.getAdsPath());
						} else {
							// room
							chatListInfo.setPhotoPath1(chatInfo
									.getUserHeadPath());
							ChatRoomInfo chatRoomInfo = (ChatRoomInfo) dao
									.load(ChatRoomInfo.class, objectId);
							if (chatRoomInfo == null) {
								chatRoomInfo = new ChatRoomInfo();
								chatRoomInfo.setRoomId(objectId);
								// A room seen for the first time is stored with a fixed default
								// name, which then becomes the conversation name.
								chatRoomInfo.setRoomName("多人聊天");
								dao.save(chatRoomInfo);
							}
							objectName = chatRoomInfo.getRoomName();
						}

						chatListInfo.setChatListId(objectType + "_" + objectId);
						chatListInfo.setObjectId(objectId);
						chatListInfo.setObjectType(objectType);
						chatListInfo.setObjectName(objectName);
					}
					// Records are handled in array order, so when several belong to one
					// conversation the last one's content and time remain. A voice record shows
					// the placeholder text instead of its content.
					chatListInfo.setLastMessage(chatInfo.getContent());
					if ("2".equals(chatInfo.getAttachmentType())) {
						chatListInfo.setLastMessage("(语音)");
					}
					chatListInfo.setLastUpdateTime(String.valueOf(System
							.currentTimeMillis()));
					chatListInfo.setIsread("f");
					dao.saveOrUpdate(chatListInfo);
				}
			} else {
				// 没有任何聊天记录
				return;
			}

			// 广播
			Intent i = new Intent("acvtion");

			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// The player is released in its completion listener, and prepare runs synchronously on
			// this worker thread before start.
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(context, alert);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The broadcast uses the action string "acvtion", and only receivers registered for
			// that exact string get it.
			context.sendBroadcast(i);

			// activity may be null, so message 20 is sent only when one was supplied.
			if (activity != null) {
				activity.handler.sendEmptyMessage(20);
			}
		}
	}
}
