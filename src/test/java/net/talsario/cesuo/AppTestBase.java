package net.talsario.cesuo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.talsario.cesuo.server.CesuoServer;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 测试的宿主部分：在本机启动 stubs/ 的服务器，让主线程和网络跑完。 */
public abstract class AppTestBase {
	protected static CesuoServer server;

	/** 用种子文件启动服务器；cesuo.server 在整个 JVM 中只设一次（URLUtils 只读一次）。 */
	protected static void startServer(String seedFile) throws IOException {
		if (System.getProperty("cesuo.server") == null) {
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("cesuo.server", "http://127.0.0.1:" + s.getLocalPort() + "/app/");
			}
		}
		int port = Integer.parseInt(System.getProperty("cesuo.server").replaceAll(".*:(\\d+)/.*", "$1"));
		server = CesuoServer.start(Paths.get(seedFile), port);
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** 直接问服务器（表单 POST），服务器须答应；返回 data。 */
	protected static Object api(String name, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cesuo.server") + name).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(r.optString("msg"), 1, r.getInt("status"));
		return r.get("data");
	}

	/** 最近一次 TipsToast 的文字。 */
	protected static String tip() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tips_msg)).getText().toString();
	}

	/** 让主线程处理消息，直到条件成立（网络回调在后台线程完成后才投递）。 */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("等待超时");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 让主线程的时钟前进 ms 毫秒。 */
	protected static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 滚回顶部，从上往下拖动列表放开（下拉刷新），等刷新的延时过去。 */
	protected static void pullDown(ListView l) {
		l.setSelection(0);
		advance(100);
		long t = SystemClock.uptimeMillis();
		for (int y = 100; y <= 600; y += 50)
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN
					: y < 600 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 50, y, 0));
		advance(1000);
	}

	/** 跟随 activity 启动的下一个 Intent，启动它。 */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("没有启动 " + cls.getSimpleName() + ": " + next);
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** 视图树里所有显示中的文字。 */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
