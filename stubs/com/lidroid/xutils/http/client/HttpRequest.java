// 替代 xUtils 2 (com.lidroid.xutils) 的 HttpRequest（只留请求方法）
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
