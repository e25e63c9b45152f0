/*
 * Runs the app's API runnables directly on the test thread against a fresh local park server. A
 * Screen activity's handler records every message they send. Each check looks at the message code
 * (what), its payload, rows the call wrote to the app's SQLite database, or the server's recorded
 * state through state() and last(). setUp logs in through UserLoginRunable and stores the user in
 * ApplicationContext, so later calls carry its token. expire() replaces that token locally, so a
 * test can see how each call reports a refused request.
 */
package com.torderex.mobile.happyvalley.yc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.torderex.mobile.happyvalley.yc.TestSupport;
import com.torderex.mobile.happyvalley.yc.activity.listAdapt.vo.DownloadViewHolder;
import com.torderex.mobile.happyvalley.yc.apiprocess.*;
import com.torderex.mobile.happyvalley.yc.apiprocess.share.ShareMessageVO;
import com.torderex.mobile.happyvalley.yc.apiprocess.sina.api.SendSinaPhotoMessageRunable;
import com.torderex.mobile.happyvalley.yc.dao.ChatInfo;
import com.torderex.mobile.happyvalley.yc.dao.DatabaseHelper;
import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.vs.yc.SoleMark;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parkserver.ParkServer;

/** The API calls no screen starts, each run from a screen against the park server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {

	/** A screen whose handler keeps every message. */
	public static class Screen extends BaseActivity {
		/**
		 * The handler adds to this list on the main looper. run() clears it before each call.
		 */
		public final List<Message> got = new ArrayList<Message>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Replaces the handler that BaseActivity sets up, after super.onCreate, so the
			// recording one is the handler the runnables post to.
			handler = new BaseHandler(this) {
				@Override
				protected void processMessage(Message msg) {
					// A copy is kept because Android recycles a Message once its dispatch returns.
					// Keeping the original would leave its fields reset.
					got.add(Message.obtain(msg));
				}
			};
		}
	}

	private ParkServer server;
	private Screen screen;
	/**
	 * expire() changes this object's token, and later calls in the same test are then refused.
	 */
	private UserInfo user;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		screen = Robolectric.buildActivity(Screen.class).setup().get();
		// Logs in as the seeded account with user id "1", which most tests act as.
		user = login("13800138000", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private UserInfo login(String name, String password) {
		UserInfoVO vo = new UserInfoVO();
		vo.setUserName(name);
		vo.setPassword(password);
		// A successful login message carries the UserInfo as its obj.
		UserInfo u = (UserInfo) run(new UserLoginRunable(screen, vo)).obj;
		ApplicationContext.getInstance().setCurrentUser(u);
		return u;
	}

	/** Runs the call as the pool would and returns the last message it sent, or null. */
	private Message run(Runnable call) {
		// Clearing first makes the returned message, and screen.got, reflect only this call.
		screen.got.clear();
		// Runs on the test thread instead of the app's pool. The messages it posts wait on the
		// main looper until the next line idles it.
		call.run();
		shadowOf(Looper.getMainLooper()).idle();
		// The last message is returned because some calls send several. GetSingleFriendRunnable,
		// for example, sends the friend first and the share list last.
		return screen.got.isEmpty() ? null : screen.got.get(screen.got.size() - 1);
	}

	private int code(Runnable call) {
		// Expects the call to have sent at least one message.
		return run(call).what;
	}

	/** First column of the first row, or null. */
	private String db(String sql) {
		Cursor c = new DatabaseHelper(screen).getReadableDatabase().rawQuery(sql, null);
		// An empty result gives null. count(*) always returns a row, so count checks see "0"
		// rather than null.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	private JSONArray state(String list) throws Exception {
		return server.state().getJSONArray(list);
	}

	private JSONObject last(String list) throws Exception {
		// Fetches the server state twice: once for the length and once for the element.
		return state(list).getJSONObject(state(list).length() - 1);
	}

	private void expire() {
		// Changes the token only on the client, so the server sees a token it does not know.
		user.setTokenKey("expired");
	}

	private GoodFriendInfo friend(String id, String name) {
		GoodFriendInfo f = new GoodFriendInfo();
		f.setUserId(id);
		f.setNickName(name);
		// The picture path is built from the id: "2" gives "user/2.png".
		f.setAdsPath("user/" + id + ".png");
		// saveOrUpdate lets a test call friend() twice with the same id without adding a second
		// row.
		new BaseDaoImpl(screen).saveOrUpdate(f);
		return f;
	}

	@Test
	public void friendCircle() throws Exception {
		String now = String.valueOf(System.currentTimeMillis());
		// With only the first argument set to the current time, the list loads with code 0 and
		// stores two shares.
		assertEquals(0, code(new GetFriendCircleListRunnable(screen, now, null, null)));
		assertEquals("2", db("select count(*) from FriendCircleInfo"));
		assertEquals("小李", db("select nickName from CallUserInfo where callId='1_2'"));
		assertEquals("1718000200000", db("select shareLastTime from UserInfo where userId='1'"));

		// Reply type "2" with empty content is a like; type "1" with content is a text reply. Both
		// report code 2.
		assertEquals(2, code(new FriendReplyRunnable(screen, "2", "2", "", "", "小李")));
		assertEquals(2, code(new FriendReplyRunnable(screen, "2", "1", "好看", "", "小李")));
		// The columns are joined with || in SQL, so one assertion compares all three.
		assertEquals("1|true|1", db("select greatCount||'|'||alreadyGreat||'|'||visitCount from FriendCircleInfo where shareId='2'"));
		Message m = run(new GetAllFriendReplyRunnable(screen, "4", "2", "1", "10"));
		assertEquals(6, m.what);
		assertEquals(List.of("2", "4"), m.obj);
		assertEquals("好看", db("select content from FriendReplyInfo where replyTypeId='1' and nickName='游客小王'"));
		// A fresh list fetch keeps one like and one visit on share "2", now as the server reports
		// them.
		run(new GetFriendCircleListRunnable(screen, now, null, null));
		assertEquals("1|1", db("select greatCount||'|'||visitCount from FriendCircleInfo where shareId='2'"));
	}

	@Test
	public void friendCircleEnds() throws Exception {
		// Different combinations of the three time arguments end the list with codes 4, 0 and 5.
		// The expected values come from the seeded shares.
		assertEquals(4, code(new GetFriendCircleListRunnable(screen, "1718000300000", "1718000200000", null)));
		assertEquals(0, code(new GetFriendCircleListRunnable(screen, null, null, "1718000200000")));
		assertEquals(5, code(new GetFriendCircleListRunnable(screen, null, null, "1718000300000")));
		expire();
		// With the token expired, the list call reports -14.
		assertEquals(-14, code(new GetFriendCircleListRunnable(screen, "1718000300000", null, null)));
		// The like is refused with code 5 and the stored like count stays 0.
		assertEquals(5, code(new FriendReplyRunnable(screen, "2", "2", "", "", "小李")));
		assertEquals("0", db("select greatCount from FriendCircleInfo where shareId='2'"));
		assertEquals(-1, code(new GetAllFriendReplyRunnable(screen, "0", "2", "1", "10")));
		assertNull(db("select replyId from FriendReplyInfo"));
		assertEquals(0, state("replies").length());
	}

	@Test
	public void chat() throws Exception {
		friend("2", "小李");
		ChatInfo chat = new ChatInfo();
		chat.setReceiverId("2");
		chat.setAttachmentType("1");
		chat.setContent("你好");
		assertEquals(1, code(new SaveChatSocketRunable(screen, chat, "1", "2")));
		String chatId = last("chats").getString("chatId");
		// The server records the text and marks the receiver, user "2", as unread.
		assertEquals("你好|2", last("chats").getString("chatContent") + "|" + last("chats").getJSONArray("unread").get(0));
		assertEquals("你好", db("select content from ChatInfo where chatId='" + chatId + "'"));
		assertEquals("小李|你好", db("select objectName||'|'||lastMessage from ChatListInfo where chatListId='1_2'"));

		Map<String, GoodFriendInfo> friends = new HashMap<String, GoodFriendInfo>();
		friends.put("2", friend("2", "小李"));
		Message m = run(new CreateChatRoomRunable(screen, friends));
		String roomId = (String) m.obj;
		// Creating a room reports code 1 and carries the new room id in obj.
		assertEquals(1, m.what);
		assertEquals("多人聊天", db("select objectName from ChatListInfo where chatListId='2_" + roomId + "'"));
		friends.put("3", friend("3", "小张"));
		assertEquals(0, code(new AddFriendToChatRoomRunable(screen, friends, roomId)));
		// The creator, user "1", is listed first, then the friends in the order they were added.
		assertEquals("[\"1\",\"2\",\"3\"]", last("rooms").getJSONArray("members").toString());

		ChatInfo toRoom = new ChatInfo();
		toRoom.setRoomId(roomId);
		toRoom.setAttachmentType("1");
		toRoom.setContent("集合啦");
		assertEquals(1, code(new SaveChatSocketRunable(screen, toRoom, "2", roomId)));
		// Every room member except the sender, user "1", is marked unread.
		assertEquals("[\"2\",\"3\"]", last("chats").getJSONArray("unread").toString());
		assertEquals("集合啦", db("select lastMessage from ChatListInfo where chatListId='2_" + roomId + "'"));

		// Leaving reports code 2 and removes only the caller from the member list.
		assertEquals(2, code(new ExitChatRoomRunnable(screen, "1", user.getTokenKey(), roomId)));
		assertEquals("[\"2\",\"3\"]", last("rooms").getJSONArray("members").toString());
	}

	@Test
	public void chatRefusals() throws Exception {
		Map<String, GoodFriendInfo> friends = new HashMap<String, GoodFriendInfo>();
		friends.put("2", friend("2", "小李"));
		String roomId = (String) run(new CreateChatRoomRunable(screen, friends)).obj;
		assertEquals(2, code(new ExitChatRoomRunnable(screen, "1", user.getTokenKey(), roomId)));
		// Leaving a room a second time, or adding friends to it after leaving, reports code 3.
		assertEquals(3, code(new ExitChatRoomRunnable(screen, "1", user.getTokenKey(), roomId)));
		assertEquals(3, code(new AddFriendToChatRoomRunable(screen, friends, roomId)));
		ChatInfo toRoom = new ChatInfo();
		toRoom.setRoomId(roomId);
		toRoom.setAttachmentType("1");
		// A message to a room the user has left reports code 2.
		assertEquals(2, code(new SaveChatSocketRunable(screen, toRoom, "2", roomId)));

		File picture = File.createTempFile("chat", ".png");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		ChatInfo withPicture = new ChatInfo();
		withPicture.setReceiverId("2");
		withPicture.setAttachmentType("3");
		withPicture.setAttachmentPath(picture.getPath());
		// Attachment type "3" uploads the picture. The server's copy has its three bytes, while
		// the local row keeps the original local path.
		assertEquals(1, code(new SaveChatSocketRunable(screen, withPicture, "1", "2")));
		assertEquals(3, fetch(last("chats").getString("attachmentPath")).length);
		assertEquals(picture.getPath(), db("select attachmentPath from ChatInfo where attachmentType='3'"));

		expire();
		// After the token expires, both room creation and picture sending report -14.
		assertEquals(-14, code(new CreateChatRoomRunable(screen, friends)));
		assertEquals(-14, code(new SaveChatSocketRunable(screen, withPicture, "1", "2")));
	}

	@Test
	public void friends() throws Exception {
		Message m = run(new GetSingleFriendRunnable(screen, "1", user.getTokenKey(), "2"));
		// The friend arrives in the first message; the last message, code 10, carries that
		// friend's share picture paths.
		assertEquals("小李", ((GoodFriendInfo) screen.got.get(0).obj).getNickName());
		assertEquals("662688000000", readField(screen.got.get(0).obj, "birthday"));
		assertEquals(10, m.what);
		assertEquals(List.of("share/2.png"), m.obj);

		// Loads the friend requests first, so a local request row exists for the update to mark as
		// read.
		run(new GetFriendApplyReCordRunable(screen, null));
		run(new UpdateFriendApplyReCordRunable(screen, "1"));
		assertEquals("1", db("select requestIsRead from FriendApplyRecord where requestId='1'"));
		assertEquals("1", state("friendRequests").getJSONObject(0).getString("requestIsRead"));

		friend("2", "小李");
		ChatInfo chat = new ChatInfo();
		chat.setReceiverId("2");
		chat.setAttachmentType("1");
		run(new SaveChatSocketRunable(screen, chat, "1", "2"));
		// Deleting a friend reports code 2 and removes the friend together with its chat list
		// entry and chats. A second delete reports code 5.
		assertEquals(2, code(new DeleteFriendRunable(screen, "2")));
		assertNull(db("select userId from GoodFriendInfo where userId='2'"));
		assertNull(db("select chatListId from ChatListInfo"));
		assertNull(db("select chatId from ChatInfo"));
		assertEquals(5, code(new DeleteFriendRunable(screen, "2")));

		// This call takes no screen and sends no message. Its effect is checked only on the
		// server.
		run(new ClearUserGPSRunable("1", user.getTokenKey()));
		assertTrue(state("users").getJSONObject(0).has("gpsClearTime"));
	}

	@Test
	public void friendsRefusals() throws Exception {
		// An unknown friend id reports -1.
		assertEquals(-1, code(new GetSingleFriendRunnable(screen, "1", user.getTokenKey(), "99")));
		run(new GetFriendApplyReCordRunable(screen, null));
		// With a token the server does not know, the GPS clear is not recorded.
		run(new ClearUserGPSRunable("1", "expired"));
		assertFalse(state("users").getJSONObject(0).has("gpsClearTime"));
		expire();
		assertEquals(-14, code(new UpdateFriendApplyReCordRunable(screen, "1")));
		// The refused update leaves the local request unread.
		assertEquals("0", db("select requestIsRead from FriendApplyRecord where requestId='1'"));
	}

	@Test
	public void partners() throws Exception {
		// Logs in as a second seeded account, user "3". This login also replaces the current user
		// in ApplicationContext.
		UserInfo zhang = login("13700137000", "111111");
		// An accepted application reports code 2.
		assertEquals(2, code(new ToApplyPartnerRunnable(screen, "3", zhang.getTokenKey(), "1", "带上我", "13700137000")));
		login("13800138000", "123456");
		// The list reports code 1 with applications from users "2" and "3", in that order.
		Message m = run(new GetApplyPartnerListRunable(screen, "1", ""));
		assertEquals(1, m.what);
		List<?> applies = (List<?>) m.obj;
		assertEquals("2:3:带上我", readField(applies.get(0), "userId") + ":" + readField(applies.get(1), "userId") + ":"
				+ readField(applies.get(1), "applyContent"));
		assertEquals(2, code(new GetApplyPartnerListRunable(screen, "1", "2"))); // none refused

		// A null argument reports code 0. Argument "1" returns a list of districts, whose second
		// entry is checked.
		assertEquals(0, code(new GetDistrictListRunable(screen, null)));
		m = run(new GetDistrictListRunable(screen, "1"));
		assertEquals(1, m.what);
		assertEquals("滨海区", readField(((List<?>) m.obj).get(1), "name"));
	}

	@Test
	public void partnerRefusals() throws Exception {
		// The seeded account applying with target "1" reports code 1.
		assertEquals(1, code(new ToApplyPartnerRunnable(screen, "1", user.getTokenKey(), "1", "", "")));
		UserInfo zhang = login("13700137000", "111111");
		assertEquals(2, code(new ToApplyPartnerRunnable(screen, "3", zhang.getTokenKey(), "1", "", "")));
		// A repeated application from the same user also reports code 1.
		assertEquals(1, code(new ToApplyPartnerRunnable(screen, "3", zhang.getTokenKey(), "1", "", "")));
		assertEquals(2, code(new GetApplyPartnerListRunable(screen, "1", "")));
		assertEquals(1, code(new ToApplyPartnerRunnable(screen, "3", "expired", "99", "", "")));
		zhang.setTokenKey("expired");
		// With the second account still current and its token expired, the list call reports -1.
		assertEquals(-1, code(new GetApplyPartnerListRunable(screen, "1", "")));
	}

	@Test
	public void account() {
		// A number with no account reports 5 for the right code and 6 for a wrong one. The seeded,
		// already registered number reports 7.
		assertEquals(5, code(new ToCheckVerifyRunable(screen, "13600136000", "123456")));
		assertEquals(6, code(new ToCheckVerifyRunable(screen, "13600136000", "000000")));
		assertEquals(7, code(new ToCheckVerifyRunable(screen, "13800138000", "123456")));
	}

	@Test
	public void deviceRecords() throws Exception {
		// Run directly with no screen. A null user id is recorded as an empty string.
		new SaveDeviceInfoRunable("ch-1", null).run();
		int devices = state("devices").length();
		assertEquals("ch-1|", last("devices").getString("channelId") + "|" + last("devices").getString("userId"));
		new SaveDeviceInfoRunable("ch-1", "1").run();
		// Saving the same channel again with a user id updates the existing record rather than
		// adding one.
		assertEquals(devices, state("devices").length());
		assertEquals("1", last("devices").getString("userId"));
		run(new SaveWifiSsidRunable(screen, "3", "1", "Park-WiFi"));
		assertEquals("1|3|Park-WiFi", last("connects").getString("userId") + "|" + last("connects").getString("scenicId")
				+ "|" + last("connects").getString("ssid"));
		run(new GetAppActivateRunable(screen));
		// The activation sends the same identifier that SoleMark derives for this device.
		assertEquals(new SoleMark(screen).getCombinedId(), last("activations").getString("deviceId"));
		run(new ActivitingRunnable(screen));
		// The activation records the app key string that the call sends.
		assertEquals("APP_KEY_PLACEHOLDER", last("activations").getString("appKey"));
	}

	@Test
	public void weatherAndUpdate() {
		String url = "http://203.0.113.10/OctWisdom/api/apiService.action?method=GetWeather&params=";
		// Argument "1" returns a single object with temp_high. Argument "3" returns a list, whose
		// third day is checked.
		Message m = run(new GetWeatherRunnable(screen, "1", url + "1"));
		assertEquals(16, m.what);
		assertEquals("33", readField(m.obj, "temp_high"));
		m = run(new GetWeatherRunnable(screen, "3", url + "3"));
		assertEquals("阵雨", readField(((List<?>) m.obj).get(2), "weather"));
		m = run(new UpdateVersionsRunnable(screen));
		assertEquals(0, m.what);
		assertEquals("1.0.1", readField(m.obj, "versionLatest"));
		// Changing the method path in the URL makes the call report -1.
		assertEquals(-1, code(new GetWeatherRunnable(screen, "1", url.replace("apiService", "none"))));
	}

	@Test
	public void weibo() throws Exception {
		File picture = File.createTempFile("weibo", ".jpg");
		Files.write(picture.toPath(), new byte[] { 7, 7 });
		ShareMessageVO photo = weiboMessage("乐园真好玩", "token", picture.getPath());
		photo.setLat("22.54");
		photo.setLon("113.98");
		// Run directly. The server records the text, the coordinates and the uploaded two-byte
		// picture.
		new SendSinaPhotoMessageRunable(screen, photo).run();
		JSONObject sent = last("weibo");
		assertEquals("乐园真好玩|22.54|113.98", sent.getString("text") + "|" + sent.getString("lat") + "|" + sent.getString("long"));
		assertEquals(2, fetch(sent.getString("pic")).length);
		// With an empty token and no file, nothing is sent, so the server still holds one post.
		new SendSinaPhotoMessageRunable(screen, weiboMessage("无效", "", null)).run();
		assertEquals(1, state("weibo").length());
	}

	@Test
	public void unity() throws Exception {
		// Built with the application context and no screen. It stores the facility row and four
		// attachments for facility "1".
		new GetFacilityInfoRunableForUnity(RuntimeEnvironment.getApplication(), "1").run();
		assertEquals("5.0", db("select averageSource from FacilityInfo where facilityId='1'"));
		assertEquals("4", db("select count(*) from AttInfo where objectId='1'"));
		// With a screen, an unknown facility reports -1.
		assertEquals(-1, code(new GetFacilityInfoRunableForUnity(screen, "99")));

		DownloadViewHolder holder = new DownloadViewHolder();
		Message m = run(new GetScenicPackageRunable1(screen, "3", holder));
		assertEquals(2, m.what);
		// The package call returns the very holder it was given, so the caller can find its row
		// again.
		assertEquals(holder, m.obj);
		assertEquals("星河乐园", db("select scenicName from ScenicInfo where scenicId='3'"));
		assertEquals("8", db("select count(*) from FacilityInfo"));
		assertEquals("48", db("select height from FacilityInfo where facilityId='2'"));
		// The package load also sends a broadcast with action "action".
		assertEquals("action", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	private byte[] fetch(String path) throws Exception {
		// Downloads a stored attachment from the server, so tests can compare its size with what
		// was uploaded.
		return new java.net.URL(server.baseUrl() + "/OctWisdom/fileattach/" + path).openStream().readAllBytes();
	}

	private static ShareMessageVO weiboMessage(String message, String token, String path) {
		ShareMessageVO vo = new ShareMessageVO();
		vo.setMessage(message);
		vo.setToken(token);
		vo.setFilePath(path);
		return vo;
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, and the cast accepts
	 * only String values. Anything else throws.
	 */
	private static String readField(Object o, String name) {
		try {
			java.lang.reflect.Field field = o.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (String) field.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
