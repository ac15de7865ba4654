/*
 * Handles JPush broadcasts but acts only when the user opens a notification. It logs each extra
 * and picks a string extra that contains both braces. It then reads that extra's JSON id and opens
 * SecondFragmentActivity with that id and a from-push flag. Any other action is ignored.
 */
package net.talsario.cesuo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.talsario.cesuo.ui.second.SecondFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushRecevier extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			String getvalue = null;
			// Keys are visited in bundle order, so when several string extras contain both braces,
			// the last one visited is the one kept.
			for (String key : bundle.keySet()) {
				if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					Log.d(TAG, "key:" + "" + ",value:" + bundle.getInt(key));
				} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
					Log.d(TAG, "key:" + "" + ",value:" + bundle.getBoolean(key));
				} else {
					Log.d(TAG, "key:" + "" + ",value:" + bundle.getString(key));
					if(bundle.getString(key).contains("{")&&bundle.getString(key).contains("}")){
						getvalue = bundle.getString(key);
					}
				}
			}
			Intent i = new Intent(context, SecondFragmentActivity.class);
			i.putExtra("frompush", true);
			// Stays empty when no JSON-looking extra was found, when parsing fails or when there
			// is no id, so the activity then receives an empty cid.
			String cid = "";
			Log.d(TAG, "cid---->"+cid);
			try {
				if (getvalue != null) {
					JSONObject jsonobject = new JSONObject(getvalue);
				    cid = jsonobject.getString("id");
				    Log.d(TAG, "cid---->"+cid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, e.toString());
			}
			i.putExtra("cid",cid);
			// NEW_TASK is required because a receiver's context is not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}
}
