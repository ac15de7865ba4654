// 替代 xUtils 2 (com.lidroid.xutils) 的 HttpException
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
