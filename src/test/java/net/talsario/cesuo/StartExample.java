/*
 * Runnable walk-through rather than a check. It starts the server from stubs/seed.json, prints the
 * cesuo.server property, lets the splash finish and follows it to the home screen. Once the list
 * holds more entries than headers, it prints the page title, then the carousel title twice with
 * 4000 ms advanced between the two, then the title of every Base entry.
 */
package net.talsario.cesuo;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import net.talsario.cesuo.model.Base;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 启动示例（README 的启动命令，按名运行）：以 stubs/seed.json 启动服务器，从启动页走到首页并打印它。 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends AppTestBase {
	@Test
	public void start() throws Exception {
		startServer("stubs/seed.json");
		System.out.println("服务器: " + System.getProperty("cesuo.server"));
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		advance(2000);
		waitFor(() -> index.isFinishing());
		final Activity home = follow(index, DuwuFragmentActivity.class);
		final ListView list = (ListView) home.findViewById(R.id.content_listView);
		// More entries than headers means something beyond the header rows has been added to the
		// adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		advance(100);
		System.out.println("标题: " + ((TextView) home.findViewById(R.id.top_title_text)).getText());
		// 广告每 4 秒滚到下一条
		for (int i = 0; i < 2; i++, advance(4000))
			System.out.println("广告: " + ((TextView) home.findViewById(R.id.titletext)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Base)
				System.out.println("  " + ((Base) list.getAdapter().getItem(i)).getTitle());
	}
}
