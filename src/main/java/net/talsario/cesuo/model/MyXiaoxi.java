package net.talsario.cesuo.model;

// 我的消息
public class MyXiaoxi {
	private String id;
	private int type;
	private UserInfo user;
	private Base content;
	private Pinglun comment;
	private String updatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public Base getContent() {
		return content;
	}

	public void setContent(Base content) {
		this.content = content;
	}

	public Pinglun getComment() {
		return comment;
	}

	public void setComment(Pinglun comment) {
		this.comment = comment;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
