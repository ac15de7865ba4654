// 替代 JPush（极光推送）的 InstrumentedActivity：就是普通 Activity
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
