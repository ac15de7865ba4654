// 替代百度移动统计 (com.baidu.mobstat)：不上报，空方法
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	/**
	 * Does nothing here, whereas Baidu Mobile Statistics records page visits in these calls.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
