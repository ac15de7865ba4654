package net.talsario.cesuo.model;

// 直播内容
public class Zhibo extends Base {
	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
