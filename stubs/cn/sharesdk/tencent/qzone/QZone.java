// 替代 ShareSDK 的 QZone 平台（ShareParams 继承自 Platform.ShareParams）
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";
}
