/*
 * Posts a text with an image to Tencent Weibo through ShareSDK for the activity given to the
 * constructor. Callers build the object directly and call init(), which prepares the share
 * parameters and reports the outcome with toasts.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

import java.util.HashMap;

public class TencentWeiboActivity extends BaseActivity {
	/**
	 * Context used for the ShareSDK platform lookup and for the result toasts.
	 */
	Activity activity;
	private String id;
	private String message;
	private String path;

	public TencentWeiboActivity(BaseActivity activity, String id,
			String path, String message) {
		this.activity = activity;
		this.id = id;
		this.message = message;
		this.path = path;
	}

	protected void init() {

		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.setTitle("测试腾讯微博");
		sp.setTitleUrl("http://sharesdk.cn");
		// Messages over 120 characters keep their first 119 and get an ellipsis before the suffix;
		// for example, 150 characters become 119 plus "...". A message of exactly 120 characters
		// only gets the suffix. message must not be null.
		if (message.length() > 120) {// 超过120个字
			message = message.substring(0, 119) + "...   (分享自OCT智慧景区)";
		} else {
			message += "   (分享自OCT智慧景区)";
		}
		sp.setText(message);
		// path is appended to a fixed attachment url as it is.
		sp.setImageUrl("http://203.0.113.10/OctWisdom/fileattach/" + path);
		sp.setSite("发布分享的网站名称");
		sp.setSiteUrl("发布分享网站的地址");
		Platform tencentWeibo = ShareSDK.getPlatform(activity, TencentWeibo.NAME);
		tencentWeibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(activity, "腾讯微博分享失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(activity, "腾讯微博分享成功", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});// 设置分享事件回调
			// 执行图文分享
		tencentWeibo.share(sp);
	}
}
