/*
 * Handler bound to the main looper, so processMessage runs on the UI thread whichever thread sends
 * the message. Subclasses decide what each message code means.
 */
package com.torderex.mobile.happyvalley.yc.framework.threadPool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

/**
 * 界面的消息处理：每条消息都交给 processMessage。
 */
public abstract class BaseHandler extends Handler {

	public BaseHandler(BaseActivity activity) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		processMessage(msg);
	}

	protected abstract void processMessage(Message msg);
}
