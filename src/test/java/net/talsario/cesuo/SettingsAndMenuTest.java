package net.talsario.cesuo;

import static net.talsario.cesuo.StartAndHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.nio.file.Files;

import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.fabu.FabuActivity;
import net.talsario.cesuo.ui.me.MeFragmentActivity;
import net.talsario.cesuo.ui.set.SetFragmentActivity;
import net.talsario.cesuo.ui.set.SetOtherActivity;
import net.talsario.cesuo.ui.zaizhui.ZaizhuiFragmentActivity;
import net.talsario.cesuo.ui.zhibo.ZhiboFragmentActivity;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置页、侧滑菜单与右上角菜单、退出。 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndMenuTest extends AppTestBase {
	/**
	 * Static values left over from earlier tests are cleared.
	 */
	@Before
	public void reset() {
		resetConstants();
	}

	/** 点右上角三点按钮，再点菜单项；返回菜单项启动的 Intent。 */
	static Intent menu(Activity a, int item) {
		// Returns null when the menu item starts no activity.
		a.findViewById(R.id.right_btn_lay).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(item).performClick();
		// Every menu item closes the popup, including items that open nothing.
		assertFalse(p.isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	/** 侧滑菜单未显示时点左上角按钮打开它，再点菜单项。 */
	static Intent side(Activity a, int item) {
		// The drawer is opened only while it is hidden, so repeated calls do not toggle it closed.
		if (!a.findViewById(item).isShown())
			a.findViewById(R.id.sidebtn_lay).performClick();
		assertTrue(a.findViewById(item).isShown());
		a.findViewById(item).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static void back(Activity a) {
		// Sends both key down and key up, so the back press is handled whichever event the screen
		// reacts to.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void signIn(Activity a) {
		UserInfo u = new UserInfo();
		u.setUserId(1);
		u.setUsername("小明");
		u.setScore("35");
		new UserOperUtils(a).doUser(u, 1);
	}

	static <T extends Activity> T open(Intent i, Class<T> cls) {
		// Fails early if the intent targets a different screen than the one about to be built.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	@Test
	public void settingsShowVersionClearCacheCheckUpdateAndOpenPages() throws Exception {
		start("1.1");
		File cache = new File(Constants.APPCACHEPATH);
		cache.mkdirs();
		// 2,000,000 bytes are expected to display as "2.00M".
		Files.write(new File(cache, "img").toPath(), new byte[2000000]);
		SetFragmentActivity set = open(menu(home().get(), R.id.shezhi_lay), SetFragmentActivity.class);
		assertEquals("v1.1", ((TextView) set.findViewById(R.id.version_name)).getText().toString());
		TextView size = (TextView) set.findViewById(R.id.cache_size);
		assertEquals("2.00M", size.getText().toString());

		set.findViewById(R.id.clearcache_lay).performClick();
		// After clearing, the size text is empty rather than a zero size.
		assertEquals("", size.getText().toString());
		assertEquals(0, cache.listFiles().length);
		assertEquals("缓存已清除", tip());

		set.findViewById(R.id.checkupdate_lay).performClick();
		waitFor(() -> "当前已是最新版本".equals(tip()));
		// When the app is already up to date, a tip is shown and no dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		stopServer();
		// Restarting with server version 1.2 makes the same button find an update.
		start("1.2");
		set.findViewById(R.id.checkupdate_lay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复了一些问题"));

		int[] ids = { R.id.aboutapp_lay, R.id.tsupport_lay, R.id.senddevice_lay };
		String[] titles = { "关于我们", "技术支持", "意见反馈" };
		String[] urls = { "file:///android_asset/about.html?", "file:///android_asset/support.html?", "http://feedback.example/app/appliuyan/" };
		for (int i = 0; i < 3; i++) {
			set.findViewById(ids[i]).performClick();
			SetOtherActivity page = follow(set, SetOtherActivity.class);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.top_title_text)).getText().toString());
			String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
			assertTrue(url, url.startsWith(urls[i]));
			if (url.startsWith("file:///android_asset/"))
				assertTrue(page.getAssets().open(url.substring(22, url.indexOf('?'))).available() > 0);
			// The top-left button finishes these pages.
			page.findViewById(R.id.sidebtn_lay).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void nightThemeRestartsSettingsAndHomeInNightTheme() throws Exception {
		start("1.1");
		ActivityController<DuwuFragmentActivity> home = home();
		SetFragmentActivity set = open(menu(home.get(), R.id.shezhi_lay), SetFragmentActivity.class);
		// Home is paused so that resuming it later shows how it reacts to the theme change.
		home.pause();
		ToggleButton night = (ToggleButton) set.findViewById(R.id.theme_swicher);
		assertFalse(night.isChecked());
		night.performClick();
		// Switching the theme finishes the settings page and starts it again.
		assertTrue(set.isFinishing());
		SetFragmentActivity set2 = follow(set, SetFragmentActivity.class);
		assertEquals(R.style.nightTheme, set2.getThemeResId());
		assertTrue(((ToggleButton) set2.findViewById(R.id.theme_swicher)).isChecked());

		// On resume, home restarts itself in the new theme.
		home.resume();
		assertTrue(home.get().isFinishing());
		assertEquals(R.style.nightTheme, follow(home.get(), DuwuFragmentActivity.class).getThemeResId());
	}

	@Test
	public void sideMenuOpensSectionsAndChecksNewMessagesOfSignedInUser() throws Exception {
		start("1.1");
		DuwuFragmentActivity home = home().get();
		for (int id : new int[] { R.id.zaizhui_lay, R.id.ziliao_lay }) {
			// Without a signed-in user these two items open nothing and show a tip.
			assertNull(side(home, id));
			assertEquals("请先登录", tip());
		}
		assertEquals(ZhiboFragmentActivity.class.getName(), side(home, R.id.zhibo_lay).getComponent().getClassName());
		// The item for the current section opens nothing and closes the drawer.
		assertNull(side(home, R.id.duwu_lay));
		assertFalse(home.findViewById(R.id.duwu_lay).isShown());

		// 已登录：阿花评论了小明的直播 10 次，共 12 条消息，记下最新一条的 id
		signIn(home);
		// The user already has 2 messages, so 10 comments make 12.
		for (int i = 0; i < 10; i++)
			call(h -> new JSONDataUtils().submitComment(URLUtils.getURLByURLNum(URLUtils.SUBMITCOMMENTNUM), "12", "好看", "d", "2", "0", h));
		home();
		waitFor(() -> Constants.HAVENOREADMESSAGE);
		// PREMESSAGENUM holds the total message count, not the size of one page.
		assertEquals(12, Constants.PREMESSAGENUM);
		// 看过之后又来 1 条：第一页仍是 10 条，未读照样点亮
		Constants.HAVENOREADMESSAGE = false;
		call(h -> new JSONDataUtils().submitComment(URLUtils.getURLByURLNum(URLUtils.SUBMITCOMMENTNUM), "12", "好看", "d", "2", "0", h));
		DuwuFragmentActivity home2 = home().get();
		waitFor(() -> Constants.HAVENOREADMESSAGE);
		assertEquals(13, Constants.PREMESSAGENUM);
		// 只改静态值，退出时才保存
		assertFalse(home2.getSharedPreferences(Constants.SPNAME, 0).contains("HAVENOREADMESSAGE"));

		Intent zaizhui = side(home2, R.id.zaizhui_lay);
		assertEquals(ZaizhuiFragmentActivity.class.getName(), zaizhui.getComponent().getClassName());
		// The signed-in user is passed along to the new screen.
		assertEquals(1, ((UserInfo) zaizhui.getSerializableExtra("user")).getUserId());
		assertEquals(MeFragmentActivity.class.getName(), side(home2, R.id.ziliao_lay).getComponent().getClassName());
	}

	@Test
	public void topMenuOpensSectionsAndAsksSignInForZaizhui() throws Exception {
		start("1.1");
		DuwuFragmentActivity home = home().get();
		assertEquals(FabuActivity.class.getName(), menu(home, R.id.fabu_lay).getComponent().getClassName());
		assertNull(menu(home, R.id.duwu_lay));
		assertEquals(ZhiboFragmentActivity.class.getName(), menu(home, R.id.zhibo_lay).getComponent().getClassName());
		assertEquals(SetFragmentActivity.class.getName(), menu(home, R.id.shezhi_lay).getComponent().getClassName());
		// Without a user, the item opens a sign-in dialog instead of a screen.
		assertNull(menu(home, R.id.zaizhui_lay));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.qq_login));
		signIn(home);
		assertEquals(ZaizhuiFragmentActivity.class.getName(), menu(home, R.id.zaizhui_lay).getComponent().getClassName());
	}

	@Test
	public void backTwiceFinishesEveryScreenAndKeepsUnreadState() throws Exception {
		start("1.1");
		DuwuFragmentActivity home = home().get();
		SetFragmentActivity set = open(menu(home, R.id.shezhi_lay), SetFragmentActivity.class);
		// These values are set just before exit to check that exiting saves them.
		Constants.HAVENOREADMESSAGE = true;
		Constants.PREMESSAGENUM = 3;
		// The first back press only closes the open drawer.
		home.findViewById(R.id.sidebtn_lay).performClick();
		back(home);
		assertFalse(home.findViewById(R.id.duwu_lay).isShown());
		assertFalse(home.isFinishing());
		// The second back press only warns.
		back(home);
		assertEquals("再按一次退出最佳厕所读物", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The third back press finishes every screen, including the settings page opened earlier.
		back(home);
		assertTrue(home.isFinishing() && set.isFinishing());
		SharedPreferences sp = home.getSharedPreferences(Constants.SPNAME, 0);
		assertTrue(sp.getBoolean("HAVENOREADMESSAGE", false));
		assertEquals(3, sp.getInt("PREMESSAGENUM", 0));
	}
}
