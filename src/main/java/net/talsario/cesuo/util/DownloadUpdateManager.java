/*
 * Downloads the APK at UpdateInfo's URL on a worker thread into the app's external files folder,
 * then launches the package installer on it. downUpdateApk must be called first, because it
 * creates the non-cancelable 0 to 100 dialog that the main-looper handler later updates and
 * dismisses. The worker never touches the UI; it only sends PROGRESS, FINISH or FAILED messages.
 */
package net.talsario.cesuo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.UpdateInfo;

//下载新版本apk并安装
public class DownloadUpdateManager {
	private static final int PROGRESS = 1;
	private static final int FINISH = 2;
	private static final int FAILED = 3;

	private Context context;
	private UpdateInfo info;
	private ProgressDialog dialog;
	private File apkFile;

	/**
	 * Bound to the main looper so the dialog and activity calls run on the UI thread although the
	 * messages come from the download thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				dialog.setProgress(msg.arg1);
				break;
			case FINISH:
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case FAILED:
				dialog.dismiss();
				Toast.makeText(context, R.string.neterror, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public DownloadUpdateManager(Context context, UpdateInfo info) {
		this.context = context;
		this.info = info;
	}

	public void downUpdateApk() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			String url = info.getUrl();
			File dir = new File(context.getExternalFilesDir(null), "cesuo");
			dir.mkdirs();
			apkFile = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			try (InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile)) {
				byte[] buf = new byte[4096];
				int len, count = 0, pre = -1;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					count += len;
					// Long arithmetic keeps count*100 from overflowing past about 21 MB; 1,500,000
					// of 3,000,000 bytes gives 50. Without a content length (-1) progress stays 0,
					// and only changed percentages are posted.
					int progress = total > 0 ? (int) (count * 100L / total) : 0;
					if (progress != pre) {
						pre = progress;
						handler.obtainMessage(PROGRESS, progress, 0).sendToTarget();
					}
				}
			} finally {
				conn.disconnect();
			}
			handler.sendEmptyMessage(FINISH);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as an HTTP error status making getInputStream throw, dismisses
			// the dialog and shows a network-error toast.
			handler.sendEmptyMessage(FAILED);
		}
	}
}
