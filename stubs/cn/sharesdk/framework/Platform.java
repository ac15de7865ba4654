// 替代 ShareSDK（第三方登录/分享服务）的平台：showUser 登录系统属性 sharesdk.<NAME>.userid/username/usericon 给出的本地账号
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Takes the account from system properties rather than the platform's own authorization, and
	 * reports onError when none is set.
	 */
	public void showUser(String account) {
		String key = "sharesdk." + name + ".";
		String userId = System.getProperty(key + "userid");
		if (userId == null) {
			listener.onError(this, ACTION_USER_INFOR, new Throwable("no account for " + name));
			return;
		}
		db.userId = userId;
		db.userName = System.getProperty(key + "username", "");
		db.userIcon = System.getProperty(key + "usericon", "");
		listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
	}

	public void removeAccount() {
		db.userId = db.userName = db.userIcon = "";
	}

	/**
	 * Reports success without sharing anything.
	 */
	public void share(ShareParams params) {
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	// 各平台共用的分享参数（SinaWeibo.ShareParams 等由继承得到）
	public static class ShareParams {
		public String title, titleUrl, text, imageUrl, url, site, siteUrl;
		public int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
