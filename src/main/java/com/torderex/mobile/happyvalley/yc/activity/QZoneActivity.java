/*
 * Shares one item to QZone through ShareSDK in the same way as the QQ sharer. Here the message
 * becomes the title with a fixed source suffix, and the body text is a single blank string. Both
 * links carry the item id to the portal's share page, and the image is the attached file at path.
 */
package com.torderex.mobile.happyvalley.yc.activity;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class QZoneActivity extends BaseActivity {
	Activity activity;
	private String id;
	private String path;
	private String message;

	public QZoneActivity(BaseActivity activity, String id, String path, String message) {

		this.activity = activity;
		this.id = id;
		this.path = path;
		this.message = message;
	}

	protected void init() {

		QZone.ShareParams sp = new QZone.ShareParams();

		sp.setTitle(message + " （分享自示例游乐场）"); // 标题

		sp.setTitleUrl("http://203.0.113.10/portal/api/shareFacility/FacilityShareAction.action?facilityId=" + id); // 标题的超链接
		sp.setText("  ");
		sp.setImageUrl("http://203.0.113.10/portal/fileattach/" + path);
		sp.setSite("示例游乐场");
		sp.setSiteUrl("http://203.0.113.10/portal/api/shareFacility/FacilityShareAction.action?facilityId=" + id);

		Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
		// With a null listener the share result is not observed here.
		qzone.setPlatformActionListener(null);
		// 执行图文分享
		qzone.share(sp);
	}

}
