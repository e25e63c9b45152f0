package com.torderex.mobile.happyvalley.yc.framework;

import android.app.Activity;
import android.os.Bundle;

import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;

/**
 * Every screen extends it: it holds the application context and the screen's handler, and is kept
 * by ApplicationContext while open so that exitApplication can finish it.
 */
public class BaseActivity extends Activity {

	public ApplicationContext applicationContext = ApplicationContext.getInstance();
	public BaseHandler handler;

	public BaseActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationContext.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		applicationContext.removeActivity(this);
		super.onDestroy();
	}

	public ApplicationContext getBaseActivityApplicationContext() {
		return applicationContext;
	}
}
