/*
 * Shares a message, an image path and an id, received as extras, to one of four services. The QQ,
 * QZone and Tencent Weibo buttons each build a helper object from id, path and message and call
 * init. The Sina button instead authorizes through the SinaWeibo platform in ShareSDK, with this
 * activity as the listener. When authorization completes, onComplete takes the access token from
 * the platform's stored data and queues SendSinaMessageRunable. The handler shows a success toast
 * on message -12 and a failure toast on -1.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torderex.mobile.happyvalley.yc.R;
import com.torderex.mobile.happyvalley.yc.apiprocess.share.ShareMessageVO;
import com.torderex.mobile.happyvalley.yc.apiprocess.sina.api.SendSinaMessageRunable;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.ThreadPoolUtils;

import java.util.HashMap;

/**
 * 设施分享：QQ、QQ空间、腾讯微博、新浪微博
 */
public class ShareInsideActivity extends BaseActivity implements PlatformActionListener {

	/**
	 * These extras are read once in onCreate and reused by every share button and by onComplete.
	 */
	private String message;
	private String path;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_inside);
		((TextView) findViewById(R.id.title)).setText("分享");
		message = getIntent().getStringExtra("message");
		path = getIntent().getStringExtra("path");
		id = getIntent().getStringExtra("id");
		findViewById(R.id.top_left_layout).setOnClickListener(click);
		findViewById(R.id.share_qq).setOnClickListener(click);
		findViewById(R.id.share_qzone).setOnClickListener(click);
		findViewById(R.id.share_tencent).setOnClickListener(click);
		findViewById(R.id.share_sina).setOnClickListener(click);
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case -12:
					Toast.makeText(ShareInsideActivity.this, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
					break;
				case -1:
					Toast.makeText(ShareInsideActivity.this, "新浪微博分享失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.share_qq:
				new QQActivity(ShareInsideActivity.this, id, path, message).init();
				break;
			case R.id.share_qzone:
				new QZoneActivity(ShareInsideActivity.this, id, path, message).init();
				break;
			case R.id.share_tencent:
				new TencentWeiboActivity(ShareInsideActivity.this, id, path, message).init();
				break;
			case R.id.share_sina://先授权，取得 token 后发微博
				Platform sina = ShareSDK.getPlatform(ShareInsideActivity.this, SinaWeibo.NAME);
				sina.setPlatformActionListener(ShareInsideActivity.this);
				// showUser(null) asks for the current account's user info, which needs
				// authorization. The outcome comes back through the PlatformActionListener methods
				// below.
				sina.showUser(null);
				break;
			}
		}
	};

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// res is not used; only the token from the platform's stored data is needed, together with
		// the message from onCreate.
		ShareMessageVO vo = new ShareMessageVO();
		vo.setMessage(message);
		vo.setToken(platform.getDb().getToken());
		ThreadPoolUtils.execute(new SendSinaMessageRunable(this, vo));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// This callback is not assumed to run on the UI thread, so the toast is posted there with
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareInsideActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
