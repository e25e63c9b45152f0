// Stand-in for ShareSDK's PlatformDb: the account ShareSDK.setAccount gave a platform.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final String userId;
	private final String token;
	final HashMap<String, Object> profile;
	boolean authorized;

	PlatformDb(String userId, String token, HashMap<String, Object> profile) {
		this.userId = userId;
		this.token = token;
		this.profile = profile;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
