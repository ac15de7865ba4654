/*
 * Static helpers for screen and device data: dip-to-pixel conversion, display size, the Android
 * ID, a numeric comparison of the server's version name with the installed one, and sizing a
 * drawable to a fraction of screen width at its own aspect ratio.
 */
package net.talsario.cesuo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.DisplayMetrics;

import net.talsario.cesuo.model.UpdateInfo;

public class BaseUtils {

	//dip转px
	public static int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, giving 5.
		return (int) (dip * scale + 0.5f);
	}

	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getWindowsHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	//服务器版本比当前版本新时返回true
	public static boolean checkVersion(Context context, UpdateInfo info) {
		try {
			String local = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			String[] s = info.getVersion().trim().split("\\.");
			String[] l = local.trim().split("\\.");
			// Pads the shorter version with zeros and compares part by part: server 1.10 against
			// local 1.9 returns true at 10 > 9, while 1.2 against 1.2.0 is equal throughout and
			// returns false.
			for (int i = 0; i < Math.max(s.length, l.length); i++) {
				int serverNum = i < s.length ? Integer.parseInt(s[i]) : 0;
				int localNum = i < l.length ? Integer.parseInt(l[i]) : 0;
				if (serverNum != localNum) {
					return serverNum > localNum;
				}
			}
		} catch (Exception e) {
			// A non-numeric part such as 1.2-beta throws during parsing, so the result is false.
			e.printStackTrace();
		}
		return false;
	}

	//宽为屏幕宽度*ratio,高按图片比例
	public static Rect calculateRectByImg(Context context, int drawableId, float ratio) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inScaled = false;
		BitmapFactory.decodeResource(context.getResources(), drawableId, opts);
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
		// Screen 1080 px, ratio 0.5 and a 200x100 image give 540x270; when the bounds could not be
		// read (outWidth not positive) the rect is square.
		int height = opts.outWidth > 0 ? width * opts.outHeight / opts.outWidth : width;
		return new Rect(width, height);
	}

	public static class Rect {
		private int width;
		private int height;

		public Rect(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
