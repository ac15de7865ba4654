/*
 * At process start, initialises JPush and registers a notification style. It then loads the
 * unread-message flag and the previous message count from SharedPreferences into static fields of
 * Constants that other screens share.
 */
package net.talsario.cesuo.common;

import android.app.Application;
import android.app.Notification;
import android.content.SharedPreferences;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import net.talsario.cesuo.R;

public class CesuoApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.logo;
		builder.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		// Registers the builder under id 1, so notifications that use that id get the logo icon
		// plus the default sound, vibration and lights.
		JPushInterface.setPushNotificationBuilder(1, builder);
		SharedPreferences sp = getSharedPreferences(Constants.SPNAME,
				MODE_PRIVATE);
		Constants.HAVENOREADMESSAGE = sp.getBoolean(
				Constants.SP_KEY_HAVENOREADMESSAGE, false);
		Constants.PREMESSAGENUM = sp.getInt(Constants.SP_KEY_PREMESSAGENUM, 0);
	}
}
