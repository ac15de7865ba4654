/*
 * Tests of the Me page and the profile editor against a server seeded from account-seed.json.
 * openMe stores user 1 locally, runs a QQ login with a fixed openid given as a system property,
 * then goes from the home side menu to the Me page; both tests start from there. reset runs before
 * each test (through setUp) and after it, clearing static unread-message state, the Sina property
 * and both ShareSDK accounts, all of which would otherwise carry into the next test. The static
 * helpers tap, open and login are package-visible, and MessagesTest reuses tap.
 */
package net.talsario.cesuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.me.MeDataActivity;
import net.talsario.cesuo.ui.me.MeFragmentActivity;
import net.talsario.cesuo.ui.myxiaoxi.MyXiaoxiFragmentActivity;
import net.talsario.cesuo.ui.personfabiao.PersonFabiaoFragmentActivity;
import net.talsario.cesuo.ui.set.SetFragmentActivity;
import net.talsario.cesuo.ui.zaizhui.ZaizhuiFragmentActivity;
import net.talsario.cesuo.util.OtherPlatformUtils;
import net.talsario.cesuo.util.UserOperUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 我的页面（12）与个人资料（13）。 */
@RunWith(RobolectricTestRunner.class)
public class MePageTest extends AppTestBase {

	@Before
	public void setUp() throws Exception {
		// Clears state left by an earlier test class before the server starts.
		reset();
		startServer("src/test/resources/account-seed.json");
	}

	@After
	public void reset() {
		Constants.HAVENOREADMESSAGE = false;
		Constants.PREMESSAGENUM = 0;
		System.clearProperty("sharesdk.SinaWeibo.userid");
		// Removing both platform accounts makes every test start with neither QQ nor Sina logged
		// in.
		ShareSDK.getPlatform(null, QQ.NAME).removeAccount();
		ShareSDK.getPlatform(null, SinaWeibo.NAME).removeAccount();
	}

	/** 小明（uid 1）已用 QQ 登录：首页侧滑菜单 -> 我的。 */
	private ActivityController<MeFragmentActivity> openMe() {
		UserInfo u = new UserInfo();
		u.setUserId(1);
		u.setUsername("小明");
		u.setChenhao("新手作者");
		u.setScore("35");
		u.setSignature("每天写一点");
		u.setThumb("");
		// Stores the user locally as a login would, before the home page is built, so home reads
		// it as signed in.
		new UserOperUtils(RuntimeEnvironment.getApplication()).doUser(u, 1);
		Activity home = Robolectric.buildActivity(DuwuFragmentActivity.class).setup().get();
		// The openid is set only around the QQ login call and cleared right after, so later logins
		// in the test don't pick it up.
		System.setProperty("sharesdk.QQ.userid", "qq-openid-1");
		new OtherPlatformUtils(home, new Handler()).callOtherLogin(QQ.NAME);
		System.clearProperty("sharesdk.QQ.userid");
		// The unread flag turning true marks the point where the login has finished and found
		// messages; the menu is opened only after that.
		waitFor(() -> Constants.HAVENOREADMESSAGE);
		home.findViewById(R.id.sidebtn_lay).performClick();
		tap(home.findViewById(R.id.ziliao_lay));
		// open checks that the tap started MeFragmentActivity and builds it from that same intent.
		return open(home, MeFragmentActivity.class);
	}

	@Test
	public void mePageAndItsEntries() {
		ActivityController<MeFragmentActivity> ctl = openMe();
		Activity me = ctl.get();
		// The expected list follows the order of the text views in the decor view, from the title
		// bar down to the menu entries.
		assertEquals(Arrays.asList("菜单", "我的", "更多", "小明", "新手作者", "35点积分", "我的消息", "我的发表", "我参与的", "我的在追", "设置"),
				texts(me.getWindow().getDecorView()));
		assertEquals(R.drawable.xiaoxi, icon(me));
		// 头像：点开大图，点图关闭
		me.findViewById(R.id.pic_lay).performClick();
		Dialog pic = ShadowDialog.getLatestDialog();
		assertTrue(pic.isShowing());
		pic.findViewById(R.id.show_pic).performClick();
		assertFalse(pic.isShowing());
		// 资料、发表、参与、在追、设置：各自带着用户打开
		tap(me.findViewById(R.id.user_data_lay));
		assertEquals("小明", ((TextView) open(me, MeDataActivity.class).get().findViewById(R.id.username)).getText().toString());
		// Each row gives the entry's view id, the activity it must start and a text that activity
		// must show once it has loaded.
		Object[][] entries = { { R.id.me_fabiao_lay, PersonFabiaoFragmentActivity.class, "共1篇直播" },
				{ R.id.me_canyu_lay, ZaizhuiFragmentActivity.class, "共参与1篇内容" },
				{ R.id.me_love_lay, ZaizhuiFragmentActivity.class, "共0篇在追" }, { R.id.me_set_lay, SetFragmentActivity.class, "夜间模式" } };
		for (Object[] e : entries) {
			tap(me.findViewById((Integer) e[0]));
			// The cast is needed because an Object[] element loses the Class type parameter.
			@SuppressWarnings("unchecked")
			View a = open(me, (Class<Activity>) e[1]).get().getWindow().getDecorView();
			waitFor(() -> texts(a).contains(e[2]));
		}
		// 消息：看过后未读图标熄灭
		tap(me.findViewById(R.id.me_xiaoxi_lay));
		open(me, MyXiaoxiFragmentActivity.class);
		waitFor(() -> !Constants.HAVENOREADMESSAGE);
		// Pausing and resuming makes the page read the unread flag again, so the icon switches to
		// the no-unread drawable.
		ctl.pause().resume();
		assertEquals(R.drawable.xiaoxi_no, icon(me));
	}

	@Test
	public void profile() throws Exception {
		ActivityController<MeFragmentActivity> ctl = openMe();
		tap(ctl.get().findViewById(R.id.user_data_lay));
		MeDataActivity d = open(ctl.get(), MeDataActivity.class).get();
		EditText name = (EditText) d.findViewById(R.id.username), sign = (EditText) d.findViewById(R.id.userqianming);
		ToggleButton qq = (ToggleButton) d.findViewById(R.id.qq_toggleButton), sina = (ToggleButton) d.findViewById(R.id.sina_toggleButton);
		assertEquals("每天写一点", sign.getText().toString());
		// QQ is the only platform bound, because openMe logged in through QQ.
		assertTrue(qq.isChecked());
		assertFalse(sina.isChecked());
		// 改名与签名：聚焦时显出「完成」
		name.requestFocus();
		View done = d.findViewById(R.id.right_btn_lay);
		// The done button only appears while a field has focus, so focus is requested before the
		// edits.
		assertEquals(View.VISIBLE, done.getVisibility());
		name.setText("大明");
		sign.setText("今天也写");
		done.performClick();
		waitFor(() -> "修改成功".equals(tip()));
		// The change is checked twice: in the locally stored user and in what the server returns
		// for the same QQ openid.
		assertEquals("大明", new UserOperUtils(d).userAuth().getUsername());
		JSONObject u = login("loginByTencent.json", "qq-openid-1");
		assertEquals("大明 今天也写", u.getString("username") + " " + u.getString("signature"));
		// Saving again with unchanged fields is refused on the spot, without a server call, so the
		// tip is read at once.
		done.performClick();
		assertEquals("没有修改信息,不用保存", tip());
		// An empty name reaches the server and comes back as a failure tip, hence the wait.
		name.setText("");
		done.performClick();
		waitFor(() -> "修改失败".equals(tip()));
		// 头像：相册 -> 裁剪 -> 上传
		d.findViewById(R.id.edit_pic_lay).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.by_pic_lay).performClick();
		Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a gallery URI makes the activity start a crop whose output file is
		// /sdcard/camera.jpg.
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File("/sdcard/camera.jpg")), crop.getParcelableExtra("output"));
		File dir = new File("/data/data/net.talsario.cesuo/files");
		// Snapshot of existing file names, so only files created by the upload below are compared
		// and deleted.
		List<String> before = dir.exists() ? Arrays.asList(dir.list()) : new ArrayList<String>();
		shadowOf(d).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
		waitFor(() -> "修改成功".equals(tip()));
		String thumb = login("loginByTencent.json", "qq-openid-1").getString("thumb");
		assertEquals(thumb, new UserOperUtils(d).userAuth().getThumb());
		// Each new file must match byte for byte what the server serves at the new thumb URL; it
		// is deleted after the check.
		for (File f : dir.listFiles((x, n) -> !before.contains(n))) {
			HttpURLConnection c = (HttpURLConnection) new URL(thumb).openConnection();
			assertArrayEquals(Files.readAllBytes(f.toPath()), c.getInputStream().readAllBytes());
			f.delete();
		}
		// Deletes the directory and then each parent while they are empty; File.delete fails on a
		// non-empty directory, which ends the loop.
		for (File f = dir; f.delete(); f = f.getParentFile());
		// 我的页面回来时显示新头像
		ctl.pause().resume();
		ImageView pic = (ImageView) ctl.get().findViewById(R.id.userpic);
		// The avatar counts as refreshed once its drawable no longer comes from the default user
		// resource.
		waitFor(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.user);
		// 绑定：QQ 是唯一的绑定，解不开
		qq.performClick();
		assertTrue(qq.isChecked());
		assertEquals("至少绑定一个账号", tip());
		// 绑定新浪，再解除 QQ；新浪成了唯一的绑定
		System.setProperty("sharesdk.SinaWeibo.userid", "sina-openid-1");
		sina.performClick();
		waitFor(() -> "绑定成功".equals(tip()));
		assertTrue(sina.isChecked());
		// The Sina openid now logs in as uid 1, which shows the binding was stored on the server.
		assertEquals(1, login("loginBySina.json", "sina-openid-1").getInt("uid"));
		qq.performClick();
		waitFor(() -> "取消绑定".equals(tip()));
		assertFalse(qq.isChecked());
		assertEquals("", ShareSDK.getPlatform(d, QQ.NAME).getDb().getUserId());
		// After unbinding, the QQ openid no longer resolves to uid 1 and the local QQ record has
		// an empty user id.
		assertNotEquals(1, login("loginByTencent.json", "qq-openid-1").getInt("uid"));
		sina.performClick();
		assertTrue(sina.isChecked());
		assertEquals("至少绑定一个账号", tip());
		// 再绑上 QQ；退出登录：两个平台的登录都清掉，回到首页
		System.setProperty("sharesdk.QQ.userid", "qq-openid-9");
		qq.performClick();
		System.clearProperty("sharesdk.QQ.userid");
		waitFor(() -> "绑定成功".equals(tip()));
		d.findViewById(R.id.logout_lay).performClick();
		// Logout must clear the stored user and both platform records before returning to the home
		// page.
		assertNull(new UserOperUtils(d).userAuth());
		assertEquals("", ShareSDK.getPlatform(d, SinaWeibo.NAME).getDb().getUserId());
		assertEquals("", ShareSDK.getPlatform(d, QQ.NAME).getDb().getUserId());
		open(d, DuwuFragmentActivity.class);
	}

	/** 服务器上用该平台账号登录得到的用户。 */
	static JSONObject login(String name, String openid) throws Exception {
		return (JSONObject) api(name, "openid", openid);
	}

	/**
	 * Returns the resource id the unread icon's drawable was made from, e.g. R.drawable.xiaoxi
	 * while there are unread messages.
	 */
	private static int icon(Activity me) {
		return shadowOf(((ImageView) me.findViewById(R.id.xiaoxi_icon)).getDrawable()).getCreatedFromResId();
	}

	/** 在视图中心按下、抬起（一次真实的点按）。 */
	static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity consumes one started intent, so calls must follow the order in which
	 * the activities were started. The new activity is built from that intent so it gets the same
	 * extras.
	 */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}
}
