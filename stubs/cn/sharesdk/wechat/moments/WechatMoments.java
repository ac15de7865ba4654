// 替代 ShareSDK 的 WechatMoments 平台（ShareParams 继承自 Platform.ShareParams）
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";
}
