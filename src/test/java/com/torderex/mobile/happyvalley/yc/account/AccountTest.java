/*
 * Drives the login, registration, password-reset and third-party login screens through their
 * fields and buttons against a fresh local park server for each test. Each test then checks
 * toasts, whether the screen finished, the user held by ApplicationContext, and rows read back
 * through BaseDao. Server replies are handled asynchronously, so most checks wait with
 * TestSupport.waitFor. Field checks done on the device raise their toast during the click and are
 * asserted at once.
 */
package com.torderex.mobile.happyvalley.yc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.TestSupport;
import com.torderex.mobile.happyvalley.yc.activity.ForgetPasswordActivity1;
import com.torderex.mobile.happyvalley.yc.activity.ThirdLoginActivity;
import com.torderex.mobile.happyvalley.yc.activity.UserLoginActivity;
import com.torderex.mobile.happyvalley.yc.activity.UserRegisterActivity;
import com.torderex.mobile.happyvalley.yc.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.yc.dao.PushInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private ParkServer server;
	private BaseDao dao;
	/**
	 * This is the singleton that TestSupport.startServer logs out, so every test starts with no
	 * current user.
	 */
	private ApplicationContext app = ApplicationContext.getInstance();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// StartHappyValley makes the socket context at start; point it at this server
		ClientSocketContext.newInstance(RuntimeEnvironment.getApplication(), "", 0);
		// The DAO is built on the application context, so it reads the same database the screens
		// write to.
		dao = new BaseDaoImpl(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Clears the Weibo account that the third-party test configures, so later tests see no
		// authorized account.
		ShareSDK.setAccount(SinaWeibo.NAME, null, null, null);
		server.stop();
	}

	/**
	 * setup() runs the activity through create, start and resume, so views exist and their click
	 * listeners are attached.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns as soon as the click is made; callers decide whether to wait for finishing, a toast
	 * or nothing.
	 */
	private UserLoginActivity login(String name, String password) {
		UserLoginActivity a = start(UserLoginActivity.class, null);
		type(a, R.id.txtLoginUserName, name);
		type(a, R.id.txtLoginPassword, password);
		a.findViewById(R.id.btnLogin).performClick();
		return a;
	}

	private void waitToast(String text) {
		// Only the most recent toast is compared, so an earlier one with the same text does not
		// end the wait.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Used as a polling condition. Each poll asks the server for another push and reports true
	 * once at least one PushInfo row is stored. The checked exception is wrapped because
	 * BooleanSupplier cannot throw.
	 */
	private boolean pushArrives() {
		try {
			HttpClientHelper.getResponse(server.baseUrl() + "/stub/push?title=t&content=c");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return dao.countEntityByWhere(PushInfo.class, null, null) > 0;
	}

	@Test
	public void seededUserLogsIn() {
		UserLoginActivity a = login("13800138000", "123456");
		// On a successful login the screen finishes itself, which marks the end of the background
		// request.
		TestSupport.waitFor(a::isFinishing);
		assertEquals("1", app.getCurrentUser().getUserId());
		assertEquals("游客小王", ((UserInfo) dao.load(UserInfo.class, "1")).getNickName());
		assertEquals("小李", ((GoodFriendInfo) dao.load(GoodFriendInfo.class, "2")).getNickName());
		// Pushes reach the device only after login, so the test keeps requesting them until one is
		// stored.
		TestSupport.waitFor(this::pushArrives);
		// A fresh login screen pre-fills the account name of the last successful login.
		EditText name = start(UserLoginActivity.class, null).findViewById(R.id.txtLoginUserName);
		assertEquals("13800138000", name.getText().toString());
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyFields() {
		UserLoginActivity a = login("13800138000", "000000");
		waitToast("用户名或密码错误");
		// A password refused by the server leaves the screen open and nobody logged in.
		assertFalse(a.isFinishing());
		assertFalse(app.isLogin());
		// Each row holds an account, a password and the toast expected for it. These checks run
		// without the server, so the toast is read right after the click with no wait.
		String[][] cases = { { "", "", "账号或密码不能为空" }, { "13800138000", "", "密码为空，请输入" },
				{ "", "123456", "账号为空，请输入" } };
		for (String[] c : cases) {
			login(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void newAccountRegistersAndLogsIn() {
		UserLoginActivity login = start(UserLoginActivity.class, null);
		login.findViewById(R.id.labRegister).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		UserRegisterActivity a = start(UserRegisterActivity.class, intent);
		type(a, R.id.txtRegisterAccount, "13912345678");
		type(a, R.id.txtRegisterPassword, "abc123");
		a.findViewById(R.id.btnRegister).performClick();
		TestSupport.waitFor(a::isFinishing);
		// A successful registration sets RESULT_OK and logs the new account in.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("13912345678", app.getCurrentUser().getUserName());
		// Delivering RESULT_OK back to the login screen makes it close.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerRefusesBadMobileAndTakenAccount() {
		UserRegisterActivity a = start(UserRegisterActivity.class, null);
		type(a, R.id.txtRegisterPassword, "abc123");
		// An empty field, a ten-digit number and an eleven-digit number not starting with 1 all
		// get the same local toast.
		for (String bad : new String[] { "", "1380013800", "23800138000" }) {
			type(a, R.id.txtRegisterAccount, bad);
			a.findViewById(R.id.btnRegister).performClick();
			assertEquals("手机号无效,请正确输入", ShadowToast.getTextOfLatestToast());
		}
		// This account is already seeded on the server, so the refusal comes back asynchronously.
		type(a, R.id.txtRegisterAccount, "13800138000");
		a.findViewById(R.id.btnRegister).performClick();
		waitToast("该账号已被注册");
		assertFalse(a.isFinishing());
		assertFalse(app.isLogin());
	}

	/**
	 * Reaches the reset screen the way a user does, through the link on the login screen.
	 */
	private ForgetPasswordActivity1 reset(String account, String password) {
		UserLoginActivity login = start(UserLoginActivity.class, null);
		login.findViewById(R.id.labForgetPassword).performClick();
		ForgetPasswordActivity1 a = start(ForgetPasswordActivity1.class, shadowOf(login).getNextStartedActivity());
		type(a, R.id.txtAccount, account);
		type(a, R.id.txtNewPassword, password);
		a.findViewById(R.id.btnChangePassword).performClick();
		return a;
	}

	@Test
	public void passwordResetLetsTheAccountLogIn() {
		// The new password contains '&'. The login that follows succeeds only if that character
		// reached the server intact.
		TestSupport.waitFor(reset("13800138000", "new&pass")::isFinishing);
		TestSupport.waitFor(login("13800138000", "new&pass")::isFinishing);
		assertEquals("1", app.getCurrentUser().getUserId());
	}

	@Test
	public void passwordResetRefusesSamePasswordAndUnknownAccount() {
		// Reusing the current password is refused with one toast, and an unknown account with
		// another. The first reset screen stays open throughout.
		ForgetPasswordActivity1 a = reset("13800138000", "123456");
		waitToast("新密码与原密码相同");
		reset("13000000000", "x");
		waitToast("密码修改失败");
		assertFalse(a.isFinishing());
	}

	@Test
	public void thirdPartyAccountRegistersAndLogsIn() {
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("name", "微博用户");
		profile.put("avatar_hd", "http://x/y.png");
		profile.put("gender", "f");
		ShareSDK.setAccount(SinaWeibo.NAME, "sina123", "token", profile);
		UserLoginActivity login = start(UserLoginActivity.class, null);
		login.findViewById(R.id.otherlogin).performClick();
		ThirdLoginActivity a = start(ThirdLoginActivity.class, shadowOf(login).getNextStartedActivity());
		a.findViewById(R.id.tvWeibo).performClick();
		TestSupport.waitFor(app::isLogin);
		UserInfo user = app.getCurrentUser();
		// The user name is "p2_" followed by the platform's user id: "sina123" gives "p2_sina123".
		// The gender "f" is stored as "2".
		assertEquals("p2_sina123", user.getUserName());
		assertEquals("微博用户", user.getNickName());
		assertEquals("2", user.getGender());
		assertEquals("微博用户", ((UserInfo) dao.load(UserInfo.class, user.getUserId())).getNickName());
		assertTrue(a.isFinishing());
		// The login toast is checked last because it may be replaced before the login finishes.
		waitToast("正在使用新浪微博帐号登录…");
	}

	@Test
	public void thirdPartyWithoutAccountOrWechatAppIsRefused() {
		ThirdLoginActivity a = start(ThirdLoginActivity.class, null);
		// The WeChat click is refused during the click itself, because no WeChat app is installed
		// under Robolectric.
		a.findViewById(R.id.weixin).performClick();
		assertEquals("微信未安装，请先安装。", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.tvQq).performClick();
		// QQ has no account configured, so authorization fails and no user is logged in.
		waitToast("授权失败");
		assertFalse(app.isLogin());
	}
}
