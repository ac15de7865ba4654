/*
 * Tests user 1's message list in MyXiaoxiFragmentActivity against a server seeded from
 * account-seed.json: row texts, opening a message's content, swipe-to-delete, and consistency
 * after load more, delete and pull-down refresh. ids and server collect message ids from the list
 * adapter and from the server so the two can be compared. row flattens one row into a single
 * string, and swipe sends a synthetic horizontal drag.
 */
package net.talsario.cesuo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.MyXiaoxi;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.myxiaoxi.MyXiaoxiFragmentActivity;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.ui.view.swipelistview.SwipeListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的消息（14）：各类消息的文字、左滑删除、点文字看内容。 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {

	@After
	public void reset() {
		// The static unread flag outlives the test, so it is cleared after each run.
		Constants.HAVENOREADMESSAGE = false;
	}

	@Test
	public void messages() throws Exception {
		startServer("src/test/resources/account-seed.json");
		// Set to true so the test can check that opening the list clears it.
		Constants.HAVENOREADMESSAGE = true;
		UserInfo u = new UserInfo();
		u.setUserId(1);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyXiaoxiFragmentActivity.class).putExtra("user", u);
		Activity a = Robolectric.buildActivity(MyXiaoxiFragmentActivity.class, in).setup().get();
		ListView list = (ListView) a.findViewById(R.id.myxiaoxi_listView);
		// The adapter holds two rows besides the messages, which is why message counts below are
		// getCount() - 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertFalse(Constants.HAVENOREADMESSAGE);
		String[] rows = { "阿花 在 我的装修日记 中评论了你|写得真好", "阿花 在 雨夜的公交车 中赞了你的评论", "阿花 在 我的装修日记 中催促你更新内容",
				"游客 在 雨夜的公交车 中回复了你|同感", "您的帖子 我的装修日记 已通过审核", "阿花 赞了你的帖子 我的装修日记" };
		assertEquals(6, list.getCount() - 2);
		// Messages start at adapter position 1, after one leading row, so message i is at position
		// i + 1.
		for (int i = 0; i < 6; i++)
			assertEquals(rows[i], row(list.getAdapter().getView(i + 1, null, list)));
		// 点文字：打开那条内容
		list.getChildAt(1).findViewById(R.id.text).performClick();
		Activity second = follow(a, SecondFragmentActivity.class);
		waitFor(() -> texts(second.getWindow().getDecorView()).contains("我的装修日记"));
		// 左滑第一条露出删除，点删除
		View item = list.getChildAt(1);
		// Dragging left by 80% of the row width uncovers the back layer that holds the delete
		// button.
		swipe(item, -item.getWidth() * 0.8f);
		ViewGroup back = (ViewGroup) item.findViewById(R.id.back);
		assertEquals(View.VISIBLE, back.getVisibility());
		// A real touch sequence is used rather than performClick, so the swipe list's own touch
		// handling is part of the test.
		MePageTest.tap(back.getChildAt(0));
		// After the delete, five messages remain and the one that was second is now first.
		waitFor(() -> list.getCount() - 2 == 5);
		assertEquals(rows[1], row(list.getAdapter().getView(1, null, list)));
		JSONArray left = (JSONArray) api("getMessageList.json", "userid", "1");
		assertEquals(5, left.length());
		assertEquals(2, left.getJSONObject(0).getInt("type"));
	}

	/** 加载更多后删一条、有新消息后下拉刷新：每条只显示一次，顺序与服务器一致。 */
	@Test
	public void deleteAfterLoadMoreAndRefreshShowEachMessageOnce() throws Exception {
		// account-seed 再加 8 条更早的消息，共 14 条，时间各不相同
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/account-seed.json")), UTF_8));
		// Eight more messages with ago 7 to 14 give 14 in total, each at a different time, so the
		// server's order is fixed.
		for (int i = 0; i < 8; i++)
			seed.getJSONArray("messages").put(new JSONObject("{touid:1,type:1,fromuid:2,contentid:13,comment:评论" + i + ",ago:" + (7 + i) + "}"));
		Path f = Files.createTempFile("account-seed", ".json");
		f.toFile().deleteOnExit();
		Files.write(f, seed.toString().getBytes(UTF_8));
		startServer(f.toString());
		UserInfo u = new UserInfo();
		u.setUserId(1);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyXiaoxiFragmentActivity.class).putExtra("user", u);
		SwipeListView list = (SwipeListView) Robolectric.buildActivity(MyXiaoxiFragmentActivity.class, in).setup().get()
				.findViewById(R.id.myxiaoxi_listView);
		// The first page holds ten messages.
		waitFor(() -> ids(list).size() == 10);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		advance(1000);
		waitFor(() -> ids(list).size() == 14);
		// ids skips the one leading row, so ids index 11 is at list position 12, the row dismissed
		// next.
		String gone = ids(list).get(11);
		list.dismiss(12);
		waitFor(() -> ids(list).size() == 13 && !ids(list).contains(gone));
		// Asking the server for up to 20 returns all 13 remaining messages in its order, which the
		// list must match.
		assertEquals(server(20), ids(list));

		// A new comment by user 2 on content 13 adds a message for user 1, so the refreshed first
		// page differs from the old one.
		api("submitComment.json", "contentid", "13", "content", "新评论", "uid", "2", "device", "x");
		pullDown(list);
		List<String> first = server(10);
		waitFor(() -> ids(list).equals(first));
	}

	/**
	 * Only MyXiaoxi items are collected, so header and load-more rows are skipped; a null adapter
	 * gives an empty list.
	 */
	private static List<String> ids(ListView l) {
		List<String> out = new ArrayList<>();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) instanceof MyXiaoxi)
				out.add(((MyXiaoxi) l.getAdapter().getItem(i)).getId());
		return out;
	}

	/** 服务器上小明的第一页消息（pagesize 条）的 id。 */
	private static List<String> server(int pagesize) throws Exception {
		JSONArray a = (JSONArray) api("getMessageList.json", "userid", "1", "pagesize", "" + pagesize);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			out.add(a.getJSONObject(i).getString("id"));
		return out;
	}

	/** 一行的文字：text，及显示时的 edittext（| 分隔）。 */
	private static String row(View v) {
		TextView e = (TextView) v.findViewById(R.id.edittext);
		String s = ((TextView) v.findViewById(R.id.text)).getText() + (e.getVisibility() == View.VISIBLE ? "|" + e.getText() : "");
		return s.replaceAll("[\\s\u00a0]+", " ");
	}

	/** 在视图中心按下，横向拖动 dx，抬起。 */
	private static void swipe(View v, float dx) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
