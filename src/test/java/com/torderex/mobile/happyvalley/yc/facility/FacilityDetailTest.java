/*
 * Opens FacilityDetailActivity2 for facilities seeded through GetFacilityInfoRunableForUnity. From
 * there each test follows a button into the screen it starts: picture preview, video player,
 * SoundService audio, sign-in list, notice, share or game center. It checks views, started intents
 * and services, toasts and the server's recorded state. next() builds each launched screen from
 * the detail's next started intent, and data that loads in the background is awaited with
 * TestSupport.waitFor. Every test gets a fresh server, and tearDown clears the Weibo accounts some
 * tests configure on ShareSDK.
 */
package com.torderex.mobile.happyvalley.yc.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.TestSupport;
import com.torderex.mobile.happyvalley.yc.activity.FacilityDetailActivity2;
import com.torderex.mobile.happyvalley.yc.activity.GameCenterActivity;
import com.torderex.mobile.happyvalley.yc.activity.ImagePreviewActivity;
import com.torderex.mobile.happyvalley.yc.activity.NoticeActivity;
import com.torderex.mobile.happyvalley.yc.activity.ShareInsideActivity;
import com.torderex.mobile.happyvalley.yc.activity.SigninListActivity;
import com.torderex.mobile.happyvalley.yc.activity.UserLoginActivity;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetFacilityInfoRunableForUnity;
import com.torderex.mobile.happyvalley.yc.dao.AttInfo;
import com.torderex.mobile.happyvalley.yc.dao.DatabaseHelper;
import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.imageview.GalleryWidget.GalleryViewPager;
import com.torderex.mobile.happyvalley.yc.videoview.OnlineVideo2;
import com.torderex.mobile.happyvalley.yc.videoview.SoundService;
import com.torderex.mobile.vs.yc.AppContextUtils;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

/** Facility detail, pictures, video, audio, sign-in, notice, share and game, against the park server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacilityDetailTest {

	private ParkServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		ShareSDK.setAccount(SinaWeibo.NAME, null, null, null);
		ShareSDK.setAccount(TencentWeibo.NAME, null, null, null);
	}

	/** The facility's row and attachments, as an outside app's facility call stores them. */
	private void seed(String faid) {
		// Runs synchronously with the application context, so the rows exist before the detail
		// screen opens.
		new GetFacilityInfoRunableForUnity(app, faid).run();
	}

	/**
	 * Returns the controller rather than the activity, so the audio test can drive pause, stop and
	 * destroy.
	 */
	private ActivityController<FacilityDetailActivity2> detail(String faid) {
		return Robolectric.buildActivity(FacilityDetailActivity2.class,
				new Intent(app, FacilityDetailActivity2.class).putExtra("faid", faid)).setup();
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes, and so removes, the next started intent. A later call sees the intent started
		// after it.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** height and width kept in their own columns, the attachment list in its own. */
	private void assertSizeStored() {
		DatabaseHelper db = new DatabaseHelper(app);
		Cursor c = db.getReadableDatabase().rawQuery(
				"select height, width, facattachmentLs from FacilityInfo where facilityId=?", new String[] { "1" });
		// The result of moveToFirst is not checked, so the facility row must already exist.
		c.moveToFirst();
		assertEquals("48|48", c.getString(0) + "|" + c.getString(1));
		assertTrue(c.getString(2).startsWith("["));
		c.close();
		db.close();
	}

	@Test
	public void detailShowsFacilityAndOpensItsPictures() {
		seed("1");
		assertSizeStored();
		new BaseDaoImpl(app).deleteAll(AttInfo.class); // as the scenic package leaves it
		FacilityDetailActivity2 detail = detail("1").get();
		assertEquals("星河过山车", text(detail, R.id.title));
		assertEquals("星河过山车，体验风驰电掣的感觉！", text(detail, R.id.facDescription));
		assertEquals("全年开放", text(detail, R.id.beginTime));
		assertEquals("约10分钟", text(detail, R.id.remainTime));
		// Fractional ratings are not allowed, so the rating must equal 5 exactly.
		assertEquals(5f, ((RatingBar) detail.findViewById(R.id.ratingBarr)).getRating(), 0f);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// The pictures load in the background. The pager still reaches two pages although no
		// AttInfo rows remain.
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		assertSizeStored();
		LinearLayout dots = (LinearLayout) detail.findViewById(R.id.indexLayout1);
		assertEquals(2, dots.getChildCount());
		// After page 1 is selected, only the second dot uses the focused drawable.
		pager.setCurrentItem(1);
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 1 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused,
					shadowOf(dots.getChildAt(i).findViewById(R.id.indexImage).getBackground()).getCreatedFromResId());
		}
		// The preview shows both pictures and opens at position 1, the page selected above.
		pager.getChildAt(0).performClick();
		ImagePreviewActivity preview = next(detail, ImagePreviewActivity.class);
		GalleryViewPager viewer = (GalleryViewPager) preview.findViewById(R.id.viewer);
		TestSupport.waitFor(() -> viewer.getAdapter() != null);
		assertEquals(2, viewer.getAdapter().getCount());
		assertEquals(1, viewer.getCurrentItem());
		for (int i = 0; i < 2; i++) {
			// Each preview page is tagged with a local file path. A non-empty file shows the
			// picture was downloaded.
			String path = (String) ((View) viewer.getAdapter().instantiateItem(viewer, i)).getTag();
			assertTrue(new File(path).length() > 0);
		}
	}

	@Test
	public void videoPlaysFromOutsideByFaidAndFromDetail() {
		// A bare Activity plays the part of a caller outside the facility screens.
		Activity outside = Robolectric.buildActivity(Activity.class).setup().get();
		AppContextUtils.openFacilityVedio(outside, "1"); // nothing stored yet: the facility is fetched first
		Intent fromOutside = shadowOf(outside).getNextStartedActivity();
		// The intent resolves through an activity alias whose target is OnlineVideo2.
		assertEquals(OnlineVideo2.class.getName(),
				app.getPackageManager().resolveActivity(fromOutside, 0).activityInfo.targetActivity);
		assertPlays(fromOutside);
		seed("1");
		FacilityDetailActivity2 detail = detail("1").get();
		detail.findViewById(R.id.facility_item1).performClick();
		assertPlays(shadowOf(detail).getNextStartedActivity());
	}

	private static void assertPlays(Intent intent) {
		OnlineVideo2 video = Robolectric.buildActivity(OnlineVideo2.class, intent).setup().get();
		VideoView view = (VideoView) video.findViewById(R.id.video);
		TestSupport.waitFor(() -> shadowOf(view).getVideoPath() != null);
		// The player is handed a local, non-empty file named after the video.
		assertTrue(shadowOf(view).getVideoPath().endsWith("/101.mp4"));
		assertTrue(new File(shadowOf(view).getVideoPath()).length() > 0);
	}

	@Test
	public void audioFollowsSoundServiceAndStopsOnLeaving() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		seed("1");
		ActivityController<FacilityDetailActivity2> controller = detail("1");
		FacilityDetailActivity2 detail = controller.get();
		TextView play = (TextView) detail.findViewById(R.id.play);
		View button = detail.findViewById(R.id.song_btn);
		detail.findViewById(R.id.facility_item2).performClick();
		assertEquals("缓冲中", play.getText().toString());
		// The screen starts the service with the relative audio url. Robolectric only records the
		// start, so the test builds and runs the service itself.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("facility/102.mp3", start.getStringExtra("url"));
		Robolectric.buildService(SoundService.class, start).create().startCommand(0, 1);
		TestSupport.waitFor(() -> "播放中".equals(play.getText().toString()));
		assertEquals(R.drawable.song_stop, shadowOf(button.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("播放结束", play.getText().toString());
		assertEquals(R.drawable.song_play, shadowOf(button.getBackground()).getCreatedFromResId());

		// Starts playback again, so that leaving the screen has something to stop.
		detail.findViewById(R.id.facility_item2).performClick();
		// Pausing and stopping the screen stops SoundService and resets the label.
		controller.pause().stop();
		assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("未播放", play.getText().toString());
		controller.destroy();
		// After destroy, no receiver is left registered for "actionn".
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("actionn")).isEmpty());
	}

	@Test
	public void signinAsksLoginListsSigninsAndTakesNewOnes() {
		seed("1");
		// Facility "6" is seeded now because the end of the test opens it.
		seed("6");
		FacilityDetailActivity2 detail = detail("1").get();
		// While logged out, the sign-in button opens the login screen instead of the list.
		detail.findViewById(R.id.button1).performClick();
		UserLoginActivity login = next(detail, UserLoginActivity.class);
		((EditText) login.findViewById(R.id.txtLoginUserName)).setText("13800138000");
		((EditText) login.findViewById(R.id.txtLoginPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		TestSupport.waitFor(() -> ApplicationContext.getInstance().isLogin());

		detail.findViewById(R.id.button1).performClick();
		Intent listIntent = shadowOf(detail).peekNextStartedActivity();
		SigninListActivity signin = next(detail, SigninListActivity.class);
		ListView list = (ListView) signin.findViewById(R.id.signin_list);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals("小李（5分）：排队半小时，值得！", list.getAdapter().getItem(0));
		((EditText) signin.findViewById(R.id.signin_text)).setText("好玩");
		((RatingBar) signin.findViewById(R.id.signin_score)).setRating(3);
		signin.findViewById(R.id.signin_btn).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("游客小王（3分）：好玩", list.getAdapter().getItem(0));
		// A second sign-in within an hour is refused.
		signin.findViewById(R.id.signin_btn).performClick();
		waitForToast("一小时之内只能签到一次");

		shadowOf(detail).receiveResult(listIntent, Activity.RESULT_CANCELED, null);
		RatingBar rating = (RatingBar) detail.findViewById(R.id.ratingBarr);
		// Coming back from the list refreshes the rating to the average of the two sign-ins: (5 +
		// 3) / 2 = 4.
		TestSupport.waitFor(() -> rating.getRating() == 4f);

		FacilityDetailActivity2 closed = detail("6").get();
		closed.findViewById(R.id.button1).performClick();
		// Facility "6" does not take sign-ins: a toast appears and no screen starts.
		assertEquals("暂未开放签到", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(closed).getNextStartedActivity());
	}

	@Test
	public void noticeShareAndGame() throws Exception {
		seed("1");
		FacilityDetailActivity2 detail = detail("1").get();
		detail.findViewById(R.id.button2).performClick();
		assertEquals("身高1.4米以下、心脏病及高血压游客请勿乘坐。", text(next(detail, NoticeActivity.class), R.id.notice));

		detail.findViewById(R.id.button4).performClick();
		ShareInsideActivity share = next(detail, ShareInsideActivity.class);
		// The Tencent account is set only after the share screen is open, and that share still
		// succeeds.
		ShareSDK.setAccount(TencentWeibo.NAME, "t1", "tt", null);
		share.findViewById(R.id.share_tencent).performClick();
		waitForToast("腾讯微博分享成功");
		share.findViewById(R.id.share_sina).performClick();
		// Without a Sina account authorization fails. After one is set, even with an empty
		// profile, the share succeeds and the server records the facility description as the text.
		waitForToast("授权失败");
		ShareSDK.setAccount(SinaWeibo.NAME, "s1", "st", new HashMap<String, Object>());
		share.findViewById(R.id.share_sina).performClick();
		waitForToast("新浪微博分享成功");
		assertEquals("星河过山车，体验风驰电掣的感觉！", server.state().getJSONArray("weibo").getJSONObject(0).getString("text"));

		detail.findViewById(R.id.facility_item3).performClick(); // shown for the park's game facilities only
		// The toast says the game is missing, and the game center still opens.
		assertEquals("未安装游戏", ShadowToast.getTextOfLatestToast());
		GameCenterActivity game = next(detail, GameCenterActivity.class);
		game.findViewById(R.id.game_btn).performClick();
		// Without the game installed, the button opens a market details link for its package.
		assertEquals("market://details?id=com.octgame.goldcollrun", shadowOf(game).getNextStartedActivity().getDataString());
		ComponentName installed = new ComponentName("com.octgame.goldcollrun", "com.octgame.goldcollrun.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering an activity with a launcher filter makes the package count as installed, so
		// the button then launches it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, launcher);
		game.findViewById(R.id.game_btn).performClick();
		assertEquals(installed, shadowOf(game).getNextStartedActivity().getComponent());

		seed("6"); // no pictures: shared without one
		FacilityDetailActivity2 bare = detail("6").get();
		bare.findViewById(R.id.button4).performClick();
		// The share screen is started with no "path" extra.
		assertNull(next(bare, ShareInsideActivity.class).getIntent().getStringExtra("path"));
	}
}
