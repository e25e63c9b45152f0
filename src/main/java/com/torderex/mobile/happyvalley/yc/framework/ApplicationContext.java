/*
 * Process-wide singleton, created eagerly, that tracks the logged-in user and every open
 * BaseActivity. BaseActivity adds itself in onCreate and removes itself in onDestroy through the
 * package-private methods, and exitApplication finishes whatever is still listed. The list is only
 * touched while holding this object's lock.
 */
package com.torderex.mobile.happyvalley.yc.framework;

import android.app.Activity;
import android.content.Intent;

import com.torderex.mobile.happyvalley.yc.dao.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的全局状态：当前用户与打开的界面。
 */
public class ApplicationContext {

	private static ApplicationContext instance = new ApplicationContext();
	private static boolean canSign = true;

	private final List<Activity> activities = new ArrayList<Activity>();
	private UserInfo currentUser;
	private Intent recivedMessageService;
	private String pushBaiduUserId;

	public static ApplicationContext getInstance() {
		return instance;
	}

	public static void setCanSign(boolean canSign) {
		ApplicationContext.canSign = canSign;
	}

	/**
	 * Login state is only whether a current user is set, so setCurrentUser(null) makes this false.
	 */
	public boolean isLogin() {
		return currentUser != null;
	}

	public UserInfo getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserInfo currentUser) {
		this.currentUser = currentUser;
	}

	public Intent getRecivedMessageService() {
		return recivedMessageService;
	}

	public String getPushBaiduUserId() {
		return pushBaiduUserId;
	}

	synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有打开的界面
	 */
	public synchronized void exitApplication() {
		// Iterates over a copy so that a removeActivity reached while finishing cannot modify the
		// list being looped over.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
