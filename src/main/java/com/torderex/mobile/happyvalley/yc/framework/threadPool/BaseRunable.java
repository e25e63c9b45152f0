/*
 * Catching Exception in run stops a failing perform from escaping to the pool thread. The failure
 * is logged under the subclass's simple name.
 */
package com.torderex.mobile.happyvalley.yc.framework.threadPool;

import android.content.Context;
import android.util.Log;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

/**
 * 后台任务：run 调用 perform，出错时向界面发送 -1。
 */
public abstract class BaseRunable implements Runnable {

	protected BaseActivity activity;

	public BaseRunable(BaseActivity activity) {
		this.activity = activity;
	}

	public BaseRunable(Context context) {
		// A Context that is not a BaseActivity, such as a service or receiver, leaves activity
		// null, so failures are only logged.
		this(context instanceof BaseActivity ? (BaseActivity) context : null);
	}

	@Override
	public void run() {
		try {
			perform();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "perform failed", e);
			if (activity != null && activity.handler != null) {
				activity.handler.sendEmptyMessage(-1);
			}
		}
	}

	protected abstract void perform() throws Exception;
}
