package net.talsario.cesuo.model;

// 积分规则
public class Soreconfig {
	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
