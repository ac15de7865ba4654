// 替代 xUtils 2 (com.lidroid.xutils) 的 HttpUtils：后台线程用 HttpURLConnection 发请求，主线程回调
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private int timeout = 15000;

	public HttpUtils configTimeout(int ms) {
		timeout = ms;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		// Only onSuccess or onFailure are called; xUtils also calls onStart and onLoading.
		new Thread(() -> {
			String body = null;
			HttpException error = null;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setRequestMethod(method.name());
				if (method == HttpRequest.HttpMethod.POST && params != null)
					params.writeTo(c);
				int code = c.getResponseCode();
				if (code == 200) {
					try (InputStream in = c.getInputStream()) {
						body = new String(in.readAllBytes(), "UTF-8");
					}
				} else {
					error = new HttpException("HTTP " + code, null);
				}
			} catch (IOException e) {
				error = new HttpException(e.toString(), e);
			}
			final String result = body;
			final HttpException err = error;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (err == null)
					callBack.onSuccess(new ResponseInfo<T>((T) result));
				else
					callBack.onFailure(err, err.getMessage());
			});
		}).start();
	}
}
