// 替代 ShareSDK（第三方登录/分享服务）：按名字给出平台对象，每个名字一个
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Empty here, unlike ShareSDK's real initialization.
	 */
	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform();
			p.name = name;
			platforms.put(name, p);
		}
		return p;
	}
}
