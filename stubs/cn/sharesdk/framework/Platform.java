// Stand-in for ShareSDK's Platform: showUser and share answer the listener at once, onComplete when
// ShareSDK.setAccount gave the platform an account, else onError. Valid after showUser, until removeAccount.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		PlatformDb db = ShareSDK.ACCOUNTS.get(name);
		return db != null ? db : new PlatformDb(null, null, null);
	}

	public boolean isValid() {
		return getDb().authorized;
	}

	public void removeAccount() {
		getDb().authorized = false;
	}

	/**
	 * The setting is ignored here. In ShareSDK, SSOSetting(true) turns off client single sign-on,
	 * so authorization goes through a web page instead.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		PlatformDb db = getDb();
		db.authorized = db.getUserId() != null;
		answer(8, db.profile);
	}

	public void share(ShareParams sp) {
		answer(9, sp.params);
	}

	private void answer(int action, HashMap<String, Object> res) {
		if (listener == null) {
			return;
		}
		if (getDb().getUserId() == null) {
			listener.onError(this, action, new IllegalStateException(name + " has no account"));
		} else {
			listener.onComplete(this, action, res);
		}
	}

	public static class ShareParams {
		final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}
	}
}
