// 替代 ShareSDK 的 QQ 平台（ShareParams 继承自 Platform.ShareParams）
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";
}
