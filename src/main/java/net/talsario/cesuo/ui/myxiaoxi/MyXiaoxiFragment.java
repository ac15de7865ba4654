/*
 * Shows the user's messages in a paged swipe list with pull-to-refresh and load-more, where
 * clicking a swiped row's back view deletes that message on the server. Every network call goes
 * through JSONDataUtils and reports back on the handler field. A finished load either appends to
 * or replaces xiaoxis, then rebuilds the adapter. A successful delete removes the row locally and
 * rereads every page shown so far. The refresh and load-more runnables share page and isRefresh
 * with the handler, and these two fields decide how results are merged.
 */
package net.talsario.cesuo.ui.myxiaoxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.MyXiaoxi;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.adapter.MyXiaoxiAdapter;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.ui.view.swipelistview.BaseSwipeListViewListener;
import net.talsario.cesuo.ui.view.swipelistview.SwipeListView;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

/**
 * 我的消息
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class MyXiaoxiFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Set in onAttach and used as the context everywhere, including inside handler callbacks.
	 */
	private FragmentActivity fragmentActivity;

	@ViewInject(R.id.progress_layout)
	LinearLayout progress_layout;
	@ViewInject(R.id.progress_bar)
	ProgressBar progress_bar;
	@ViewInject(R.id.progress_textview)
	TextView progress_textview;

	@ViewInject(R.id.myxiaoxi_listView)
	SwipeListView myxiaoxi_listView;
	MyXiaoxiAdapter adapter = null;
	JSONDataUtils jsonDataUtils = null;

	/**
	 * Backing list for the adapter; a finished load may replace it with the received list object.
	 */
	List<MyXiaoxi> xiaoxis = null;

	BitmapUtils bitmapUtils = null;

	/**
	 * One-based page number: load-more increments it and refresh resets it to 1. A delete uses it
	 * to size the reread.
	 */
	int page = 1;

	/**
	 * True makes the next finished load replace the list and scroll to the top; false lets it
	 * append.
	 */
	boolean isRefresh = false;

	@Override
	public void onAttach(Activity activity) {
		this.fragmentActivity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	Handler viewHandler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myxiaoxi_fragment_layout, null);
		ViewUtils.inject(this, view);
		viewHandler = new Handler();

		// init must run first, because it sets user and readData dereferences it.
		init();
		readData();
		return view;
	}

	private void readData() {
		// A new instance is made per read; onDismiss and the delete branch use the one created
		// last.
		jsonDataUtils = new JSONDataUtils();
		jsonDataUtils.readMyXiaoxi(URLUtils.getURLByURLNum(URLUtils.GETMYXIAOXINUM), user.getUserId() + "", page, Constants.MYXIAOXIPAGESIZE, handler);
	}

	SharedPreferences sp;
	UserInfo user = null;

	private void init() {
		bitmapUtils = new BitmapUtils(fragmentActivity, Constants.APPCACHEPATH);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.my_xiaoxi_user);
		bitmapUtils.configDefaultLoadingImage(R.drawable.my_xiaoxi_user);
		xiaoxis = new ArrayList<MyXiaoxi>();
		sp = fragmentActivity.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		// When no refresh time has been stored yet, the literal default is shown.
		String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_XIAOXI, "刚刚");
		myxiaoxi_listView.setRefreshTime(time);
		/* ======滑动删除======= */
		this.myxiaoxi_listView.setSwipeMode(3);
		myxiaoxi_listView.setSwipeActionLeft(0);
		// Window width less 80dp; e.g. 1080px at 3x density gives 1080 - 240 = 840px.
		myxiaoxi_listView.setOffsetLeft(BaseUtils.getWindowsWidth(fragmentActivity) - BaseUtils.convertDipOrPx(fragmentActivity, 80));
		myxiaoxi_listView.setAnimationTime(0);
		myxiaoxi_listView.setSwipeOpenOnLongPress(false);
		/* ======滑动删除======= */

		myxiaoxi_listView.setXListViewListener(this);
		myxiaoxi_listView.setSwipeListViewListener(new MyBaseSwipeListViewListener());

		Intent intent = fragmentActivity.getIntent();
		// The host intent must carry a UserInfo under "user", since every read builds its request
		// from it.
		user = (UserInfo) intent.getSerializableExtra("user");
	}

	/**
	 * Positions from the last dismiss; the delete-success branch uses only the first one.
	 */
	int[] revers;

	class MyBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickBackView(int position) {
			myxiaoxi_listView.closeAnimate(position);// 回到原位置
			myxiaoxi_listView.dismiss(position);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			revers = reverseSortedPositions;
			for (int position : reverseSortedPositions) {
				// List positions run one ahead of xiaoxis indexes (position 1 is element 0).
				MyXiaoxi xiaoxi = xiaoxis.get(position - 1);
				// One delete request per dismissed position, each answered on handler.
				jsonDataUtils.delMyXiaoxi(URLUtils.getURLByURLNum(URLUtils.DELETEMESSAGENUM), xiaoxi.getId(), handler);
			}
		}
	}

	@Override
	public void onRefresh() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				page = 1;
				// The read is asynchronous, so the next line stops the indicator and stores the
				// time before the data arrives.
				readData();
				reloadListView(1);
				// Reads back the time reloadListView just stored, so the header shows this
				// refresh.
				String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_XIAOXI, "刚刚");
				myxiaoxi_listView.setRefreshTime(time);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = false;
				// Advanced before the read so the request asks for the next page.
				page++;
				readData();
				reloadListView(2);
			}
		}, 1000);
	}

	/**
	 * 1=下拉刷新    2=上拉刷新
	 * 
	 * @param mode
	 */
	private void reloadListView(int mode) {
		switch (mode) {
		case 1:// 1=下拉刷新
			myxiaoxi_listView.stopRefresh();
			Editor editor = sp.edit();
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			editor.putString(Constants.SP_KEY_PREREFRESHTIME_XIAOXI, now);
			editor.commit();

			// Null until the first load finishes.
			if (adapter != null)
				adapter.notifyDataSetInvalidated();
			break;
		case 2:// 2=上拉刷新
			myxiaoxi_listView.stopLoadMore();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private TipsToast tipsToast;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both failure codes show the same network-error tip.
			case HandlerUtils.HANDLER_LOADFAILD:
				showTips(R.drawable.tips_error, fragmentActivity.getResources().getString(R.string.neterror));
				break;
			case HandlerUtils.HANDLER_NETERROR:
				showTips(R.drawable.tips_error, fragmentActivity.getResources().getString(R.string.neterror));
				break;
			case HandlerUtils.HANDLER_LOADFINISH:
				@SuppressWarnings("unchecked")
				List<MyXiaoxi> clst = (List<MyXiaoxi>) msg.obj;
				if (clst != null && clst.size() > 0) {
					// Appends only on load-more when the list is non-empty and the first new
					// item's updatetime differs from the current first item's. Otherwise the
					// result replaces the list, so a load-more that returns the same first page
					// does not duplicate it.
					if (!isRefresh && xiaoxis.size() > 0 && !xiaoxis.get(0).getUpdatetime().equals(clst.get(0).getUpdatetime())) {
						xiaoxis.addAll(clst);
					} else {
						xiaoxis = clst;
					}
					if (xiaoxis.size() == 0) {
						xiaoxis.addAll(clst);
					}
					progress_layout.setVisibility(View.GONE);
				} else {
					// With an empty or null result, the progress area stays visible and shows the
					// no-data text instead of the spinner.
					progress_bar.setVisibility(View.GONE);
					progress_textview.setText(R.string.no_data);
				}

				adapter = new MyXiaoxiAdapter(fragmentActivity, xiaoxis, bitmapUtils);
				myxiaoxi_listView.setAdapter(adapter);

				// A short page marks the end; e.g. with a page size of 10, receiving 7 disables
				// load-more.
				if (clst == null || clst.size() < Constants.MYXIAOXIPAGESIZE) {
					myxiaoxi_listView.setPullLoadEnable(false);
				} else {
					myxiaoxi_listView.setPullLoadEnable(true);
				}

				if (isRefresh) {
					myxiaoxi_listView.setSelection(0);
				} else {
					// Scrolls to the first new row: 20 items after appending 10 selects 10. After
					// a replace, this gives 0.
					int startSelection = xiaoxis.size() - (clst != null ? clst.size() : 0);
					myxiaoxi_listView.setSelection(startSelection);
				}
				myxiaoxi_listView.setVisibility(View.VISIBLE);

				Constants.HAVENOREADMESSAGE = false;

				break;
			case HandlerUtils.HANDLER_DELETESUCCESS:
				// Removes only the first dismissed row locally.
				xiaoxis.remove(revers[0] - 1);
				// 重读已显示的各页（删除后后面的消息前移）
				isRefresh = true;
				// Rereads from page 1 with page * size items, so all shown pages return in one
				// response; page 3 at size 10 asks for 30. isRefresh makes that response replace
				// the list.
				jsonDataUtils.readMyXiaoxi(URLUtils.getURLByURLNum(URLUtils.GETMYXIAOXINUM), user.getUserId() + "", 1, page * Constants.MYXIAOXIPAGESIZE, handler);
				adapter.notifyDataSetInvalidated();
				myxiaoxi_listView.setSelection(revers[0]);
				break;
			default:
				break;
			}
		}

		/**
		 * 显示toast
		 * 
		 * @param message
		 */
		private void showTips(int icon, String message) {
			// One toast is reused; below Ice Cream Sandwich it is cancelled before being shown
			// again.
			if (tipsToast != null) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				} else {
					tipsToast.cancel();
				}
			} else {
				tipsToast = TipsToast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT);
			}
			// makeText runs only on first use, so the icon and text are set here on each call.
			tipsToast.show();
			tipsToast.setIcon(icon);
			tipsToast.setText(message);
		}
	};
}
