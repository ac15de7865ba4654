/*
 * Robolectric tests that run the app's splash screen, home reading list, ad carousel and ad web
 * page against the local test server built from home-seed.json. Each test starts with fresh
 * Constants values from reset. It then calls start with the version the server should report:
 * "1.2" is newer than the installed app and makes the splash offer an update, while "1.1" is not.
 * The static helpers fit together as follows: call turns a Handler-based JSONDataUtils request
 * into a blocking call, home opens the home activity and waits for its list, and list, items and
 * row read that list by data position rather than adapter position.
 */
package net.talsario.cesuo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.Consumer;

import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.Base;
import net.talsario.cesuo.model.UpdateInfo;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.index.IndexActivity;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.ui.view.adv.AdvWebViewActivity;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 启动页、首页读物列表、广告与广告网页。 */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest extends AppTestBase {
	/**
	 * Resolved against the working directory; its folder also receives the temporary copies that
	 * start writes.
	 */
	static final String SEED = "src/test/resources/home-seed.json";

	@Before
	public void reset() {
		resetConstants();
	}

	/**
	 * Puts the static fields the app keeps in Constants back to their starting values, so a score
	 * list, message count or theme flag left by an earlier test cannot change what the next one
	 * sees.
	 */
	static void resetConstants() {
		Constants.SORECONFIG = new ArrayList<>();
		Constants.HAVENOREADMESSAGE = false;
		Constants.PREMESSAGENUM = 0;
		Constants.HAVECHANGETHEME = false;
	}

	/** 以 home-seed.json 启动服务器：服务器版本为 version，更新包为种子旁的 home-update.apk。 */
	static void start(String version) throws IOException {
		// The copy goes in the seed's own folder because the server resolves version.package
		// relative to the seed file's directory, so home-update.apk must still sit beside it.
		Path seed = Files.createTempFile(Paths.get(SEED).getParent(), "home-seed", ".json");
		// Removed only when the JVM exits, so each call leaves one more file in that folder until
		// then.
		seed.toFile().deleteOnExit();
		// Every @VERSION@ placeholder becomes the given version: start("1.1") reports a version no
		// newer than the installed app (see checkVersionComparesEachNumber), so no update is
		// offered, while "1.2" is higher and leads to the update dialog.
		Files.write(seed, new String(Files.readAllBytes(Paths.get(SEED)), UTF_8).replace("@VERSION@", version).getBytes(UTF_8));
		startServer(seed.toString());
	}

	/** 用 app 自己的 JSONDataUtils 调一个接口，返回交给 handler 的 obj。 */
	static Object call(Consumer<Handler> c) {
		// The handler stores m.obj, or the boxed m.what when obj is null, so a reply that carries
		// only a code still ends the wait; the one-slot array lets the anonymous handler hand its
		// result back to this method.
		Object[] got = new Object[1];
		c.accept(new Handler() {
			@Override
			public void handleMessage(Message m) {
				got[0] = m.obj == null ? m.what : m.obj;
			}
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** 启动页无更新时所走的首页，等读物列表到达。 */
	static ActivityController<DuwuFragmentActivity> home() {
		// setup() drives the activity through create, start and resume, but the list fills from
		// the server afterwards, so waiting for at least one Base item is what makes sure the
		// first page has arrived.
		ActivityController<DuwuFragmentActivity> c = Robolectric.buildActivity(DuwuFragmentActivity.class).setup();
		waitFor(() -> items(list(c.get())) > 0);
		return c;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.content_listView);
	}

	static int items(ListView l) {
		int n = 0;
		// Only Base entries are counted, so header and footer rows such as the load-more row are
		// left out; a missing adapter counts as zero.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) instanceof Base)
				n++;
		return n;
	}

	static View row(ListView l, int i) {
		// i is a data index, and adding the header count turns it into an adapter position: with
		// one header, row(l, 0) asks for position 1. A null convertView makes the adapter build a
		// fresh view on every call.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	@Test
	public void splashReadsRulesAndNewVersionDownloadsAndInstallsApk() throws Exception {
		// Version 1.2 is above the installed 1.1, so the splash must end with an update dialog
		// over the home screen.
		start("1.2");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		advance(2000);
		// The three score rules come from the seed's soreconfig list; the test waits until the
		// splash has finished and all three are stored.
		waitFor(() -> index.isFinishing() && Constants.SORECONFIG.size() == 3);
		assertEquals("5", Constants.SORECONFIG.get(2).getValue());
		DuwuFragmentActivity home = follow(index, DuwuFragmentActivity.class);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog must show the update text from the seed's version entry.
		assertTrue(texts(d.getWindow().getDecorView()).contains("修复了一些问题"));

		// Confirming downloads the package that the server offers under upload/update.apk and
		// hands it to the installer; the byte comparison below proves the saved file is an exact
		// copy of home-update.apk.
		d.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/home-update.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void unreachableServerStillReachesHome() throws Exception {
		start("1.2");
		// With the server stopped, the version check and the first list request both fail.
		stopServer();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		advance(2000);
		waitFor(index::isFinishing);
		DuwuFragmentActivity home = follow(index, DuwuFragmentActivity.class);
		// The version check got no answer, so no update info is passed on and no dialog appears.
		assertNull(home.getIntent().getSerializableExtra("updateinfo"));
		assertNull(ShadowDialog.getLatestDialog());
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(home.getString(R.string.neterror), tip());
		// 广告还没有读到时点轮播：什么也不打开
		((Gallery) home.findViewById(R.id.rollGallery)).performItemClick(null, 0, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
		// 服务器回来了，下拉刷新读到列表
		start("1.1");
		pullDown(list(home));
		waitFor(() -> items(list(home)) == 10);
	}

	@Test
	public void homeListLoadsMoreRefreshesAndOpensContent() throws Exception {
		start("1.1");
		DuwuFragmentActivity home = home().get();
		ListView list = list(home);
		assertEquals("读物", ((TextView) home.findViewById(R.id.top_title_text)).getText().toString());
		// A page carries 10 rows and the seed holds one more readable item, so loading page 2
		// below adds exactly one row, 读物一.
		assertEquals(10, items(list));
		assertTrue(texts(row(list, 0)).contains("雨夜的公交车"));

		// 点底部加载第 2 页
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		advance(1000);
		waitFor(() -> items(list) == 11);
		assertTrue(texts(row(list, 10)).contains("读物一"));

		// 服务器上有了新评论，滚回顶部下拉刷新
		call(h -> new JSONDataUtils().submitComment(URLUtils.getURLByURLNum(URLUtils.SUBMITCOMMENTNUM), "11", "好看", "d", "2", "0", h));
		pullDown(list);
		waitFor(() -> texts(row(list, 0)).contains("1评论"));
		assertEquals(10, items(list));
		// A refresh also records its time under PREREFRESHTIME_DUWU in the CESUO_SP preferences.
		assertNotNull(home.getSharedPreferences("CESUO_SP", 0).getString("PREREFRESHTIME_DUWU", null));

		// Tapping the top row opens its reading, and 那天雨很大。 is text from that item.
		row(list, 0).findViewById(R.id.duwu_line).performClick();
		SecondFragmentActivity second = follow(home, SecondFragmentActivity.class);
		waitFor(() -> texts(second.getWindow().getDecorView()).contains("那天雨很大。"));
	}

	@Test
	public void adsOpenWebPageWithButtonsOrContent() throws Exception {
		start("1.1");
		DuwuFragmentActivity home = home().get();
		TextView title = (TextView) home.findViewById(R.id.titletext);
		Gallery ads = (Gallery) home.findViewById(R.id.rollGallery);
		// The first ad's title appears once the ads have loaded; this ad has a url, so a tap opens
		// the web page rather than a reading.
		waitFor(() -> "欢迎来到厕所读物".equals(title.getText().toString()));
		ads.performItemClick(null, 0, 0);
		AdvWebViewActivity web = follow(home, AdvWebViewActivity.class);
		WebView wv = (WebView) web.findViewById(R.id.webView);
		assertEquals("欢迎来到厕所读物", ((TextView) web.findViewById(R.id.top_title_text)).getText().toString());
		assertEquals("http://www.readroom.example/about.html", shadowOf(wv).getLastLoadedUrl());
		// 页面里的链接在本页打开，后退、前进、刷新
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.readroom.example/2.html"));
		assertEquals("http://www.readroom.example/2.html", wv.getUrl());
		// Both pages are pushed to the shadow history in order, so back lands on about.html and
		// forward returns to 2.html.
		shadowOf(wv).pushEntryToHistory("http://www.readroom.example/about.html");
		shadowOf(wv).pushEntryToHistory("http://www.readroom.example/2.html");
		web.findViewById(R.id.houtui_lay).performClick();
		assertEquals("http://www.readroom.example/about.html", wv.getUrl());
		web.findViewById(R.id.qianjin_lay).performClick();
		assertEquals("http://www.readroom.example/2.html", wv.getUrl());
		web.findViewById(R.id.refresh_lay).performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		// 关闭：停止加载，页面留着
		web.findViewById(R.id.close_lay).performClick();
		assertFalse(web.isFinishing());
		web.findViewById(R.id.sidebtn_lay).performClick();
		assertTrue(web.isFinishing());

		// 轮播滚到第二个广告（直播内容）
		advance(4000);
		waitFor(() -> "热门直播：我的装修日记".equals(title.getText().toString()));
		ads.performItemClick(null, 1, 1);
		// A content ad opens SecondFragmentActivity with fromZhibo set and the Zhibo with id 12
		// passed as clickContent.
		Intent open = shadowOf(home).peekNextStartedActivity();
		assertTrue(open.getBooleanExtra("fromZhibo", false));
		assertEquals("12", ((Zhibo) open.getSerializableExtra("clickContent")).getId());
		SecondFragmentActivity second = follow(home, SecondFragmentActivity.class);
		waitFor(() -> texts(second.getWindow().getDecorView()).contains("先砸墙。"));
	}

	@Test
	public void checkVersionComparesEachNumber() {
		Context ctx = RuntimeEnvironment.getApplication();
		for (String v : new String[] { "1.2", "1.10", "2", "1.1.1" })
			assertTrue(v, newer(ctx, v));
		for (String v : new String[] { "1.1", "1.1.0", "1.0", "0.9.9" })
			assertFalse(v, newer(ctx, v));
		// Raising the installed versionName to 1.10 shows the order is numeric: 1.9 is older even
		// though it sorts after 1.10 as text, and 1.11 is newer.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.10";
		assertFalse(newer(ctx, "1.9"));
		assertTrue(newer(ctx, "1.11"));
	}

	private static boolean newer(Context ctx, String v) {
		// checkVersion takes the candidate version inside an UpdateInfo and compares it with the
		// installed package's versionName.
		UpdateInfo u = new UpdateInfo();
		u.setVersion(v);
		return BaseUtils.checkVersion(ctx, u);
	}
}
