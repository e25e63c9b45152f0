/*
 * Drives the map screen (WebViewActivity) end to end against the ParkServer from TestSupport. It
 * talks to the page through the Cordova prompt bridge: gap_init yields a secret, and each gap_poll
 * with that secret drains the JavaScript the app has queued. The tests call the app's
 * JavascriptListener directly where the page would. setUp must run first, because it loads the
 * park data and installs the handler through which a login sets the current user. Pushes and chat
 * arrive through a socket connection and are checked both on screen and in the local tables.
 */
package com.torderex.mobile.happyvalley.yc.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.TestSupport;
import com.torderex.mobile.happyvalley.yc.activity.BaiduMapActvity;
import com.torderex.mobile.happyvalley.yc.activity.FacilityDetailActivity2;
import com.torderex.mobile.happyvalley.yc.activity.GuideLineActivity1;
import com.torderex.mobile.happyvalley.yc.activity.QuestionnaireActivity;
import com.torderex.mobile.happyvalley.yc.activity.WebViewActivity;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetScenicPackageRunable1;
import com.torderex.mobile.happyvalley.yc.apiprocess.UserLoginRunable;
import com.torderex.mobile.happyvalley.yc.chat.ChatListActivity;
import com.torderex.mobile.happyvalley.yc.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.yc.dao.ChatInfo;
import com.torderex.mobile.happyvalley.yc.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.OctReceiver;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import parkserver.ParkServer;

/** The map, its page's calls, guide lines, pushes and chat, against the park server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * Started fresh in setUp and stopped in tearDown for every test.
	 */
	private ParkServer server;
	/**
	 * A bare BaseActivity used only as the owner of the runnables and of the socket context.
	 */
	private BaseActivity carrier;
	/**
	 * Kept so tests can deliver new intents to the same map and pause or resume it.
	 */
	private ActivityController<WebViewActivity> controller;
	private WebViewActivity map;
	private WebView webView;
	private JavascriptListener js;
	/**
	 * Returned by gap_init and required by every gap_poll; open() sets it.
	 */
	private String secret;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		// the park's data as downloaded at start; a login's user (message 0) becomes the current user
		carrier = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Only message 0 is acted on: its payload becomes the current user, which is how the
		// synchronous login in the chat test takes effect.
		carrier.handler = new BaseHandler(carrier) {
			@Override
			protected void processMessage(Message msg) {
				if (msg.what == 0) {
					ApplicationContext.getInstance().setCurrentUser((UserInfo) msg.obj);
				}
			}
		};
		// Runs on the test thread, so the park data is stored before any test opens the map.
		new GetScenicPackageRunable1(carrier, "3", null).run();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		map = controller.get();
		// The first-open layout is clicked before anything else so the map is reachable.
		map.findViewById(R.id.firstOpenLayout).performClick();
		webView = map.findViewById(R.id.mainWebView);
		// The listener the activity registered under "jsControl" lets tests make the page's calls
		// without running JavaScript.
		js = (JavascriptListener) shadowOf(webView).getJavascriptInterface("jsControl");
		secret = prompt("gap_init:0");
	}

	/** A call of the page's cordova.js to Cordova's bridge. */
	private String prompt(String defaultValue) {
		// The callback is empty; the answer is read back from the result object instead.
		JsPromptResult result = new JsPromptResult(r -> {
		});
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/maps2/index.html", "",
				defaultValue, result);
		return result.getStringResult();
	}

	/** The JavaScript the app queued for the page since the last call. */
	private String sent() {
		// Each poll empties the queue, so a call returns only what was queued since the previous
		// one, and "" when nothing was.
		return prompt("gap_poll:" + secret);
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private View tap(String facilityId) {
		js.getFacilityInfo(facilityId);
		View panel = map.findViewById(R.id.botGoneLayout);
		// The facility info fills in asynchronously, so this waits for the panel to show and for
		// its second line to have text.
		TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE && text(R.id.textView2).length() > 0);
		return panel;
	}

	private static Intent next(android.app.Activity activity) {
		// Pops the intent of the activity most recently started from the given one, or null if
		// none was.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mapShowsFacilitiesAndRoutesToOne() {
		open(new Intent().putExtra("insideOpen", true));
		assertEquals("file:///android_asset/maps2/index.html", shadowOf(webView).getLastLoadedUrl());
		// Queues initFacility with every facility as one quoted string of single-quoted objects;
		// the two checks match its first and last entries.
		js.sendFacilityInfo();
		String page = sent();
		assertTrue(page.contains("$.gpsPoint.initFacility(\"[{'facilityId':'1','facilityName':'星河过山车'"));
		assertTrue(page.contains("{'facilityId':'8','facilityName':'水上剧场','facilityType':'6','mapX':'640','mapY':'320'}]\")"));
		View panel = tap("1");
		assertEquals("星河过山车", text(R.id.textView1));
		// The second line shows the facility's review count, here one review.
		assertEquals("1个人评价", text(R.id.textView2));
		panel.performClick();
		// Routing to the open facility queues findRouteLine with its id, shows the stop button and
		// hides the panel.
		map.findViewById(R.id.button6).performClick();
		assertTrue(sent().contains("$.gpsPoint.findRouteLine(1)"));
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapstop).getVisibility());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void filterRowsZoomAndStopQueueTheirCalls() {
		open(new Intent());
		int[] rows = { R.id.filter_layout1, R.id.filter_layout2, R.id.filter_layout3, R.id.filter_layout4,
				R.id.filter_layout5, R.id.filter_layout6, R.id.filter_layout7 };
		// The rows are in filter order, so row n queues filterFacility(n) for n from 0 to 6; the
		// sift dialog is reopened for each row.
		for (int n = 0; n < rows.length; n++) {
			map.findViewById(R.id.sift).performClick();
			ShadowDialog.getLatestDialog().findViewById(rows[n]).performClick();
			assertTrue(sent().contains("$.gpsPoint.filterFacility(" + n + ")"));
		}
		map.findViewById(R.id.bigmap).performClick();
		map.findViewById(R.id.smallmap).performClick();
		// Zoom in then zoom out queue zoomMap(true) then zoomMap(false), in that order.
		assertTrue(sent().matches(".*zoomMap\\(true\\).*zoomMap\\(false\\).*"));
		// With these flags, a tap on the zoom-in button queues nothing, which the empty poll below
		// checks.
		js.displayZoonBtn(false, true);
		map.findViewById(R.id.bigmap).performClick();
		assertEquals("", sent());
		// routeLine shows the stop button asynchronously, so the test waits before clicking it.
		js.routeLine();
		TestSupport.waitFor(() -> map.findViewById(R.id.mapstop).getVisibility() == View.VISIBLE);
		map.findViewById(R.id.mapstop).performClick();
		assertTrue(sent().contains("$.gpsPoint.stopFindRouteLine()"));
		assertEquals(View.GONE, map.findViewById(R.id.mapstop).getVisibility());
	}

	@Test
	public void guideLineAndDetailRouteBringTheMapBackWithTheirRoute() throws Exception {
		open(new Intent().putExtra("insideOpen", true));
		map.findViewById(R.id.button3).performClick();
		Intent toGuide = next(map);
		GuideLineActivity1 guide = Robolectric.buildActivity(GuideLineActivity1.class, toGuide).setup().get();
		ListView list = guide.findViewById(R.id.guideLineList);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals("亲子欢乐线", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// The item's intent is delivered to the map already open rather than to a new one, and it
		// queues the line's facility ids in order.
		controller.newIntent(next(guide));
		assertTrue(sent().contains("$.gpsPoint.findRouteLineLs('2,5,4,8')"));
		// A GuideLineActivity1 opened afterwards shows one line, so the list reflects the server's
		// data when the screen opens.
		server.state().getJSONArray("guideLines").remove(0); // the park drops a line
		ListView again = Robolectric.buildActivity(GuideLineActivity1.class, toGuide).setup().get().findViewById(R.id.guideLineList);
		TestSupport.waitFor(() -> again.getAdapter() != null);
		assertEquals(1, again.getAdapter().getCount());

		tap("4");
		map.findViewById(R.id.button5).performClick();
		FacilityDetailActivity2 detail = Robolectric.buildActivity(FacilityDetailActivity2.class, next(map)).setup()
				.get();
		detail.findViewById(R.id.button3).performClick();
		// The detail screen's route button comes back to the same map and queues findRouteLine
		// with the facility tapped.
		controller.newIntent(next(detail));
		assertTrue(sent().contains("$.gpsPoint.findRouteLine(4)"));
	}

	@Test
	public void pushAndChatReachTheMapAndTheMessages() throws Exception {
		List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();
		// Every created player is recorded and reports a 100 ms duration with no preparation
		// delay, so playback ends within the one second idled below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		UserInfoVO vo = new UserInfoVO();
		vo.setUserName("13800138000");
		vo.setPassword("123456");
		// Runs synchronously; the carrier's handler turns the login's message 0 into the current
		// user, which isLogin then reports.
		new UserLoginRunable(carrier, vo).run();
		TestSupport.waitFor(() -> ApplicationContext.getInstance().isLogin());
		// The push and the chat below arrive only over this socket, so the test waits until the
		// server counts one client.
		ClientSocketContext.newInstance(carrier, "203.0.113.10", 8086).startConnection(OctReceiver.class);
		TestSupport.waitFor(() -> server.socketClients() == 1);
		open(new Intent());
		HttpClientHelper.getResponse("http://203.0.113.10/stub/push?title=" + URLEncoder.encode("游玩问卷", "UTF-8"));
		TestSupport.waitFor(() -> "1".equals(text(R.id.message_number2)));
		assertEquals("游玩问卷", text(R.id.pushnews));

		// Logs in a second user straight through the API for the token that lets it send as user
		// 2.
		String token = new JSONObject(HttpClientHelper.getResponse(
				"http://203.0.113.10/OctWisdom/api/apiService.action?method=UserLogin&params=13900139000&params=654321"))
				.getJSONObject("result").getString("tokenKey");
		HttpClientHelper.getResponse("http://203.0.113.10/service/api/chat/saveChatRecordAction.action?userId=2&tokenKey="
				+ token + "&receiverId=1&roomId=&attachmentType=1&chatContent=" + URLEncoder.encode("摩天轮见", "UTF-8"));
		BaseDao dao = new BaseDaoImpl(map);
		// The conversation between receiver 1 and sender 2 is kept under chatListId "1_2", with
		// the newest text as its last message.
		TestSupport.waitFor(() -> dao.countEntityByWhere(ChatListInfo.class, "chatListId=? and lastMessage=?",
				new String[] { "1_2", "摩天轮见" }) == 1);
		// The incoming message is stored with read "f", which the list shows as unread.
		assertEquals(1, dao.countEntityByWhere(ChatInfo.class, "content=? and read=?", new String[] { "摩天轮见", "f" }));
		TestSupport.waitFor(() -> sounds.size() == 1 && sounds.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second of main-looper time the 100 ms sound has finished and its player has
		// been released.
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState()); // the new-message sound is released

		map.findViewById(R.id.pushnews_layout).performClick();
		ActivityController<ChatListActivity> messages = Robolectric.buildActivity(ChatListActivity.class, next(map))
				.setup();
		ListView list = messages.get().findViewById(R.id.chatList);
		// The chat row comes before the push row, each with the unread prefix.
		assertEquals("[未读] 小李：摩天轮见", list.getAdapter().getItem(0));
		assertEquals("[未读] 游玩问卷", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		QuestionnaireActivity form = Robolectric.buildActivity(QuestionnaireActivity.class, next(messages.get()))
				.setup().get();
		// The questionnaire URL carries the push's numeric id and the current user's id 1.
		assertTrue(shadowOf((WebView) form.findViewById(R.id.webView1)).getLastLoadedUrl()
				.matches(".*/portal/questionnaire.html\\?pushId=\\d+&userId=1"));
		// Opening the push marks it read: after a pause and resume its row loses the unread
		// prefix.
		messages.pause().resume();
		assertEquals("游玩问卷", list.getAdapter().getItem(1));
		controller.pause().resume();
		// With nothing unread left, resuming the map hides its message count.
		assertEquals(View.GONE, map.findViewById(R.id.message_number2).getVisibility());

		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), new byte[] { 4, 5 });
		String uploaded = new JSONObject(HttpClientHelper.uploadFile(voice,
				"http://203.0.113.10/service/api/ApiUploadFileAction.action")).getString("result");
		HttpClientHelper.getResponse("http://203.0.113.10/service/api/chat/saveChatRecordAction.action?userId=2&tokenKey="
				+ token + "&receiverId=1&roomId=&attachmentType=2&chatContent=&attachmentPath=" + uploaded);
		// The conversation's last message becomes the voice placeholder instead of text.
		TestSupport.waitFor(() -> dao.countEntityByWhere(ChatListInfo.class, "lastMessage=?", new String[] { "(语音)" }) == 1);
		ChatInfo got = (ChatInfo) dao.queryEnittyByWhere(ChatInfo.class, "attachmentType=?", new String[] { "2" }).get(0);
		// The attachment is fetched to a local file holding the two uploaded bytes.
		assertEquals(2, new File(got.getAttachmentPath()).length());
	}

	@Test
	public void locationFixStopsLocationAndOutsideTheParkTheDialogOffersTheMapApp() {
		open(new Intent());
		ShadowLocationManager gps = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE));
		// Opening the map registers exactly one location listener.
		assertEquals(1, gps.getRequestLocationUpdateListeners().size());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.98);
		gps.simulateLocation(fix);
		// One fix is enough for the map to unregister its listener.
		TestSupport.waitFor(() -> gps.getRequestLocationUpdateListeners().isEmpty());
		js.showBaiduMapDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the positive button's handler start the next activity before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BaiduMapActvity.class.getName(), next(map).getComponent().getClassName());
	}
}
