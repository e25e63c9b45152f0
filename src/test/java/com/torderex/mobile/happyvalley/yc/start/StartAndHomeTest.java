/*
 * Drives the app's start and home screens under Robolectric against the ParkServer that
 * TestSupport starts before each test and stops after it. The helpers build each screen through
 * its full setup, wait for the intent it starts next, and check that intent's target before
 * opening it. Each test walks a user's path: splash, welcome, home, overlays and entry screens.
 * seeded stores scenic 3 directly, so the home, detail and download tests skip the splash. Results
 * are checked through stored rows, toasts, progress text, stored file length and started intents.
 */
package com.torderex.mobile.happyvalley.yc.start;

import static com.torderex.mobile.happyvalley.yc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.TestSupport;
import com.torderex.mobile.happyvalley.yc.activity.*;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetScenicListRunable;
import com.torderex.mobile.happyvalley.yc.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.yc.dao.*;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;
import com.torderex.mobile.vs.yc.AppContextUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

	/**
	 * Package file served for scenic 3; the download tests compare the stored scenic_3.zip's
	 * length with this file's length.
	 */
	private static final File PACKAGE = new File("stubs/parkserver/fileattach/scenicPackage/scenic_3.zip");
	private ParkServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static StartHappyValley splash() {
		return Robolectric.buildActivity(StartHappyValley.class).setup().get();
	}

	private static Intent next(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda keeps the first
		// non-null one in the array for the caller. Waiting is needed because the next screen may
		// start later than setup returns.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Checks the target class before building, so a wrong navigation fails as a class-name
		// mismatch rather than as a cast or build error.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A screen whose handler counts finished downloads (-10 with 100), with scenic 3 fetched as a start does. */
	private static BaseActivity seeded(int[] done) {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		a.handler = new BaseHandler(a) {
			@Override
			protected void processMessage(Message msg) {
				// The && short-circuits, so obj is cast to Integer only for messages whose what is
				// -10.
				done[0] += msg.what == -10 && (Integer) msg.obj == 100 ? 1 : 0;
			}
		};
		// run() is called directly rather than on a thread, so the fetch takes place inside
		// seeded.
		new GetScenicListRunable(a).run();
		return a;
	}

	private static Intent scenic3() {
		// Home intent for scenic 3. The detail test reuses it and changes only its class, which
		// keeps the scenicId extra.
		return new Intent(RuntimeEnvironment.getApplication(), ScenicWelcomeActivity.class).putExtra("scenicId", "3");
	}

	@Test
	public void firstStartSavesTheParkWelcomesAndGuidesThroughTheOverlays() throws Exception {
		StartHappyValley splash = splash();
		FirstWelcomeActivity welcome = open(FirstWelcomeActivity.class, next(splash));
		BaseDao dao = new BaseDaoImpl(splash);
		// Saving continues after the welcome screen is up, so the test polls until six facility
		// types are stored before it reads the other tables.
		waitFor(() -> dao.countEntityByWhere(FacilityTypeInfo.class, null, null) == 6);
		assertEquals("星河乐园", ((ScenicInfo) dao.load(ScenicInfo.class, "3")).getScenicName());
		int[] counts = { dao.countEntityByWhere(FacilityInfo.class, null, null), dao.countEntityByWhere(ThemeInfo.class, null, null),
				dao.countEntityByWhere(VersionInfo.class, null, null), dao.countEntityByWhere(AdvertisementInfo.class, null, null),
				server.state().getJSONArray("activations").length() };
		// In order: 8 facilities, 3 themes, 2 versions, 1 advertisement, and 1 activation recorded
		// by the server.
		assertEquals("[8, 3, 2, 1, 1]", java.util.Arrays.toString(counts));
		// On a first start the splash starts the welcome screen and nothing after it.
		assertNull(shadowOf(splash).getNextStartedActivity());

		welcome.findViewById(R.id.enter).performClick();
		assertTrue(welcome.isFinishing());
		ScenicWelcomeActivity home = open(ScenicWelcomeActivity.class, shadowOf(welcome).getNextStartedActivity());
		assertEquals("星河乐园", text(home, R.id.title));
		Activity overlay = open(Transparency1.class, shadowOf(home).getNextStartedActivity());
		overlay.findViewById(R.id.click1).performClick();
		assertTrue(overlay.isFinishing());
		// After the first overlay closes, home, not the overlay, starts the second one. From
		// there, each overlay's click finishes it and starts the next overlay.
		overlay = open(Transparency2.class, shadowOf(home).getNextStartedActivity());
		Class<?>[] chain = { Transparency3.class, Transparency4.class, Transparency5.class };
		int[] clicks = { R.id.click2, R.id.click3, R.id.click4 };
		for (int i = 0; i < chain.length; i++) {
			overlay.findViewById(clicks[i]).performClick();
			assertTrue(overlay.isFinishing());
			// The cast is unchecked, but open's class-name assertion still checks each step.
			overlay = open((Class<Activity>) chain[i], shadowOf(overlay).getNextStartedActivity());
		}
		overlay.findViewById(R.id.click5).performClick();
		assertTrue(overlay.isFinishing());
		// The fifth overlay ends the guide: it finishes without starting another screen, and home
		// stays open.
		assertNull(shadowOf(overlay).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void laterStartGoesStraightToTheHome() {
		// A full first run is needed so that the second splash treats the start as a later one.
		// Its welcome intent is taken and left unopened.
		next(splash());
		StartHappyValley splash = splash();
		ScenicWelcomeActivity home = open(ScenicWelcomeActivity.class, next(splash));
		assertTrue(splash.isFinishing());
		assertEquals("星河乐园", text(home, R.id.title));
		// A later start shows no overlays.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void startWithTheServerDownMovesOnOnce() throws Exception {
		// Points the app at an address with no server behind it, so its requests fail.
		System.setProperty("happyvalley.server", "http://127.0.0.1:1");
		StartHappyValley splash = splash();
		open(FirstWelcomeActivity.class, next(splash));
		// The pause gives the failed requests time to start something else. The splash must still
		// have started only the welcome screen, once.
		Thread.sleep(500);
		waitFor(() -> true);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void startWithoutNetworkOrDataAsksForTheNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the app sees itself as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FirstWelcomeActivity welcome = open(FirstWelcomeActivity.class, next(splash()));
		welcome.findViewById(R.id.enter).performClick();
		open(ScenicWelcomeActivity.class, shadowOf(welcome).getNextStartedActivity());
		// A second start, with no network and no scenic saved, must ask for the network in a
		// toast.
		splash();
		waitFor(() -> "首次打开请连接网络获取信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void homeEntriesOpenTheirScreensAndBackShowsTheExitWindow() {
		// Stores scenic 3 so that home has data without a splash run.
		seeded(new int[1]);
		ActivityController<ScenicWelcomeActivity> controller = Robolectric.buildActivity(ScenicWelcomeActivity.class, scenic3()).setup();
		ScenicWelcomeActivity home = controller.get();
		int[] entries = { R.id.map, R.id.detail, R.id.reserve, R.id.share, R.id.partner, R.id.login };
		Class<?>[] screens = { WebViewActivity.class, ValleyDetail.class, ReserveActivity.class, ShareMainActivity.class,
				PartnerActivity.class, UserLoginActivity.class };
		Intent[] started = new Intent[entries.length];
		// Each click's intent is taken at once, so the next getNextStartedActivity sees only the
		// next entry's intent.
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			started[i] = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		assertTrue(started[0].getBooleanExtra("insideOpen", false));
		Activity map = open(WebViewActivity.class, started[0]);
		// The first-open layout is clicked before button4, whose click must start the commerce web
		// screen.
		map.findViewById(R.id.firstOpenLayout).performClick();
		map.findViewById(R.id.button4).performClick();
		open(CommerceWebViewActivity.class, shadowOf(map).getNextStartedActivity());
		ValleyDetail detail = open(ValleyDetail.class, started[1]);
		// Built directly, because the loop has already checked the target class.
		ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, started[2]).setup().get();
		WebView page = reserve.findViewById(R.id.webView1);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/ticket/mobile/orderindex.html"));
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// Neither screen may consume a volume key. The || stops at map if map returns true, which
		// fails the assert anyway.
		assertFalse(map.onKeyDown(volume.getKeyCode(), volume) || detail.onKeyDown(volume.getKeyCode(), volume));
		shadowOf(page).setCanGoBack(true); // history the page made itself
		// While the page has history, back must go back once in the page instead of leaving the
		// screen.
		reserve.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(home.findViewById(R.id.login).isShown());
		home.applicationContext.setCurrentUser(new UserInfo());
		// Once a user is set, the login entry is hidden only after a pause and resume.
		controller.pause().resume();
		assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The second back below clicks exit in this same window's content view.
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		exit.getContentView().findViewById(R.id.dialog_cancel).performClick();
		assertFalse(exit.isShowing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		exit.getContentView().findViewById(R.id.dialog_exit).performClick();
		// Exit also closes the detail screen that is still open, not only home.
		assertTrue(home.isFinishing() && detail.isFinishing());
	}

	@Test
	public void scenicDetailDownloadsThePackageWithProgress() throws Exception {
		seeded(new int[1]);
		ValleyDetail detail = Robolectric.buildActivity(ValleyDetail.class, scenic3().setClass(RuntimeEnvironment.getApplication(),
				ValleyDetail.class)).setup().get();
		WebView page = detail.findViewById(R.id.webView1);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "objc://forwardUrl/2");
		assertEquals("file:///android_asset/gonglue/html/home.html", shadowOf(page).getLastLoadedUrl());
		// A plain web link is not loaded in the page: the last URL stays home.html, and the link
		// goes out as an ACTION_VIEW intent.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/");
		assertEquals("file:///android_asset/gonglue/html/home.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
		// Opening and closing the asset fails the test if home.html is missing from the assets.
		detail.getAssets().open("gonglue/html/home.html").close();

		((JavascriptListener) shadowOf(page).getJavascriptInterface("jsControl")).download("2");
		// The download is started through the page's jsControl interface, as the page script would
		// start it. The success toast marks its end.
		waitFor(() -> "下载成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100%", text(detail, R.id.downloadvalue));
		assertEquals(View.GONE, detail.findViewById(R.id.downing_layout).getVisibility());
		// The stored archive must have the same length as the served package file.
		assertEquals(PACKAGE.length(), new File(ToolsUtils.getStorageDirectory(detail, "scenicPackage/"), "scenic_3.zip").length());
		// The top-left button closes the detail screen.
		detail.findViewById(R.id.top_left_layout).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void outsideCallsOpenTheirScreensOnlyWhenInstalled() throws Exception {
		Activity outside = Robolectric.buildActivity(Activity.class).setup().get();
		// Ten openers. The first eight run again below, after the app is removed.
		Runnable[] calls = { () -> AppContextUtils.openFacilityDtl(outside, "1"), () -> AppContextUtils.openFacilitySignin(outside, "1"),
				() -> AppContextUtils.openFacilityVedio(outside, "1"), () -> AppContextUtils.openFacilityPhoto(outside, "1"),
				() -> AppContextUtils.openFacilityNavigate(outside, "1"), () -> AppContextUtils.openGuide(outside, "1"),
				() -> AppContextUtils.openGuide(outside, null), () -> AppContextUtils.openGameCenter(outside, "1"),
				() -> AppContextUtils.toScenicMain(outside), () -> AppContextUtils.toLogin(outside) };
		// Each entry is split on spaces into class, key and value: the class under the app
		// package, then the string extra its intent must carry. For example, GameCenterActivity
		// carries scenicId 3.
		String[] expected = { "activity.FacilityDetailActivity2 faid 1", "activity.SigninListActivity faid 1",
				"videoview.OnlineVideo faid 1", "activity.ImagePreviewActivity forwhere unity", "activity.WebViewActivity forwhere unity",
				"activity.WebViewActivity forwhere unity", "activity.WebViewActivity forwhere unity1",
				"activity.GameCenterActivity scenicId 3", "activity.ScenicWelcomeActivity scenicId 3", "activity.UserLoginActivity tagg tagg" };
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			String[] e = expected[i].split(" ");
			Intent intent = shadowOf(outside).getNextStartedActivity();
			assertEquals("com.torderex.mobile.happyvalley.yc." + e[0], intent.getComponent().getClassName());
			assertEquals(e[2], intent.getStringExtra(e[1]));
		}
		AppContextUtils.openApk(outside, "com.torderex.mobile.happyvalley.yc");
		// Opening the app's own package launches its splash.
		assertEquals(StartHappyValley.class.getName(), shadowOf(outside).getNextStartedActivity().getComponent().getClassName());

		// hasInstalled is a static field reached by reflection. It is set to null so the install
		// state from the earlier calls is not reused after the package is removed.
		Field installed = AppContextUtils.class.getDeclaredField("hasInstalled");
		installed.setAccessible(true);
		installed.set(null, null);
		shadowOf(outside.getPackageManager()).removePackage("com.torderex.mobile.happyvalley.yc");
		try {
			for (int i = 0; i < 8; i++) {
				calls[i].run();
			}
			AppContextUtils.openApk(outside, "com.torderex.mobile.happyvalley.yc");
			// Started intents queue in order, so this one null shows that neither the eight calls
			// nor openApk started a screen.
			assertNull(shadowOf(outside).getNextStartedActivity());
		} finally {
			// Cleared again so that later tests do not start with the removed-package state.
			installed.set(null, null);
		}
	}

	@Test
	public void packageDownloadRunsOneAtATime() throws Exception {
		int[] done = new int[1];
		BaseActivity caller = seeded(done);
		// Two back-to-back calls: the second must not start another download while the first one
		// runs.
		AppContextUtils.downloadScenicPackageData(caller);
		AppContextUtils.downloadScenicPackageData(caller);
		waitFor(() -> done[0] > 0);
		// The pause leaves time for a late second completion before the count is checked.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, done[0]);
		assertEquals(PACKAGE.length(), new File(ToolsUtils.getStorageDirectory(caller, "scenicPackage/"), "scenic_3.zip").length());
		// Once the first download has finished, a new call downloads again and brings the count to
		// 2.
		AppContextUtils.downloadScenicPackageData(caller);
		waitFor(() -> done[0] == 2);
	}
}
