// 替代 JPush（极光推送）的 JPushInterface：不连推送服务，只留常量和空方法
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	/**
	 * Empty here; JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
	}
}
