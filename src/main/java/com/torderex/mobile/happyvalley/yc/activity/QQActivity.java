/*
 * Shares one item to QQ through ShareSDK. The title and site links lead to the portal's share page
 * for the given id, the image is the attached file at path, and the text is the message. The
 * constructor stores these values, and init performs the share with a null listener, so success or
 * failure is not reported back.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class QQActivity extends BaseActivity {
	Activity activity;
	private String id;
	private String path;
	private String message;

	public QQActivity(BaseActivity activity, String id, String path, String message) {

		this.activity = activity;
		this.id = id;
		this.path = path;
		this.message = message;
	}

	protected void init() {

		QQ.ShareParams sp = new QQ.ShareParams();

		sp.setTitleUrl("http://203.0.113.10/portal/api/shareFacility/FacilityShareAction.action?facilityId=" + id); // 标题的超链接
		sp.setText(message);
		sp.setImageUrl("http://203.0.113.10/portal/fileattach/" + path);
		sp.setSite("发布分享的网站名称");
		sp.setSiteUrl("http://203.0.113.10/portal/api/shareFacility/FacilityShareAction.action?facilityId=" + id);

		Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
		qq.setPlatformActionListener(null);
		// 执行图文分享
		qq.share(sp);
	}

}
