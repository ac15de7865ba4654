package net.talsario.cesuo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.talsario.cesuo.ui.pinglun.PinglunFragmentActivity;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.util.UserOperUtils;
import net.talsario.cesuo.util.face.FaceConversionUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Comments page tests: visitor and signed-in comments, reply mode, face tokens rendered as images,
 * and score per operation.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends PostsTestBase {

	/**
	 * Kept in a field so the visitor test can check the comment count on this content page after
	 * posting from the comments page.
	 */
	private Activity second;

	/** 打开内容 1 的正文页（按 id，如消息和推送那样），点 pinglun_lay 进评论页。 */
	private Activity openComments() {
		second = Robolectric.buildActivity(SecondFragmentActivity.class,
				new Intent().putExtra("frompush", true).putExtra("cid", "1")).setup().get();
		waitFor(() -> second.findViewById(R.id.pinglun_lay) != null);
		second.findViewById(R.id.pinglun_lay).performClick();
		Activity p = follow(second, PinglunFragmentActivity.class);
		ListView list = p.findViewById(R.id.pinglun_listview);
		// Waits for at least one row past the headers, so item(p, 0) has a comment to return.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		advance(100);
		return p;
	}

	private static View item(Activity p, int i) {
		ListView list = p.findViewById(R.id.pinglun_listview);
		// Maps comment index i to a child index. Example: 1 header, first visible position 0, i =
		// 1 gives child 2. It returns null for rows scrolled off screen.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** 点评论弹出 PinglunPopWindow，再点其中一项。 */
	private static void pop(Activity p, int i, int id) {
		item(p, i).findViewById(R.id.two_line).performClick();
		// The latest popup is the one the click above just opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void visitorCommentsWithFacesAndCopies() throws Exception {
		// Of the two bracket tokens only [微笑] becomes an image (0..4, four chars). The other stays
		// plain text, as the single span asserted below shows.
		api("submitComment.json", "contentid", "1", "content", "[微笑]好看[没有]", "uid", "2", "device", "x");
		// The saved comment refresh time must appear unchanged in the list header.
		RuntimeEnvironment.getApplication().getSharedPreferences("CESUO_SP", 0).edit()
				.putString("PREREFRESHTIME_PINGLUN", "2024-05-01 08:00:00").putString("PREREFRESHTIME_DUWU", "刚刚").commit();
		Activity p = openComments();
		assertEquals("1评论", ((TextView) p.findViewById(R.id.top_title_text)).getText().toString());
		assertEquals("2024-05-01 08:00:00", ((TextView) p.findViewById(R.id.xlistview_header_time)).getText().toString());
		// 空评论被服务器拒绝
		p.findViewById(R.id.pinglun_submitbtn).performClick();
		waitFor(() -> "操作失败".equals(tip()));
		assertTrue(texts(item(p, 0)).toString(), texts(item(p, 0)).containsAll(asList("阿花", "资深读者", "[微笑]好看[没有]")));
		Spanned shown = (Spanned) ((TextView) item(p, 0).findViewById(R.id.pinglun_content)).getText();
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0, shown.getSpanStart(spans[0]));
		assertEquals(4, shown.getSpanEnd(spans[0]));

		// 表情：打开表情页，点第一个表情插入输入框
		p.findViewById(R.id.btn_face).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.vp_contains).getVisibility());
		advance(100);
		// Child 0 of the face pager is the first page's grid.
		GridView grid = (GridView) ((ViewGroup) p.findViewById(R.id.face_pager)).getChildAt(0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// 滑到第二页：停在第二页，点的是这一页的表情
		ViewPager pager = p.findViewById(R.id.face_pager);
		pager.setCurrentItem(1);
		advance(100);
		assertEquals(1, pager.getCurrentItem());
		// After moving to page 1, child 1 is taken as that page's grid. Its first face must differ
		// from the first page's.
		GridView grid2 = (GridView) pager.getChildAt(1);
		grid2.performItemClick(grid2.getChildAt(0), 0, 0);
		EditText edit = p.findViewById(R.id.pinglun_edittext);
		assertEquals("[微笑][偷笑]", edit.getText().toString());
		edit.append("路过");
		// "[微笑][偷笑]" is 8 chars and holds two image spans. The appended plain text adds none.
		assertEquals(2, edit.getText().getSpans(0, 8, ImageSpan.class).length);

		p.findViewById(R.id.pinglun_submitbtn).performClick();
		waitFor(() -> "评论成功".equals(tip()));
		JSONObject sent = ((JSONArray) api("getCommentList.json", "contentid", "1")).getJSONObject(1);
		assertEquals("[微笑][偷笑]路过", sent.getString("content"));
		// A visitor's comment is sent with uid 0.
		assertEquals(0, sent.getJSONObject("user").getInt("uid"));
		advance(100);
		assertTrue(texts(item(p, 1)).containsAll(asList("游客", "[微笑][偷笑]路过")));
		// 阿花那一行的视图重用来显示游客的评论：点头像不再打开阿花的主页
		ListView list = p.findViewById(R.id.pinglun_listview);
		// Binds the visitor's row into the view built for 阿花's row. The avatar click must use the
		// new row's data, so no profile page may start.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list).findViewById(R.id.user_lay).performClick();
		assertNull(shadowOf(p).getNextStartedActivity());
		// A successful post clears the input and hides the face panel.
		assertEquals("", edit.getText().toString());
		assertEquals(View.GONE, p.findViewById(R.id.vp_contains).getVisibility());
		// 正文页的评论数跟着更新
		assertEquals("2评论", ((TextView) second.findViewById(R.id.pinglun_count)).getText().toString());

		// 复制
		pop(p, 0, R.id.fuzhi_lay);
		ClipboardManager cm = (ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the raw token text on the clipboard, not the rendered images.
		assertEquals("[微笑]好看[没有]", cm.getText().toString());
	}

	@Test
	public void userRepliesAndEarnsScore() throws Exception {
		api("submitComment.json", "contentid", "1", "content", "有人吗", "uid", "2", "device", "x");
		loadScoreRules();
		signIn(RuntimeEnvironment.getApplication());
		Activity p = openComments();
		pop(p, 0, R.id.huifu_lay);
		EditText edit = p.findViewById(R.id.pinglun_edittext);
		assertEquals("回复阿花", edit.getHint().toString());
		assertEquals("发布", ((TextView) p.findViewById(R.id.pinglun_submitbtn)).getText().toString());
		edit.setText("我在");
		p.findViewById(R.id.pinglun_submitbtn).performClick();
		// A signed-in user's reply adds the earned score as a second line of the tip.
		waitFor(() -> ("评论成功\n积分+2分").equals(tip()));
		// The +2 shows in the stored score, 35 + 2 = 37.
		assertEquals("37", p.getSharedPreferences("CESUO_SP", 0).getString("USERSCORE", null));
		JSONObject sent = ((JSONArray) api("getCommentList.json", "contentid", "1")).getJSONObject(1);
		assertEquals(1, sent.getJSONObject("user").getInt("uid"));
		assertEquals("阿花", sent.getString("replyuser"));
		JSONArray msgs = (JSONArray) api("getMessageList.json", "userid", "2");
		// The replied-to author (uid 2) gets a type 4 message.
		assertEquals(4, msgs.getJSONObject(0).getInt("type"));
		advance(100);
		assertTrue(texts(item(p, 1)).toString(), texts(item(p, 1)).containsAll(asList("小明", "阿花", "我在")));
		// 回复发出后再发的是普通评论
		ListView list = p.findViewById(R.id.pinglun_listview);
		int rows = list.getAdapter().getCount();
		edit.setText("大家晚安");
		p.findViewById(R.id.pinglun_submitbtn).performClick();
		// Waits on the row count, not the tip, because the tip may read the same as the previous
		// one and match at once.
		waitFor(() -> list.getAdapter().getCount() == rows + 1);
		assertEquals("", ((JSONArray) api("getCommentList.json", "contentid", "1")).getJSONObject(2).getString("replyuser"));
	}

	@Test
	public void faceTokensAndScoreRules() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Only known tokens get spans. The unknown "[无此表情]" and the unclosed "[微笑" stay plain text
		// and the text is unchanged.
		Spanned s = FaceConversionUtil.getInstace().getExpressionString(ctx, "a[微笑][撇嘴]b[无此表情][微笑");
		assertEquals("a[微笑][撇嘴]b[无此表情][微笑", s.toString());
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(1, s.getSpanStart(spans[0]));
		// "a" is 1 char, "[微笑]" spans 1..5, "[撇嘴]" spans 5..9.
		assertEquals(9, s.getSpanEnd(spans[1]));

		loadScoreRules();
		UserOperUtils u = new UserOperUtils(ctx);
		signIn(ctx);
		// Score for each operation type: 1 gives 2, 3 gives 5, 2 gives 0.
		assertEquals(2, u.updateSorce(1));
		assertEquals(5, u.updateSorce(3));
		assertEquals(0, u.updateSorce(2));
		// Stored score after the three calls: 35 + 2 + 5 + 0 = 42.
		assertEquals("42", u.userAuth().getScore());
	}
}
