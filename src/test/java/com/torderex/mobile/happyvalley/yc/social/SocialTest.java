/*
 * Covers the social screens end to end against the ParkServer from TestSupport: friends and friend
 * requests, the share square with paging and its offline fallback, publishing a partner activity
 * through its three steps, and approving or refusing applicants. Screens are started with
 * Robolectric and driven by clicks and typed text. The server's effects are checked through its
 * state, and the app's results through layout rows and toasts. Background work finishes
 * asynchronously, so results are awaited with waitFor. Replacing the current user's token with
 * "old" leads to each screen's failure path.
 */
package com.torderex.mobile.happyvalley.yc.social;

import static com.torderex.mobile.happyvalley.yc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.TestSupport;
import com.torderex.mobile.happyvalley.yc.activity.FriendsMainActivity;
import com.torderex.mobile.happyvalley.yc.activity.PartnerActivity;
import com.torderex.mobile.happyvalley.yc.activity.PutOutPartnerActivity1;
import com.torderex.mobile.happyvalley.yc.activity.PutOutPartnerActivity2;
import com.torderex.mobile.happyvalley.yc.activity.PutOutPartnerActivity3;
import com.torderex.mobile.happyvalley.yc.activity.ShareMainActivity;
import com.torderex.mobile.happyvalley.yc.activity.UserLoginActivity;
import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * Started in setUp and stopped in tearDown for every test.
	 */
	private ParkServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void friendsListSearchAndAcceptRequest() {
		login();
		// the friend row the login saves (GetGoodFriendListRunnable)
		GoodFriendInfo li = new GoodFriendInfo();
		li.setUserId("2");
		li.setNickName("小李");
		new BaseDaoImpl(RuntimeEnvironment.getApplication()).saveOrUpdate(li);
		FriendsMainActivity a = start(FriendsMainActivity.class, new Intent().putExtra("userId", "all"));
		// The server holds one pending request, which shows up as the single row of the request
		// list.
		waitFor(() -> texts(a, R.id.apply_layout).size() == 1);
		assertEquals(Arrays.asList("小李"), texts(a, R.id.friend_layout));
		search(a, "小张");
		waitFor(() -> texts(a, R.id.search_layout).equals(Arrays.asList("小张")));
		((LinearLayout) a.findViewById(R.id.apply_layout)).getChildAt(0).performClick();
		waitFor(() -> texts(a, R.id.friend_layout).contains("小张"));
		assertTrue(texts(a, R.id.apply_layout).isEmpty());
	}

	@Test
	public void friendsSearchMissAndExpiredLogin() {
		login();
		FriendsMainActivity a = start(FriendsMainActivity.class, new Intent().putExtra("userId", "near"));
		search(a, "没有这个人");
		// A name the server doesn't know ends in the not-found toast, with no result rows.
		waitForToast("没有找到该用户");
		ApplicationContext.getInstance().getCurrentUser().setTokenKey("old");
		search(a, "小张");
		waitForToast("登录已过期，请重新登录");
	}

	@Test
	public void shareSquareNewestFirstOlderPageAndCache() throws Exception {
		JSONArray shares = server.state().getJSONArray("shares");
		// Adds twelve shares older than the seeded ones (smaller createTime), numbered so the
		// oldest is 旧分享1.
		for (int i = 1; i <= 12; i++) {
			shares.put(new JSONObject().put("shareId", "o" + i).put("userId", "2").put("content", "旧分享" + i)
					.put("shareFilePath", "share/2.png").put("createTime", String.valueOf(1717000000000L + i))
					.put("locationName", "乐园").put("shareType", "1"));
		}
		ShareMainActivity a = start(ShareMainActivity.class, null);
		// The first page holds ten shares, newest first, so a seeded share leads.
		waitFor(() -> texts(a, R.id.share_layout).size() == 10);
		assertEquals("美食广场的小吃不错。", texts(a, R.id.share_layout).get(0));
		a.findViewById(R.id.more_btn).performClick();
		// The next page adds the remaining five of fifteen, ending with the oldest share.
		waitFor(() -> texts(a, R.id.share_layout).size() == 15);
		assertEquals("旧分享1", texts(a, R.id.share_layout).get(14));
		// Points the app at a port with nothing listening; the new screen still shows the same
		// rows, so the list comes from what the first screen stored locally.
		System.setProperty("happyvalley.server", "http://127.0.0.1:1");
		ShareMainActivity offline = start(ShareMainActivity.class, null);
		waitFor(() -> texts(offline, R.id.share_layout).equals(texts(a, R.id.share_layout)));
	}

	@Test
	public void shareSquareEmptyPagesOnlineAndOffline() throws Exception {
		ShareMainActivity a = start(ShareMainActivity.class, null);
		// The server's three seeded shares fill less than a page.
		waitFor(() -> texts(a, R.id.share_layout).size() == 3);
		a.findViewById(R.id.more_btn).performClick();
		waitForToast("没有更多分享了");
		// Clears the toast so the next wait can't pass on the one already shown.
		ShadowToast.reset();
		System.setProperty("happyvalley.server", "http://127.0.0.1:1");
		a.findViewById(R.id.more_btn).performClick();
		waitForToast("没有更多分享了");
		// Points the app back at the running server before emptying its shares.
		System.setProperty("happyvalley.server", server.baseUrl());
		server.state().put("shares", new JSONArray());
		start(ShareMainActivity.class, null);
		waitForToast("暂无新的分享");
		// a first page with nothing up to now shows what the server has after it
		server.state().getJSONArray("shares").put(new JSONObject().put("shareId", "n1").put("userId", "2").put("content", "明天见")
				.put("shareFilePath", "share/2.png").put("createTime", String.valueOf(System.currentTimeMillis() + 86400000L))
				.put("locationName", "乐园").put("shareType", "1"));
		ShareMainActivity later = start(ShareMainActivity.class, null);
		waitFor(() -> texts(later, R.id.share_layout).equals(Arrays.asList("明天见")));
	}

	@Test
	public void publishPartnerWithAndWithoutPhoto() throws Exception {
		login();
		// The first activity gets a photo and the second doesn't; the list returned by the second
		// publish shows both, in publishing order.
		PartnerActivity list = publish(start(PartnerActivity.class, null), "结伴看表演", true);
		list = publish(list, "结伴吃小吃", false);
		assertEquals(Arrays.asList("结伴看表演", "结伴吃小吃"), texts(list, R.id.partner_layout));
		JSONArray activities = server.state().getJSONArray("activities");
		// Entry 0 is the server's seeded activity; entry 1 (with photo) got an uploaded image
		// path, and entry 2 (without) an empty one.
		assertTrue(activities.getJSONObject(1).getString("activityImg").startsWith("upload/"));
		assertEquals("", activities.getJSONObject(2).getString("activityImg"));
		// The phone typed in step 2 is what the server stores as the contact number.
		assertEquals("13900139000", activities.getJSONObject(2).getString("telphone"));
	}

	@Test
	public void publishStepTwoErrorsAndStepThreeFailure() {
		login();
		PartnerInfo partnerInfo = new PartnerInfo();
		partnerInfo.setSubject("结伴");
		PutOutPartnerActivity2 a2 = start(PutOutPartnerActivity2.class, new Intent().putExtra("partnerInfo", partnerInfo));
		// Step 2 checks in this order: missing fields, end date before start, age range, then
		// phone number; each case below fixes the previous fault and triggers the next.
		next(a2);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		fill(a2, 1, "40", "13900139000");
		next(a2);
		assertEquals("请输入正确时间", ShadowToast.getTextOfLatestToast());
		// End day 3 follows start day 2, but a maximum age of 10 is below the minimum of 18.
		fill(a2, 3, "10", "13900139000");
		next(a2);
		assertEquals("请输入正确年龄限制", ShadowToast.getTextOfLatestToast());
		fill(a2, 3, "40", "123");
		next(a2);
		assertEquals("手机号无效,请正确输入", ShadowToast.getTextOfLatestToast());
		fill(a2, 3, "40", "13900139000");
		next(a2);
		// The token is replaced only after step 2 has passed, so the failure appears at publishing
		// in step 3.
		ApplicationContext.getInstance().getCurrentUser().setTokenKey("old");
		PutOutPartnerActivity3 a3 = start(PutOutPartnerActivity3.class, shadowOf(a2).getNextStartedActivity());
		set(a3, R.id.notic_ed, "准时");
		a3.findViewById(R.id.click_btn).performClick();
		waitForToast("发布失败");
	}

	@Test
	public void approveApplicant() throws Exception {
		PartnerActivity a = partnerWithApplicants("1");
		check(a, DialogInterface.BUTTON_POSITIVE);
		waitForToast("已通过");
		// Approving sets the first application's status to "1"; refusing, in the next test, sets
		// it to "2".
		assertEquals("1", server.state().getJSONArray("applies").getJSONObject(0).getString("applyStatus"));
	}

	@Test
	public void applicantsNoneRefuseAndFailure() throws Exception {
		PartnerActivity a = partnerWithApplicants("1");
		check(a, DialogInterface.BUTTON_NEGATIVE);
		waitForToast("已拒绝");
		assertEquals("2", server.state().getJSONArray("applies").getJSONObject(0).getString("applyStatus"));
		// Activity 99 has no applications, so tapping it ends in the no-applicants toast.
		partnerWithApplicants("99");
		waitForToast("暂无人申请");
		ApplicationContext.getInstance().getCurrentUser().setTokenKey("old");
		// Reuses the first screen with a rejected token, so the same approval now ends in the
		// failure toast.
		check(a, DialogInterface.BUTTON_POSITIVE);
		waitForToast("操作失败，请稍后再试");
	}

	/** Opens PartnerActivity with the activity kept locally and taps it (activity 1 is user 1's, applied to by 小李). */
	private PartnerActivity partnerWithApplicants(String activityId) {
		// Logs in only when needed, so a second call in the same test keeps the session.
		if (!ApplicationContext.getInstance().isLogin()) {
			login();
		}
		PartnerInfo partnerInfo = new PartnerInfo();
		partnerInfo.setActivityId(activityId);
		partnerInfo.setSubject("活动" + activityId);
		new BaseDaoImpl(RuntimeEnvironment.getApplication()).saveOrUpdate(partnerInfo);
		PartnerActivity a = start(PartnerActivity.class, null);
		LinearLayout partners = a.findViewById(R.id.partner_layout);
		// Taps the last row of the list, where the activity just saved is shown.
		partners.getChildAt(partners.getChildCount() - 1).performClick();
		return a;
	}

	private static void check(PartnerActivity a, int button) {
		// Waits until 小李 is the only applicant, then opens that application and presses the given
		// dialog button.
		waitFor(() -> texts(a, R.id.apply_layout).equals(Arrays.asList("小李")));
		((LinearLayout) a.findViewById(R.id.apply_layout)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	private static PartnerActivity publish(Activity from, String subject, boolean photo) throws Exception {
		from.findViewById(R.id.top_right_layout).performClick();
		// The list's top-right button opens step 1.
		PutOutPartnerActivity1 a1 = start(PutOutPartnerActivity1.class, shadowOf(from).getNextStartedActivity());
		set(a1, R.id.subject_ed, subject);
		set(a1, R.id.begin_site_ed, "南门");
		set(a1, R.id.destination_ed, "水上剧场");
		if (photo) {
			// The photo picker's result is fed back as if the picker had returned a temporary
			// three-byte file.
			a1.findViewById(R.id.photo_btn).performClick();
			File picture = File.createTempFile("photo", ".jpg");
			Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
			shadowOf(a1).receiveResult(shadowOf(a1).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(picture)));
		}
		next(a1);
		PutOutPartnerActivity2 a2 = start(PutOutPartnerActivity2.class, shadowOf(a1).getNextStartedActivity());
		fill(a2, 3, "40", "13900139000");
		next(a2);
		PutOutPartnerActivity3 a3 = start(PutOutPartnerActivity3.class, shadowOf(a2).getNextStartedActivity());
		set(a3, R.id.notic_ed, "准时");
		a3.findViewById(R.id.click_btn).performClick();
		// Publishing finishes step 3, and by then steps 1 and 2 have finished too, so no step is
		// left on the back stack.
		waitFor(a3::isFinishing);
		assertTrue(a1.isFinishing() && a2.isFinishing());
		// The list screen that step 3 starts is returned, so calls can be chained.
		return start(PartnerActivity.class, shadowOf(a3).getNextStartedActivity());
	}

	/** Fills step 2: begins on the 2nd, ends on endDay. */
	private static void fill(PutOutPartnerActivity2 a2, int endDay, String ageMax, String phone) {
		pickDate(a2, R.id.dateTextView1, 2);
		pickDate(a2, R.id.dateTextView2, endDay);
		set(a2, R.id.cicle_ed, "1");
		set(a2, R.id.peopleSum_ed, "4");
		set(a2, R.id.cost_ed, "100");
		set(a2, R.id.age_min_ed, "18");
		set(a2, R.id.age_max_ed, ageMax);
		set(a2, R.id.introduct_ed, "一起玩");
		set(a2, R.id.phone_ed, phone);
	}

	private static void pickDate(Activity a, int button, int day) {
		a.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Year and month are fixed, so only the day differs between the two dates; endDay 1 puts
		// the end before a start on day 2.
		dialog.updateDate(2030, 5, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date listener, so the picked date is on screen before the next field is
		// set.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs in through the login screen and returns only once the app reports a current user.
	 */
	private static void login() {
		UserLoginActivity a = start(UserLoginActivity.class, null);
		set(a, R.id.txtLoginUserName, "13800138000");
		set(a, R.id.txtLoginPassword, "123456");
		a.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> ApplicationContext.getInstance().isLogin());
	}

	private static void search(FriendsMainActivity a, String text) {
		set(a, R.id.search_ed, text);
		a.findViewById(R.id.search_btn).performClick();
	}

	private static void next(Activity a) {
		// On each publishing step, the top-right layout is the button that moves on.
		a.findViewById(R.id.top_right_layout).performClick();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Each row of these layouts is expected to be a TextView; its text is collected in display
	 * order.
	 */
	private static List<String> texts(Activity a, int id) {
		LinearLayout layout = a.findViewById(id);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			out.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return out;
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume; a null intent is passed on
		// as it is.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
