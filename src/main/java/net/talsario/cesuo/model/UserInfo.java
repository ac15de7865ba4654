package net.talsario.cesuo.model;

import java.io.Serializable;

// 用户
public class UserInfo implements Serializable {
	private int uid;
	private int userId;
	private String username;
	private String thumb;
	private String chenhao;
	private String score;
	private String signature;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getChenhao() {
		return chenhao;
	}

	public void setChenhao(String chenhao) {
		this.chenhao = chenhao;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
