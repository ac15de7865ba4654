/*
 * Shared base for the post, live and publish tests: it seeds the server from posts-seed.json
 * before each test and empties two static lists afterwards. Helpers run the launch activity so it
 * loads score rules, read item titles from a list, and store user 1 as if logged in.
 */
package net.talsario.cesuo;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.Base;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.index.IndexActivity;
import net.talsario.cesuo.util.UserOperUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** 评论、直播与发表测试的共用部分：种子、直接问服务器、提示文字、启动页加载积分规则、登录。 */
public abstract class PostsTestBase extends AppTestBase {
	@Before
	public void seed() throws Exception {
		startServer("src/test/resources/posts-seed.json");
	}

	@After
	public void resetStatics() {
		// New empty lists, so the next test starts with no rules or types and waits on isEmpty
		// work again.
		Constants.SORECONFIG = new ArrayList<>();
		Constants.ALLTYPELIST = new ArrayList<>();
	}

	/** 跑一遍启动页：它加载积分规则到 Constants.SORECONFIG。 */
	static void loadScoreRules() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		advance(2000);
		// Done once the launch activity is finishing and the score rules are non-empty.
		waitFor(() -> index.isFinishing() && !Constants.SORECONFIG.isEmpty());
	}

	/** 列表的各行标题，等到列表有行为止。 */
	static List<String> titles(ListView l) {
		// Waits for at least one row beyond the headers, then lets layout settle before reading.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount());
		advance(100);
		List<String> out = new ArrayList<>();
		// Only Base items are counted, so header and footer rows are skipped.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) instanceof Base)
				out.add(((Base) l.getAdapter().getItem(i)).getTitle());
		return out;
	}

	/** 像登录后那样保存用户（种子里的小明）。 */
	static UserInfo signIn(Context ctx) {
		UserInfo u = new UserInfo();
		u.setUid(1);
		u.setUserId(1);
		u.setUsername("小明");
		u.setChenhao("新手作者");
		u.setScore("35");
		u.setSignature("每天写一点");
		new UserOperUtils(ctx).doUser(u, 1);
		return u;
	}
}
