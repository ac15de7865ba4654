package net.talsario.cesuo.model;

// 内容分类
public class ContentType {
	private String id;
	private String catename;

	public ContentType(String id, String catename) {
		this.id = id;
		this.catename = catename;
	}

	public String getId() {
		return id;
	}

	public String getCatename() {
		return catename;
	}
}
