// Stand-in for ShareSDK's entry class (sign-in and share service, not rebuilt): platforms by name,
// and the accounts a test or a try gives them through setAccount.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {
	static final HashMap<String, PlatformDb> ACCOUNTS = new HashMap<String, PlatformDb>();

	public static void initSDK(Context context) {
	}

	/** Stand-in only: gives the platform an account with this profile; a null userId removes it. */
	public static void setAccount(String platformName, String userId, String token,
			HashMap<String, Object> profile) {
		if (userId == null) {
			ACCOUNTS.remove(platformName);
		} else {
			ACCOUNTS.put(platformName, new PlatformDb(userId, token, profile));
		}
	}

	public static Platform getPlatform(String name) {
		return getPlatform(null, name);
	}

	public static Platform getPlatform(Context context, String name) {
		switch (name) {
		case SinaWeibo.NAME:
			return new SinaWeibo(context);
		case QZone.NAME:
			return new QZone(context);
		case QQ.NAME:
			return new QQ(context);
		case TencentWeibo.NAME:
			return new TencentWeibo(context);
		case Wechat.NAME:
			return new Wechat(context);
		default:
			return null;
		}
	}
}
