package net.talsario.cesuo.model;

// 第三方平台登录得到的用户信息
public class OtherPlaformUserInfo {
	private String platform;
	private String userid;
	private String username;
	private String usericon;

	public OtherPlaformUserInfo(String platform, String userid, String username, String usericon) {
		this.platform = platform;
		this.userid = userid;
		this.username = username;
		this.usericon = usericon;
	}

	public String getPaltform() {
		return platform;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUsericon() {
		return usericon;
	}
}
