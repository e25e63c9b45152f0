/*
 * Shows the splash screen, restores the saved user, starts the socket client and a one-time
 * activation, then after a delay opens either the first-run welcome or the scenic welcome screen.
 * With a network it starts the scenic-list and advertisement runnables and waits for a handler
 * message before moving on; without one it moves on at once. startNextActivity is guarded so only
 * its first call schedules the 2000 ms timer. The timer task reads and updates two
 * SharedPreferences files and starts the next activity.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.ActivitingRunnable;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetAdvertisementRunable;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetScenicListRunable;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetScenicPackageRunable;
import com.torderex.mobile.happyvalley.yc.apiprocess.GetVersionRunable;
import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.dao.UserInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.OctReceiver;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.yc.pub.ToolsUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartHappyValley extends BaseActivity {

	private AlphaAnimation mHideAnimation;
	private RelativeLayout logo2;
	private BaseDao dao;
	private ClientSocketContext clientSocketContext;
	private boolean isFirstUse;
	/**
	 * Set by the first startNextActivity call; later calls, from the offline path or from handler
	 * messages -1 and 4, return without scheduling a second timer.
	 */
	private boolean isNextStarted;

	/**
	 * Overwritten in the timer task with the "stringtag" value from the "cotag" preferences, which
	 * defaults to "2".
	 */
	private String stringtag = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startvalley_activity);
		// Codes -1 and 4 both lead to startNextActivity, whose guard lets only the first take
		// effect; 0 starts the version check and 3 shows the toast asking for a network connection
		// on first open.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case -1:
					startNextActivity();
					break;
				case 0:
					ThreadPoolUtils.execute(new GetVersionRunable(
							StartHappyValley.this));
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "首次打开请连接网络获取信息",
							Toast.LENGTH_LONG).show();
					break;
				case 4:
					ThreadPoolUtils.execute(new GetScenicPackageRunable(
							StartHappyValley.this, "3", null));
					startNextActivity();
					break;
				}
			}

		};

		dao = new BaseDaoImpl(this);

		// Only the first stored UserInfo row becomes the current user; with no rows the current
		// user is left unset.
		List<UserInfo> userInfoLs = dao.queryEntityLs(UserInfo.class);

		if (userInfoLs != null && userInfoLs.size() > 0) {

			applicationContext.setCurrentUser(userInfoLs.get(0));

		}
		boolean canUseNetwork = ToolsUtils.isNetworkAvailable(this);

		// Offline, nothing is fetched and the next screen is scheduled right away; online, moving
		// on waits for handler message -1 or 4.
		if (canUseNetwork) {
			ThreadPoolUtils.execute(new GetScenicListRunable(this));
			ThreadPoolUtils.execute(new GetAdvertisementRunable(this));
		} else {
			startNextActivity();
		}

		startSocket();
		startAnimation();
		activating();

	}

	private void activating() {

		// The oct_activity directory on external storage acts as a marker, so ActivitingRunnable
		// runs only while the directory is missing. If mkdirs fails, the marker stays absent and
		// the runnable runs again on the next launch.
		File destDir = new File(
				Environment.getExternalStorageDirectory() + "/oct_activity");

		if (!destDir.exists()) {

			destDir.mkdirs();

			ThreadPoolUtils.execute(new ActivitingRunnable(this));

		}

	}

	/**
	 * 开启动画
	 */
	private void startAnimation() {
		logo2 = (RelativeLayout) this.findViewById(R.id.logo2);
		// Fades logo2 from fully opaque to transparent over 2000 ms, the same delay the timer in
		// startNextActivity uses; setFillAfter keeps the logo transparent after the fade ends.
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setFillAfter(true);
		mHideAnimation.setDuration(2000);
		logo2.setAnimation(mHideAnimation);
		mHideAnimation.startNow();
	}

	private void startSocket() {

		try {

			// The socket context is created on every start, but its connection opens only for a
			// logged-in user; a GenericException is printed and startup goes on without a socket.
			clientSocketContext = ClientSocketContext.newInstance(
					getApplicationContext(), "203.0.113.10",
					8086);

			if (applicationContext.isLogin()) {

				clientSocketContext.startConnection(OctReceiver.class);

			}

		} catch (GenericException e) {
			e.printStackTrace();
		}
	}

	private void startNextActivity() {
		if (isNextStarted) {
			return;
		}
		isNextStarted = true;

		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// This runs on the Timer's thread, not the UI thread. That is why the toast goes
				// through handler message 3. The task runs once, so its timer thread ends here.
				timer.cancel();
				SharedPreferences preferences = getSharedPreferences(
						"happy_vallery_setting", MODE_PRIVATE);
				// Two files are used: happy_vallery_setting holds the isFirstUse flag and cotag
				// holds stringtag.
				SharedPreferences pre = getSharedPreferences("cotag",
						MODE_PRIVATE);
				SharedPreferences.Editor ed = pre.edit();
				stringtag = pre.getString("stringtag", "2");
				isFirstUse = preferences.getBoolean("isFirstUse", true);

				// First run: stringtag becomes "1" and FirstWelcomeActivity starts; this activity
				// is not finished on this path.
				if (isFirstUse) {
					ed.putString("stringtag", "1");
					ed.commit();
					startActivity(new Intent(StartHappyValley.this,
							FirstWelcomeActivity.class));
					isFirstUse = false;
				} else {

					// Later runs need the scenic row with scenicId 3 stored locally. If it is
					// found, stringtag becomes "2" and ScenicWelcomeActivity opens for that
					// scenic; otherwise message 3 shows a toast and the splash stays.
					List<ScenicInfo> scenicLs = dao
							.queryEnittyByWhere(ScenicInfo.class,
									"scenicId=?", new String[] { "3" });

					if (scenicLs != null && scenicLs.size() > 0) {
						ed.putString("stringtag", "2");
						ed.commit();
						Intent intent = new Intent(StartHappyValley.this,
								ScenicWelcomeActivity.class);
						intent.putExtra("scenicId", "3");
						// The extra carries the literal text "stringtag", not the value held in
						// the field.
						intent.putExtra("stringtag1", "stringtag");
						startActivity(intent);
						ScenicWelcomeActivity.tagg = false;
						finish();
					} else {
						handler.sendEmptyMessage(3);
					}

				}
				// 将首次使用应用程序后改为false
				SharedPreferences.Editor editor = preferences.edit();
				// Written on every path, including the one where scenic 3 is missing, so a later
				// launch never reaches the first-run branch.
				editor.putBoolean("isFirstUse", false);
				editor.commit();
			}
		};

		
		// Runs the task once after 2000 ms, matching the fade in startAnimation.
		timer.schedule(task, 2000);
	}

}
