package net.talsario.cesuo;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.Arrays;
import java.util.function.Consumer;

import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JSONDataUtils 的错误路径：服务器拒绝（status 0）与连不上，都以界面等待的消息码结束。 */
@RunWith(RobolectricTestRunner.class)
public class JSONDataUtilsTest extends AppTestBase {
	/**
	 * Error path tests for JSONDataUtils: for each call, what, arg1 and obj when the server
	 * refuses and when it can't be reached.
	 */
	JSONDataUtils j = new JSONDataUtils();

	@Test
	public void refusalsAndUnreachableServer() throws Exception {
		startServer("src/test/resources/account-seed.json");
		// 拒绝：列表 2，操作 11，登录与绑定 7（obj 为服务器的理由）
		assertEquals(Arrays.asList("2 0 用户不存在", "11 0 消息不存在", "7 0 缺少参数 openid", "7 2 该账号已绑定其他用户"),
				Arrays.asList(codes("99", "99", null, "sina-openid-2")));
		// 连不上：列表 3，操作 11，登录 7
		server.stop();
		server = null;
		String net = "网络错误，请稍后再试";
		assertEquals(Arrays.asList("3 0 " + net, "11 0 " + net, "7 0 " + net, "7 2 " + net),
				Arrays.asList(codes("1", "1", "qq-openid-1", "sina-openid-1")));
	}

	/** 消息列表、删除消息、QQ 登录、绑定新浪，各自的 what arg1 obj。 */
	private String[] codes(String uid, String msgid, String openid, String sinaid) {
		// The result order matches the expected lists: message list, delete message, QQ login,
		// bind Sina.
		return new String[] { call(h -> j.readMyXiaoxi(URLUtils.getURLByURLNum(URLUtils.GETMYXIAOXINUM), uid, 1, 10, h)),
				call(h -> j.delMyXiaoxi(URLUtils.getURLByURLNum(URLUtils.DELETEMESSAGENUM), msgid, h)),
				call(h -> j.callQQLogin(URLUtils.getURLByURLNum(URLUtils.QQLOGINNUM), openid, "", "", "dev", h)),
				call(h -> j.bindOtherPlatform(SinaWeibo.NAME, URLUtils.getURLByURLNum(URLUtils.BINDSINANUM), "1", sinaid, h)) };
	}

	private static String call(Consumer<Handler> c) {
		String[] got = new String[1];
		c.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// Only the first message counts: waitFor returns as soon as one arrives.
				got[0] = m.what + " " + m.arg1 + " " + m.obj;
			}
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}
}
