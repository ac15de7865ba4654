// 替代 ShareSDK 的 Wechat 平台（ShareParams 继承自 Platform.ShareParams）
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";
}
