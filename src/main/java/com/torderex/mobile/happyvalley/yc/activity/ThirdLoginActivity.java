/*
 * Lets the user sign in with Sina Weibo, QZone or WeChat through ShareSDK and registers that
 * identity with the server. A tap calls authorize, which either reuses a stored platform user id
 * or asks the platform for the user profile. Both paths end in login, which maps the platform to
 * an id, fills a UserInfoVO from the profile or from the first local UserInfo row, and runs
 * RegisterThreeRunable in the thread pool. ShareSDK callbacks report through UIHandler to
 * handleMessage, which shows toasts. A separate BaseHandler message 4 receives the logged-in user,
 * opens the socket connection and closes the screen.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.RegisterThreeRunable;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.OctReceiver;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThirdLoginActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {
	/**
	 * Codes for UIHandler messages handled in handleMessage. They are separate from the
	 * BaseHandler codes in onCreate, where 4 means a logged-in user rather than an authorization
	 * error.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	private TextView tvWeibo;
	private TextView tvQq;
	private TextView weixin;
	private RelativeLayout top_left_layout;
	private TextView title;

	private UserInfo currentUser;
	/**
	 * Taken from the "tagg" intent extra; when present, handler message 4 calls exitApplication
	 * before connecting the socket.
	 */
	private String tagg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_login);
		init();
		tagg = getIntent().getStringExtra("tagg");
		
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 4:
					currentUser = (UserInfo) msg.obj;
					if (tagg != null) {
						applicationContext.exitApplication();
					}
					// Reuses the current socket context if there is one. If getCurrentInstance
					// throws GenericException, a new context is created and connected instead, and
					// a second failure is only printed. Either way the screen finishes.
					try{
					ClientSocketContext clientSocketContext = ClientSocketContext
							.getCurrentInstance();
					if (clientSocketContext != null) {
						clientSocketContext.startConnection(OctReceiver.class);
					}
				}catch(GenericException e){
					try {
						ClientSocketContext clientSocketContext;
						clientSocketContext = ClientSocketContext.newInstance(getApplicationContext(),
		                         "203.0.113.10", 8086);
						clientSocketContext.startConnection(OctReceiver.class);
					} catch (GenericException e1) {
						e1.printStackTrace();
					}
				}
					finish();

					break;

				}

			}

		};
	}

	// 初始化视图
	private void init() {
		title = (TextView) findViewById(R.id.title);
		title.setText("其它账号登录");
		tvWeibo = (TextView) findViewById(R.id.tvWeibo);
		tvQq = (TextView) findViewById(R.id.tvQq);
		weixin = (TextView) findViewById(R.id.weixin);
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(click);
		tvWeibo.setOnClickListener(click);
		tvQq.setOnClickListener(click);
		weixin.setOnClickListener(click);
	}

	// 点击事件的操作
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:// 点击返回的布局
				finish();
				break;
			// Each platform button finishes this screen as soon as authorize returns, without
			// waiting for the ShareSDK callbacks.
			case R.id.tvWeibo:
				// authorize指定授权
				authorize(new SinaWeibo(ThirdLoginActivity.this));
				finish();
				break;
			case R.id.tvQq:
				authorize(new QZone(ThirdLoginActivity.this));
				finish();
				break;
			case R.id.weixin:
				// WeChat is checked first; without the app, a toast is shown and the screen stays
				// open.
				if (!isWechatInstalled(ThirdLoginActivity.this)) {
					Toast.makeText(ThirdLoginActivity.this, "微信未安装，请先安装。",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
				finish();
				break;
			}
		}
	};

	private void authorize(Platform plat) {
		if (plat == null) {
			popupOthers();
			return;
		}

		// A valid platform with a stored user id skips authorization: login runs with no profile
		// map, so the local user data is used.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// 监听授权事件
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/** 其他平台 */
	private void popupOthers() {
		// Shown only for a null platform; the two views are tagged with the dialog but get no
		// click listeners here.
		Dialog dlg = new Dialog(this);
		View dlgView = View.inflate(this, R.layout.other_plat_dialog, null);
		View tvFacebook = dlgView.findViewById(R.id.tvFacebook);
		tvFacebook.setTag(dlg);
		View tvTwitter = dlgView.findViewById(R.id.tvTwitter);
		tvTwitter.setTag(dlg);

		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(dlgView);
		dlg.show();
	}

	// 应用程序的登录
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {

		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		String platformId = "";

		boolean hasProfile = true;

		// Platform ids sent to the server: "SinaWeibo" gives "2", "QZone" gives "1", and any other
		// name, such as WeChat's, gives "3".
		if (plat.equals("SinaWeibo")) {
			platformId = "2";
		} else if (plat.equals("QZone")) {
			platformId = "1";
		} else {
			platformId = "3";
		}

		UserInfoVO userInfoVO = new UserInfoVO();
		BaseDao dao = new BaseDaoImpl(this);
		// 没有平台返回的用户信息时，使用本地保存的用户信息
		if (userInfo == null) {

			// With no profile map, the image, gender and nickname come from the first local
			// UserInfo row; the table must hold at least one row, since get(0) throws on an empty
			// list.
			List<UserInfo> ls = dao.queryEnittyByWhere(UserInfo.class, null,
					null);
			hasProfile = false;

			userInfoVO.setUserImagePath(ls.get(0).getUserImagePath());
			userInfoVO.setGender(ls.get(0).getGender());
			userInfoVO.setNickName(ls.get(0).getNickName());
		}

		// 按平台解析返回的用户信息
		if (hasProfile) {
			String gender = String.valueOf(userInfo.get("gender"));
			String genderCode = "";
			if (plat.equals("SinaWeibo")) {
				userInfoVO.setUserImagePath(String.valueOf(userInfo
						.get("avatar_hd")));
				if (gender.equals("m")) {
					genderCode = "1";
				} else if (gender.equals("f")) {
					genderCode = "2";
				} else {
					genderCode = "0";
				}
				userInfoVO.setNickName(String.valueOf(userInfo.get("name")));
			} else if (plat.equals("QZone")) {
				userInfoVO.setUserImagePath(String.valueOf(userInfo
						.get("figureurl_qq_2")));
				if (gender.equals("男")) {
					genderCode = "1";
				} else if (gender.equals("女")) {
					genderCode = "2";
				} else {
					genderCode = "0";
				}
				userInfoVO.setNickName(String.valueOf(userInfo.get("nickname")));
			} else {
				userInfoVO
						.setUserImagePath(String.valueOf(userInfo.get("headimgurl")));
				String sex = String.valueOf(userInfo.get("sex"));
				if (sex.equals("1")) {
					genderCode = "1";
				} else if (sex.equals("2")) {
					genderCode = "2";
				} else {
					genderCode = "0";
				}
				userInfoVO.setNickName(String.valueOf(userInfo
						.get("nickname")));
			}
			userInfoVO.setGender(genderCode);
		}
		// Fields that no platform supplies are sent empty.
		userInfoVO.setMobilePhone("");
		userInfoVO.setBelongCity("");
		userInfoVO.setBirthday("");

		// Registration runs off the UI thread, and the MSG_LOGIN toast is queued right after it,
		// before registration has finished.
		ThreadPoolUtils.execute(new RegisterThreeRunable(this, userInfoVO,
				userId, platformId));
		UIHandler.sendMessage(msg, ThirdLoginActivity.this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			// user id已存在，则直接登录
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_LOGIN: {

			// The login text is formatted with the platform name. If it equals loginingg it is
			// replaced by login_ing, and if the result equals login_sina it is replaced by
			// login_sina1.
			String text = getString(R.string.logining, msg.obj);
			String text1 = getString(R.string.loginingg);
			String text2 = getString(R.string.login_ing);
			String text3 = getString(R.string.login_sina);
			String text4 = getString(R.string.login_sina1);

			if (text.equals(text1)) {
				text = text2;
			}
			if (text.equals(text3)) {
				text = text4;
			}

			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			// 取消授权
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			// 授权失败
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_COMPLETE: {

			// 授权成功
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();

		}
			break;
		}
		return false;
	}

	// 应用程序取消登录的处理
	@Override
	public void onCancel(Platform platform, int action) {
		// Only action 8 produces a toast; other action codes are ignored here.
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only action 8 triggers login with the returned profile map, while removeAccount runs for
		// every action code.
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		platform.removeAccount();
		System.out.println(res);
	}

	// 应用程序登录失败的处理
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// The stack trace is printed for every action code, not only action 8.
		t.printStackTrace();
	}

	// 判断微信是否安装
	public boolean isWechatInstalled(BaseActivity activity) {
		PackageManager pack = activity.getPackageManager();
		// Lists all installed packages and looks for the WeChat package name; a null list counts
		// as not installed.
		List<PackageInfo> pinfo = pack.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();

		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains("com.tencent.mm");
	}
}
