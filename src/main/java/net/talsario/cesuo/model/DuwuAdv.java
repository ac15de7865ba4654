package net.talsario.cesuo.model;

// 首页广告
public class DuwuAdv {
	private String title;
	private String thumb;
	private String url;
	private Zhibo content;
	private UserInfo user;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Zhibo getContent() {
		return content;
	}

	public void setContent(Zhibo content) {
		this.content = content;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
