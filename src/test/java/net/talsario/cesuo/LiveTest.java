/*
 * Robolectric tests for the live-post lists, run against the server that PostsTestBase seeds from
 * posts-seed.json: the tabbed pager of ZhiboFragmentActivity, a user's post page
 * (PersonFabiaoFragmentActivity) and PersonFirstActivity. Each test builds an activity, reads row
 * titles through the inherited titles helper and compares them with an expected order. page()
 * reaches the ListView inside one pager fragment. The last test first adds posts through the api
 * helper so that every list has more than one page.
 */
package net.talsario.cesuo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.personFirst.PersonFirstActivity;
import net.talsario.cesuo.ui.personfabiao.PersonFabiaoFragmentActivity;
import net.talsario.cesuo.ui.zhibo.ZhiboFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends PostsTestBase {

	/**
	 * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so this
	 * finds the fragment at position i. If the pager has not created that position yet,
	 * findFragmentByTag returns null and the chained getView call throws.
	 */
	private static ListView page(FragmentActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i)
				.getView().findViewById(R.id.content_listView);
	}

	@Test
	public void tabsListPostsInTheirOrders() {
		// setup() drives the activity through create, start and resume, so the pager and its first
		// page exist before the lookups below.
		FragmentActivity a = Robolectric.buildActivity(ZhiboFragmentActivity.class).setup().get();
		ViewGroup tabs = a.findViewById(R.id.scrollViewContent);
		ViewPager pager = a.findViewById(R.id.viewPager);
		assertEquals(asList("最  热", "最  新", "月排行", "周排行"), texts(tabs));
		assertEquals(asList("四十天前", "半月前", "昨天", "刚刚"), titles(page(a, 0)));
		// want[i - 1] holds the titles expected on tab i. Tab 2 expects three titles and tab 3
		// expects two, so those tabs leave out some seeded posts.
		String[][] want = { { "刚刚", "昨天", "半月前", "四十天前" }, { "半月前", "昨天", "刚刚" }, { "昨天", "刚刚" } };
		for (int i = 1; i <= 3; i++) {
			tabs.getChildAt(i).performClick();
			// Lets the page switch and the tab's loading run before the pager and list are
			// checked.
			advance(100);
			assertEquals(i, pager.getCurrentItem());
			// Only the clicked tab and tab 0 are checked, which shows that selection moved away
			// from the first tab.
			assertTrue(tabs.getChildAt(i).isSelected() && !tabs.getChildAt(0).isSelected());
			assertEquals(asList(want[i - 1]), titles(page(a, i)));
		}
	}

	/**
	 * Only uid 2 gets a non-empty signature; the person-page test expects that signature among the
	 * list texts for uid 2.
	 */
	private static UserInfo user(int uid, String name) {
		UserInfo u = new UserInfo();
		u.setUid(uid);
		u.setUsername(name);
		u.setSignature(uid == 2 ? "爱看故事" : "");
		return u;
	}

	@Test
	public void personPageShowsTheirPostsOrTheEmptyText() {
		Activity a = Robolectric.buildActivity(PersonFabiaoFragmentActivity.class,
				new Intent().putExtra("user", user(2, "阿花"))).setup().get();
		ListView list = a.findViewById(R.id.myfabiao_listView);
		assertEquals(asList("刚刚", "半月前"), titles(list));
		assertTrue(texts(list).toString(), texts(list).containsAll(asList("阿花", "爱看故事", "共2篇直播")));
		// The first data row comes right after the header views, so position getHeaderViewsCount()
		// selects it.
		assertEquals(View.GONE, list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.line_xuxie_lay).getVisibility());

		Activity none = Robolectric.buildActivity(PersonFabiaoFragmentActivity.class,
				new Intent().putExtra("user", user(3, "老王"))).setup().get();
		// The empty-state layout appears only after loading ends, so the test waits instead of
		// checking at once; uid 3 has no posts in the seed.
		waitFor(() -> none.findViewById(R.id.nozhibo_lay).getVisibility() == View.VISIBLE);
		assertEquals("该用户暂时没有发布过直播~", ((TextView) none.findViewById(R.id.nozhibo)).getText().toString());
		assertEquals(View.GONE, none.findViewById(R.id.personfirst_count).getVisibility());
		none.findViewById(R.id.nozhibo_lay).performClick();
		follow(none, ZhiboFragmentActivity.class);

		// PersonFirstActivity takes the user from the "userinfo" extra, not from "user" as
		// PersonFabiaoFragmentActivity does.
		Activity first = Robolectric.buildActivity(PersonFirstActivity.class,
				new Intent().putExtra("userinfo", user(2, "阿花"))).setup().get();
		assertEquals(asList("刚刚", "半月前"), titles(first.findViewById(R.id.person_first_listView)));
		assertEquals("阿花", ((TextView) first.findViewById(R.id.username)).getText().toString());
	}

	/** 加载更多之后下拉刷新：回到第一页，不重复也不丢（直播、个人主页两种列表）。 */
	@Test
	public void pullAfterLoadMoreShowsTheFirstPageAgain() throws Exception {
		// Nine more posts by user 1, so each of the three lists below has more rows than its first
		// page shows.
		for (int i = 0; i < 9; i++)
			api("new_submitOnline.json", "typeid", "1", "title", "新帖" + i, "content", "内容", "device", "d", "userid", "1");
		FragmentActivity live = Robolectric.buildActivity(ZhiboFragmentActivity.class).setup().get();
		Activity mine = Robolectric.buildActivity(PersonFabiaoFragmentActivity.class,
				new Intent().putExtra("user", user(1, "小明"))).setup().get();
		Activity first = Robolectric.buildActivity(PersonFirstActivity.class,
				new Intent().putExtra("userinfo", user(1, "小明"))).setup().get();
		for (ListView l : new ListView[] { page(live, 0), mine.findViewById(R.id.myfabiao_listView),
				first.findViewById(R.id.person_first_listView) }) {
			List<String> firstPage = titles(l);
			// The last adapter row is used as the load-more control; getView with a null
			// convertView builds that row so it can be clicked.
			l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
			advance(1000);
			// More than ten titles means the second page has been appended.
			waitFor(() -> titles(l).size() > 10);
			pullDown(l);
			// After the pull-down the list must equal the snapshot taken before loading more:
			// nothing duplicated, nothing missing and the same order.
			waitFor(() -> titles(l).equals(firstPage));
		}
	}
}
