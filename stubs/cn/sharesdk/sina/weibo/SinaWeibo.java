// 替代 ShareSDK 的 SinaWeibo 平台（ShareParams 继承自 Platform.ShareParams）
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";
}
