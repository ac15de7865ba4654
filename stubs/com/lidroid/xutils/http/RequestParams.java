// 替代 xUtils 2 (com.lidroid.xutils) 的 RequestParams：表单字段和文件，写成 urlencoded 或 multipart
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	/**
	 * Null values are dropped, and a repeated name replaces the earlier value because fields live
	 * in a map; xUtils 2 keeps body parameters as a list of name-value pairs.
	 */
	public void addBodyParameter(String name, String value) {
		if (value != null)
			fields.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	public void writeTo(HttpURLConnection c) throws IOException {
		c.setDoOutput(true);
		if (files.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet())
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(sb.toString().getBytes("UTF-8"));
			}
			return;
		}
		String b = "----xutils" + System.nanoTime();
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream()) {
			for (Map.Entry<String, String> e : fields.entrySet())
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				try (InputStream in = new FileInputStream(e.getValue())) {
					in.transferTo(out);
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		}
	}
}
