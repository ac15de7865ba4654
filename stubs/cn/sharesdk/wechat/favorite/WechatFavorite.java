// 替代 ShareSDK 的 WechatFavorite 平台（ShareParams 继承自 Platform.ShareParams）
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";
}
