// 替代 ShareSDK（第三方登录/分享服务）的平台账号库；没有账号时都是 ""
package cn.sharesdk.framework;

public class PlatformDb {

	String userId = "", userName = "", userIcon = "";

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
