// 替代 xUtils 2 (com.lidroid.xutils) 的 BitmapUtils：后台 HTTP 加载图片，缓存到目录，主线程显示
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private final File cacheDir;
	private int loadingRes, failedRes;
	// 每个 ImageView 最后一次要显示的 url（列表复用 View 时丢弃旧结果），只在主线程读写
	private final Map<ImageView, String> current = new WeakHashMap<ImageView, String>();

	/**
	 * The Context is ignored.
	 */
	public BitmapUtils(Context context, String cacheDir) {
		this.cacheDir = new File(cacheDir);
	}

	public void configDefaultLoadingImage(int resId) {
		loadingRes = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedRes = resId;
	}

	public void display(final ImageView view, final String url) {
		current.put(view, url);
		if (url == null || url.length() == 0) {
			if (failedRes != 0)
				view.setImageResource(failedRes);
			return;
		}
		if (loadingRes != 0)
			view.setImageResource(loadingRes);
		// One new thread per call and no memory cache, unlike xUtils, which queues loads on a pool
		// and caches bitmaps in memory.
		new Thread(() -> {
			Bitmap bm = null;
			try {
				byte[] data = load(url);
				bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (IOException e) {
			}
			final Bitmap result = bm;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (!url.equals(current.get(view)))
					return;
				if (result != null)
					view.setImageBitmap(result);
				else if (failedRes != 0)
					view.setImageResource(failedRes);
			});
		}).start();
	}

	private byte[] load(String url) throws IOException {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				return in.readAllBytes();
			}
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		if (c.getResponseCode() != 200)
			throw new IOException("HTTP " + c.getResponseCode());
		byte[] data;
		try (InputStream in = c.getInputStream()) {
			data = in.readAllBytes();
		}
		cacheDir.mkdirs();
		File tmp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
		try (OutputStream out = new FileOutputStream(tmp)) {
			out.write(data);
		}
		tmp.renameTo(file);
		return data;
	}
}
