/*
 * Tests publishing a post: reaching FabuActivity from the live page menu, the validation tips, a
 * failed submit that keeps the typed text, the success dialogs, the pending-review page, the leave
 * popup, photos, continuing an existing post, and posting from a user's own empty page. Helpers
 * wrap the latest popup, typing, submitting with an optional tip check, the category dialog and
 * the wait for a result dialog. Results are checked both in the UI and directly on the server
 * through api.
 */
package net.talsario.cesuo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.ContentType;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.fabu.FabuActivity;
import net.talsario.cesuo.ui.fabu.FabuWaitActivity;
import net.talsario.cesuo.ui.personfabiao.PersonFabiaoFragmentActivity;
import net.talsario.cesuo.ui.zhibo.ZhiboFragmentActivity;
import net.talsario.cesuo.util.UserOperUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends PostsTestBase {

	/**
	 * The application shadow gives the most recently shown PopupWindow, whichever activity showed
	 * it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 直播页右上角菜单 -> 发布。 */
	private static Activity openFabu() {
		Activity live = Robolectric.buildActivity(ZhiboFragmentActivity.class).setup().get();
		live.findViewById(R.id.right_btn_lay).performClick();
		popup().getContentView().findViewById(R.id.fabu_lay).performClick();
		Activity f = follow(live, FabuActivity.class);
		// The category list loads in the background; choosing a type needs it filled first.
		waitFor(() -> !Constants.ALLTYPELIST.isEmpty());
		return f;
	}

	private static void type(Activity f, int id, String text) {
		((EditText) f.findViewById(id)).setText(text);
	}

	/**
	 * A null tip means the outcome arrives later and the caller waits for it.
	 */
	private static void submit(Activity f, String tip) {
		f.findViewById(R.id.submit_lay).performClick();
		if (tip != null)
			assertEquals(tip, tip());
	}

	private static void chooseType(Activity f, int row) {
		f.findViewById(R.id.choose_type).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Lets the dialog's list lay out so its rows exist as children.
		advance(100);
		ListView types = d.findViewById(R.id.type_listview);
		assertEquals(asList("故事", "段子"), texts(types));
		types.getChildAt(row).performClick();
		assertFalse(d.isShowing());
	}

	/** 等到显示含 id 的结果对话框。 */
	private static Dialog result(int id) {
		// The result dialog is told apart by a view it contains: confirm_btn for a new post,
		// dialog_looknowbtn2 for a continuation.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void visitorPostWaitsForReviewAndLeaveDialog() throws Exception {
		// 真机都有 ANDROID_ID，宿主没有：给它一个
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "c-device");
		Activity f = openFabu();
		// Each check passes only after the previous problem is fixed: empty content, content too
		// short, missing title, then no category.
		submit(f, "内容不得为空~");
		type(f, R.id.fabu_content, "ab");
		submit(f, "内容必须大于3个字符~");
		type(f, R.id.fabu_content, "今天在车站遇到老同学");
		submit(f, "标题不得为空~");
		type(f, R.id.fabu_title, "奇遇");
		submit(f, "请选择分类~");
		chooseType(f, 1);
		assertEquals("段子", ((TextView) f.findViewById(R.id.choose_type)).getText().toString());
		// 发布出错：写的字留着，可以再发
		stopServer();
		submit(f, null);
		waitFor(() -> "发布出错,请重新尝试!".equals(tip()));
		assertEquals("今天在车站遇到老同学", ((EditText) f.findViewById(R.id.fabu_content)).getText().toString());
		assertEquals("奇遇", ((EditText) f.findViewById(R.id.fabu_title)).getText().toString());
		seed();
		submit(f, null);
		Dialog ok = result(R.id.confirm_btn);
		assertEquals("恭喜您！发布成功。", ((TextView) ok.findViewById(R.id.message)).getText().toString());
		// One pending post from this device, and category 2 now lists four posts.
		assertEquals(1, ((JSONArray) api("getonLineList.json", "identifier", "c-device", "status", "0")).length());
		assertEquals(4, ((JSONArray) api("getonLineList.json", "cateid", "2")).length());

		ok.findViewById(R.id.confirm_btn).performClick();
		Activity wait = follow(f, FabuWaitActivity.class);
		assertEquals("等待审核", ((TextView) wait.findViewById(R.id.top_title_text)).getText().toString());
		assertEquals(asList("奇遇"), titles(wait.findViewById(R.id.content_listView)));

		// 离开对话框：写错了 / 取消 只是关掉，离开 结束页面
		type(f, R.id.fabu_content, "还没写完");
		// Each pass opens the leave popup again; only leave_lay finishes the activity, so the
		// typed text survives the first two.
		for (int id : new int[] { R.id.mistake_lay, R.id.cancle_lay, R.id.leave_lay }) {
			f.findViewById(R.id.cancle_lay).performClick();
			assertTrue(popup().isShowing());
			popup().getContentView().findViewById(id).performClick();
			assertEquals(id == R.id.leave_lay, f.isFinishing());
		}
		assertEquals("还没写完", ((EditText) f.findViewById(R.id.fabu_content)).getText().toString());
	}

	@Test
	public void userPostShowsInTheirPostsAndContinues() throws Exception {
		loadScoreRules();
		signIn(RuntimeEnvironment.getApplication());
		Activity f = openFabu();
		chooseType(f, 0);
		// 另一个发布页（如续写）重新读了分类：这里选的分类仍然有效
		List<ContentType> types = Constants.ALLTYPELIST;
		Robolectric.buildActivity(FabuActivity.class).setup();
		waitFor(() -> Constants.ALLTYPELIST != types);
		type(f, R.id.fabu_title, "装修");
		type(f, R.id.fabu_content, "第一天砸墙");
		// 配图：拍照 -> 裁剪 -> 查看、删除、再选
		File dir = new File("/data/data/net.talsario.cesuo/files");
		// Records whether the files directory already existed, so cleanup removes the directories
		// only if this test created them.
		boolean had = dir.exists();
		// Pass 0 takes a photo and deletes it; pass 1 takes another and opens it, which leaves the
		// picture dialog checked below.
		for (int i = 0; i < 2; i++) {
			f.findViewById(R.id.photo_lay).performClick();
			Intent shot = shadowOf(f).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
			shadowOf(f).receiveResult(shot, Activity.RESULT_OK, new Intent());
			// The first result answers the camera; the crop that it starts is answered next.
			shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
			assertTrue(f.findViewById(R.id.look_pic).isShown());
			f.findViewById(R.id.look_pic).performClick();
			popup().getContentView().findViewById(i == 0 ? R.id.delete_lay : R.id.look_lay).performClick();
		}
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.show_pic).isShown());
		submit(f, null);
		Dialog ok = result(R.id.confirm_btn);
		assertEquals("恭喜您！发布成功。（积分＋5）", ((TextView) ok.findViewById(R.id.message)).getText().toString());
		// The stored score rises from the signed-in 35 by 5 to 40.
		assertEquals("40", f.getSharedPreferences("CESUO_SP", 0).getString("USERSCORE", null));

		ok.findViewById(R.id.confirm_btn).performClick();
		Activity mine = follow(f, PersonFabiaoFragmentActivity.class);
		ListView list = mine.findViewById(R.id.myfabiao_listView);
		// The new post is listed first, before the user's two seeded posts.
		assertEquals(asList("装修", "昨天", "四十天前"), titles(list));
		assertEquals("共3篇直播", ((TextView) mine.findViewById(R.id.personfirst_count)).getText().toString());

		// 续写
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.xuxie_lay).performClick();
		Activity x = follow(mine, FabuActivity.class);
		// The continuation page hides the title and category fields.
		assertEquals(View.GONE, x.findViewById(R.id.fabu_title).getVisibility());
		assertEquals(View.GONE, x.findViewById(R.id.choose_type).getVisibility());
		type(x, R.id.fabu_content, "第二天邻居来了");
		submit(x, null);
		assertTrue(result(R.id.dialog_looknowbtn2).findViewById(R.id.dialog_looknowbtn2).isShown());
		JSONObject post = ((JSONArray) api("getonLineList.json", "cateid", "2")).getJSONObject(0);
		assertEquals("装修", post.getString("title"));
		// The uploaded photo's thumb URL must be served with status 200.
		assertEquals(200, ((HttpURLConnection) new URL(post.getString("thumb")).openConnection()).getResponseCode());
		for (File p : dir.listFiles((d, n) -> n.startsWith("photo")))
			p.delete();
		for (File p = dir; !had && p.delete(); p = p.getParentFile());
		JSONArray paras = (JSONArray) api("getContentByid.json", "contentid", post.getString("id"));
		// Paragraph 0 is the original text and paragraph 1 the continuation.
		assertEquals("第二天邻居来了", paras.getJSONObject(1).getString("content"));
	}

	@Test
	public void userPostsFromTheirOwnEmptyPage() throws Exception {
		loadScoreRules();
		UserInfo u = new UserInfo();
		u.setUid(3);
		u.setUserId(3);
		u.setUsername("老王");
		u.setScore("5");
		new UserOperUtils(RuntimeEnvironment.getApplication()).doUser(u, 1);
		Activity mine = Robolectric.buildActivity(PersonFabiaoFragmentActivity.class, new Intent().putExtra("user", u)).setup().get();
		waitFor(() -> mine.findViewById(R.id.nozhibo_lay).getVisibility() == View.VISIBLE);
		// The user's own empty page shows a different empty text from the one seen on another
		// user's page.
		assertEquals("您还没有发布过直播哦~", ((TextView) mine.findViewById(R.id.nozhibo)).getText().toString());
		mine.findViewById(R.id.nozhibo_lay).performClick();
		Activity f = follow(mine, FabuActivity.class);
		waitFor(() -> !Constants.ALLTYPELIST.isEmpty());
		chooseType(f, 0);
		type(f, R.id.fabu_title, "第一帖");
		type(f, R.id.fabu_content, "老王也来写");
		submit(f, null);
		assertEquals("恭喜您！发布成功。（积分＋5）", ((TextView) result(R.id.confirm_btn).findViewById(R.id.message)).getText().toString());
		assertEquals("第一帖", ((JSONArray) api("getonLineList.json", "userid", "3")).getJSONObject(0).getString("title"));
	}
}
