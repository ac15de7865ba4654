package net.talsario.cesuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

import net.talsario.cesuo.model.Base;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.me.MeFragmentActivity;
import net.talsario.cesuo.ui.pinglun.PinglunFragmentActivity;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.ui.zaizhui.ZaizhuiFragmentActivity;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

/** 内容页：阅读、登录、赞、追帖、催更、分享、推送打开。 */
@RunWith(RobolectricTestRunner.class)
public class ContentPageTest extends AppTestBase {
	Context ctx;

	@Before
	public void setUp() throws Exception {
		// Each test starts a server with the same seed, so server state never carries over between
		// tests.
		startServer("src/test/resources/content-seed.json");
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * A platform account set by one test must not sign in the next one.
	 */
	@After
	public void clearAccounts() {
		System.clearProperty("sharesdk.QQ.userid");
		System.clearProperty("sharesdk.QQ.username");
		System.clearProperty("sharesdk.SinaWeibo.userid");
		System.clearProperty("sharesdk.SinaWeibo.username");
	}

	static JSONObject head(String cid) throws Exception {
		return (JSONObject) api("getContentHeadInfo.json", "cid", cid);
	}

	static JSONArray messages(int uid) throws Exception {
		return (JSONArray) api("getMessageList.json", "userid", "" + uid);
	}

	/**
	 * Stores the user locally as signed in (mode 1), with no server call.
	 */
	void signIn(int uid, String name) {
		UserInfo u = new UserInfo();
		u.setUserId(uid);
		u.setUsername(name);
		new UserOperUtils(ctx).doUser(u, 1);
	}

	// 列表适配器打开内容的方式：内容对象由应用自己的接口读来
	ActivityController<SecondFragmentActivity> open(String cid, boolean fromZhibo) {
		// One-element array so the anonymous handler can hand the result back.
		final Base[] got = new Base[1];
		new JSONDataUtils().getContentHeadInfo(URLUtils.getURLByURLNum(27), cid, new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				got[0] = (Base) msg.obj;
			}
		});
		// The content arrives on the main looper; the page is built only after it does.
		waitFor(() -> got[0] != null);
		Intent i = new Intent(ctx, SecondFragmentActivity.class).putExtra("clickContent", got[0]);
		if (fromZhibo)
			i.putExtra("fromZhibo", true);
		return shown(Robolectric.buildActivity(SecondFragmentActivity.class, i).setup());
	}

	static ActivityController<SecondFragmentActivity> shown(ActivityController<SecondFragmentActivity> c) {
		waitFor(() -> {
			// Checks for null because the layout may not exist yet.
			View l = c.get().findViewById(R.id.load_now_lay); // 段落到了才隐藏
			return l != null && l.getVisibility() == View.GONE;
		});
		advance(100);
		return c;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// TipsToast 的文字
	static void waitTip(String t) {
		// Waits until a toast exists and its text matches.
		waitFor(() -> ShadowToast.getLatestToast() != null && tip().equals(t));
	}

	@Test
	public void readsContentFromHome() throws Exception {
		Activity home = Robolectric.buildActivity(DuwuFragmentActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.content_listView);
		waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.duwu_line).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		ActivityController<SecondFragmentActivity> c = shown(Robolectric.buildActivity(SecondFragmentActivity.class, next).setup());
		SecondFragmentActivity page = c.get();
		// The title counts paragraphs: "共12段" for the twelve of content 1.
		assertEquals("共12段", text(page, R.id.top_title_text));
		assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("雨夜的公交车", "读物编辑部", "阅读 320", "12", "第1段", "一", "第2段", "二")));
		// The page shows the read count before the open (320); the server then records this read
		// as 321.
		assertEquals(321, head("1").getInt("hits"));
		ListView sl = (ListView) page.findViewById(R.id.stickeylistview);
		// Scrolls to position 5. Destroying the page must save it under PREREADPOSITION plus the
		// content id.
		sl.setSelection(5);
		advance(100);
		c.pause().stop().destroy();
		assertEquals(5, ctx.getSharedPreferences("CESUO_SP", 0).getInt("PREREADPOSITION1", 0));
		SecondFragmentActivity again = shown(Robolectric.buildActivity(SecondFragmentActivity.class, next).setup()).get();
		// Reopening with the same intent restores position 5 and tells the user paragraph 4.
		assertEquals("您上次阅读到第4段", tip());
		assertEquals(5, ((ListView) again.findViewById(R.id.stickeylistview)).getFirstVisiblePosition());
	}

	@Test
	public void signsInFromLoginDialog() throws Exception {
		SecondFragmentActivity page = open("1", false).get();
		click(page, R.id.zhuitie_lay);
		advance(10);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		// With no account properties set, the QQ login does nothing and the dialog stays open.
		login.findViewById(R.id.qq_login).performClick(); // 没有账号
		advance(100);
		assertNull(new UserOperUtils(ctx).userAuth());
		assertTrue(login.isShowing());
		System.setProperty("sharesdk.QQ.userid", "qq-1");
		System.setProperty("sharesdk.QQ.username", "QQ小明");
		login.findViewById(R.id.qq_login).performClick();
		waitFor(() -> !login.isShowing());
		UserInfo u = new UserOperUtils(ctx).userAuth();
		// The server maps QQ account qq-1 to user 1. The stored name is the server's 小明, not the
		// platform's "QQ小明".
		assertEquals(1, u.getUserId());
		assertEquals("小明", u.getUsername());
		Activity me = Robolectric.buildActivity(MeFragmentActivity.class).setup().get();
		assertTrue(texts(me.getWindow().getDecorView()).contains("小明"));
		new UserOperUtils(ctx).doUser(null, 2);
		// 新浪：新账号由服务器创建
		SecondFragmentActivity live = open("2", true).get();
		click(live, R.id.cuichu_lay);
		advance(10);
		Dialog login2 = ShadowDialog.getLatestDialog();
		System.setProperty("sharesdk.SinaWeibo.userid", "sina-new");
		System.setProperty("sharesdk.SinaWeibo.username", "新来的");
		login2.findViewById(R.id.sina_login).performClick();
		waitFor(() -> !login2.isShowing());
		u = new UserOperUtils(ctx).userAuth();
		// An unknown Sina account gets a new server user, uid 3.
		assertEquals(3, u.getUserId());
		assertEquals("新来的", u.getUsername());
	}

	@Test
	public void likesContentAndComment() throws Exception {
		api("submitComment.json", "contentid", "1", "content", "好看", "uid", "1", "device", "d");
		signIn(2, "阿花");
		SecondFragmentActivity page = open("1", false).get();
		click(page, R.id.zanbtn_lay);
		// The zan button toggles. The second click removes the zan, and the server count follows
		// both ways.
		waitFor(() -> text(page, R.id.content_second_zannum).equals("13赞"));
		assertEquals(13, head("1").getInt("zan_count"));
		click(page, R.id.zanbtn_lay);
		waitFor(() -> text(page, R.id.content_second_zannum).equals("12赞"));
		assertEquals(12, head("1").getInt("zan_count"));
		click(page, R.id.pinglun_lay);
		Activity pl = follow(page, PinglunFragmentActivity.class);
		ListView list = (ListView) pl.findViewById(R.id.pinglun_listview);
		waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		View item = list.getChildAt(list.getHeaderViewsCount());
		TextView count = (TextView) item.findViewById(R.id.pinglun_zancount);
		// line_3 is the zan control of a comment row.
		item.findViewById(R.id.line_3).performClick();
		waitFor(() -> count.getText().toString().equals("1赞"));
		JSONObject c = ((JSONArray) api("getCommentList.json", "contentid", "1")).getJSONObject(0);
		assertEquals(1, c.getInt("zan_count"));
		// Zanning a comment sends its author (uid 1) a type 2 message.
		assertEquals(2, messages(1).getJSONObject(0).getInt("type"));
		item.findViewById(R.id.line_3).performClick();
		waitFor(() -> count.getText().toString().equals("0赞"));
		c = ((JSONArray) api("getCommentList.json", "contentid", "1")).getJSONObject(0);
		assertEquals(0, c.getInt("zan_count"));
	}

	@Test
	public void zanRules() throws Exception {
		// 游客：要求登录
		SecondFragmentActivity page = open("1", false).get();
		click(page, R.id.zanbtn_lay);
		advance(10);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.qq_login));
		// 自己的直播、自己的评论不能赞
		api("submitComment.json", "contentid", "2", "content", "我自己说", "uid", "1", "device", "d");
		signIn(1, "小明");
		SecondFragmentActivity live = open("2", true).get();
		click(live, R.id.zanbtn_lay);
		assertEquals("不能赞自己的直播~", tip());
		click(live, R.id.pinglun_lay);
		Activity pl = follow(live, PinglunFragmentActivity.class);
		ListView list = (ListView) pl.findViewById(R.id.pinglun_listview);
		waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.line_3).performClick();
		assertEquals("不能赞自己的评论~", tip());
		// 服务器拒绝（已在别处赞过）：提示失败，赞数不变
		api("zan.json", "id", "1", "uid", "1", "type", "content", "status", "add");
		SecondFragmentActivity other = open("1", false).get();
		click(other, R.id.zanbtn_lay);
		waitFor(() -> "操作失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The page keeps the count it was opened with (13, already including that zan).
		assertEquals("13", text(other, R.id.content_second_zannum));
	}

	@Test
	public void followsAndSeesUpdates() throws Exception {
		signIn(2, "阿花");
		SecondFragmentActivity page = open("2", true).get();
		assertEquals("追帖", text(page, R.id.zhuitie_text));
		click(page, R.id.zhuitie_lay);
		waitTip("追帖成功");
		assertEquals("已追", text(page, R.id.zhuitie_text));
		api("subOnlineStep.json", "contentid", "2", "content", "第三天，完工。");
		Intent i = new Intent(ctx, ZaizhuiFragmentActivity.class).putExtra("user", new UserOperUtils(ctx).userAuth());
		Activity zz = Robolectric.buildActivity(ZaizhuiFragmentActivity.class, i).setup().get();
		ListView list = (ListView) zz.findViewById(R.id.content_listView);
		// Needs more than one row past the headers before the list contents are checked.
		waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);
		assertTrue(texts(list).containsAll(Arrays.asList("共1篇在追", "我的装修日记", "有更新")));
		click(page, R.id.zhuitie_lay);
		waitTip("已取消追帖");
		assertEquals("追帖", text(page, R.id.zhuitie_text));
		// Unfollowing removes the content from the user's list on the server too.
		assertEquals(0, ((JSONArray) api("getContentListForZhui.json", "userid", "2")).length());
		// 改追了别的内容：下拉刷新只显示它
		api("zhui.json", "userid", "2", "contentid", "1", "type", "add", "duan_count", "0");
		pullDown(list);
		waitFor(() -> texts(list).contains("雨夜的公交车"));
		assertFalse(texts(list).contains("我的装修日记"));
		// 追的多于一页，加载更多前有一条更新排到了前面：前一页留着，重复的不再加入
		for (int k = 0; k < 10; k++)
			api("zhui.json", "userid", "2", "type", "add", "duan_count", "0", "contentid", "" + api("new_submitOnline.json",
					"typeid", "1", "title", "帖" + k, "content", "内容", "device", "d", "userid", "1"));
		api("zhui.json", "userid", "2", "contentid", "2", "type", "add", "duan_count", "0");
		Activity zz2 = Robolectric.buildActivity(ZaizhuiFragmentActivity.class, i).setup().get();
		ListView list2 = (ListView) zz2.findViewById(R.id.content_listView);
		TextView count = (TextView) zz2.findViewById(R.id.zaizui_count);
		waitFor(() -> count.getText().toString().equals("共10篇在追"));
		api("subOnlineStep.json", "contentid", "1", "content", "又一段");
		// The last adapter row is the load-more row; clicking it fetches the next page.
		list2.getAdapter().getView(list2.getAdapter().getCount() - 1, null, list2).performClick();
		advance(1000);
		// Content 1 was updated before loading more; it is counted once, giving 11 after the load.
		waitFor(() -> count.getText().toString().equals("共11篇在追"));
	}

	@Test
	public void urgesLivePost() throws Exception {
		signIn(2, "阿花");
		SecondFragmentActivity page = open("2", true).get();
		assertEquals("催更", text(page, R.id.cuichu));
		click(page, R.id.cuichu_lay);
		waitTip("已催促作者更新");
		assertEquals("已催更", text(page, R.id.cuichu));
		JSONObject m = messages(1).getJSONObject(0);
		// Urging sends the author (uid 1) a type 3 message that names the urging user.
		assertEquals(3, m.getInt("type"));
		assertEquals("阿花", m.getJSONObject("user").getString("username"));
		click(page, R.id.cuichu_lay); // 同一页再催：已催过，不再发送
		assertEquals("您已经催促过了~", tip());
		page = open("2", true).get();
		// The urged state comes back when the page is reopened, and no second message is sent.
		assertEquals("已催更", text(page, R.id.cuichu));
		assertEquals(1, messages(1).length());
	}

	@Test
	public void zhuiAndCuiRefusals() throws Exception {
		signIn(1, "小明");
		SecondFragmentActivity own = open("2", true).get();
		click(own, R.id.zhuitie_lay);
		assertEquals("不能追自己的直播~", tip());
		click(own, R.id.cuichu_lay);
		assertEquals("不能催促自己~", tip());
		// 别的设备上已追过：服务器拒绝，仍显示追帖
		api("zhui.json", "userid", "2", "contentid", "2", "type", "add", "duan_count", "2");
		signIn(2, "阿花");
		SecondFragmentActivity page = open("2", true).get();
		click(page, R.id.zhuitie_lay);
		waitTip("操作失败");
		assertEquals("追帖", text(page, R.id.zhuitie_text));
	}

	@Test
	public void sharesToEachPlatform() throws Exception {
		SecondFragmentActivity page = open("1", false).get();
		for (int id : new int[] { R.id.sinaweibo_lay, R.id.qq_kongjian_lay, R.id.weixin_haoyou_lay, R.id.qq_haoyou_lay,
				R.id.weixin_pengyouquan_lay, R.id.weixin_shoucang_lay }) {
			click(page, R.id.right_btn_lay);
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			// Each platform must show exactly one new toast, so an earlier "分享成功" can't satisfy
			// the check.
			int shown = ShadowToast.shownToastCount();
			pop.getContentView().findViewById(id).performClick();
			advance(10);
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("分享成功", tip());
			// Sharing closes the popup; the next pass opens a new one.
			assertFalse(pop.isShowing());
		}
	}

	@Test
	public void opensPushedContent() throws Exception {
		// A JPush notification-opened broadcast whose extra JSON names content id 2. The app must
		// start the content page marked frompush.
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{\"id\":\"2\"}");
		ctx.sendBroadcast(push);
		advance(10);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("frompush", false));
		SecondFragmentActivity page = shown(Robolectric.buildActivity(SecondFragmentActivity.class, next).setup()).get();
		assertEquals("共2段", text(page, R.id.top_title_text));
		assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("我的装修日记", "阅读 55", "先砸墙。")));
		// Back from pushed content opens the home list and finishes the page instead of only
		// closing it.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		follow(page, DuwuFragmentActivity.class);
		assertTrue(page.isFinishing());
		// 左上角的返回也一样
		SecondFragmentActivity again = shown(Robolectric.buildActivity(SecondFragmentActivity.class, next).setup()).get();
		click(again, R.id.sidebtn_lay);
		follow(again, DuwuFragmentActivity.class);
		assertTrue(again.isFinishing());
	}
}
