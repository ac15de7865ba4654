// 替代 ShareSDK（第三方登录/分享服务）的平台操作回调
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> data);

	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);
}
