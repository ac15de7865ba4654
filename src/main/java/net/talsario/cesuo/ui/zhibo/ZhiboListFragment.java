/*
 * Shows one paged, pull-to-refresh list of Zhibo items for one category. Arguments give it the
 * category id and optional status, user and identifier filters. readData asks JSONDataUtils for
 * the current page and hands it this fragment's handler. That handler either replaces or appends
 * to contentList, rebuilds the adapter, and turns load-more off once a short page arrives. The
 * refresh and load-more callbacks set page and isRefresh before reading, and the handler relies on
 * both.
 */
package net.talsario.cesuo.ui.zhibo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.adapter.ZhiboListAdapter;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

public class ZhiboListFragment extends Fragment implements XListView.IXListViewListener {

	FragmentActivity activity;
	
	@ViewInject(R.id.content_listView)
	XListView content_listView;

	// Loading 布局信息
	@ViewInject(R.id.progress_bar)
	ProgressBar progress_bar;
	@ViewInject(R.id.progress_textview)
	TextView progress_textview;
	@ViewInject(R.id.progress_layout)
	LinearLayout progress_layout;

	SharedPreferences sp = null;

	BitmapUtils bitmapUtil;

	/**
	 * The rows being shown; it is replaced on refresh and extended on load-more by the handler.
	 */
	List<Zhibo> contentList;

	JSONDataUtils jsonDataUtils;

	ZhiboListAdapter adapter;

	String cateid = null;
	String catename = null;
	String status = null;
	String userid = null;// 用户Id
	String identifier = null;

	/**
	 * 1-based page number: reset to 1 by refresh and incremented by load-more before each read.
	 */
	int page = 1;
	int position = 0;

	Handler viewHandler = null;

	// 下拉刷新、上拉加载更多
	boolean isRefresh = false;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {

			// Fetch only when nothing has loaded yet. Otherwise the cached list is sent back
			// through the handler to rebuild the adapter. Because its first id matches, that
			// resend replaces the list instead of doubling it.
			if (contentList == null || contentList.size() == 0) {
				cateid = getArguments().getString("cateid");
				readData();
			} else {

				Message msg = new Message();
				msg.obj = contentList;
				msg.what = HandlerUtils.HANDLER_LOADFINISH;
				handler.sendMessage(msg);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.content_fragment_layout, null);
		ViewUtils.inject(this, view);

		Bundle args = getArguments();
		// Without arguments, status defaults to "1"; with arguments, a missing key gives null.
		// Pages built by ZhiboFragment pass only cateid and catename.
		cateid = args != null ? args.getString("cateid") : "";
		catename = args != null ? args.getString("catename") : "";
		status = args != null ? args.getString("status") : "1";
		userid = args != null ? args.getString("userid") : null;
		identifier = args != null ? args.getString("identifier") : null;

		viewHandler = new Handler();
		contentList = new ArrayList<Zhibo>();

		init();

		// Loads at once only when a user or identifier filter was passed. Category pages from
		// ZhiboFragment have neither, so they load in setUserVisibleHint.
		if (userid != null || identifier != null) {
			readData();
		}

		return view;
	}

	private void init() {

		contentList = new ArrayList<Zhibo>();

		sp = activity.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		// Shows the last saved refresh time, or the default text if no refresh has been saved.
		String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_DUWU, "刚刚");
		content_listView.setRefreshTime(time);
		
		content_listView.setXListViewListener(this);

		bitmapUtil = new BitmapUtils(activity, Constants.APPCACHEPATH);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.user);
		bitmapUtil.configDefaultLoadingImage(R.drawable.user);

	}

	private void readData() {
		jsonDataUtils = new JSONDataUtils();

		// Passes the handler so the result comes back as a HANDLER_LOADFINISH message whose obj is
		// the List<Zhibo>.
		jsonDataUtils.readZhiboList(URLUtils.getURLByURLNum(URLUtils.GETONLINELISTNUM), page, Constants.ZHIBOPAGESIZE,
				cateid, status, userid, identifier, handler);

	}

	@Override
	public void onRefresh() {
		// Runs one second later. isRefresh and page must be set before readData so the handler
		// replaces the list rather than appending.
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				page = 1;
				readData();
				// Runs right after the request is issued: it stops the spinner and saves the
				// current time, which the next line reads back.
				reloadListView(1);
				String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_DUWU, "刚刚");
				content_listView.setRefreshTime(time);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = false;
				// Moves to the next page; isRefresh is false, so the handler appends the batch.
				page++;
				readData();
				reloadListView(2);
			}
		}, 1000);
	}

	private void reloadListView(int mode) {

		switch (mode) {

		case 1:// 刷新

			content_listView.stopRefresh();

			SharedPreferences.Editor editor = sp.edit();

			// Saves the refresh time as text such as "2000-01-31 13:05:00", which is then shown as
			// the refresh label.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new java.util.Date());
			editor.putString(Constants.SP_KEY_PREREFRESHTIME_DUWU, now);

			editor.commit();

			if (adapter != null)
				adapter.notifyDataSetInvalidated();
			break;

		case 2:// 加载

			content_listView.stopLoadMore();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;

		}
	}

	@OnScroll(R.id.content_listView)
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@OnScrollStateChanged(R.id.content_listView)
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 记录停止滚动时第一个可见项的位置
			position = content_listView.getFirstVisiblePosition();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerUtils.HANDLER_LOADFINISH:
				@SuppressWarnings("unchecked")
				List<Zhibo> zlst = (List<Zhibo>) msg.obj;

				// On an empty or null batch, the loading row stays with the spinner hidden and the
				// no-data text shown, and contentList is left as it was.
				if (zlst != null && zlst.size() > 0) {

					progress_layout.setVisibility(View.GONE);
					// 防止解析JSON数据时，重复执行
					if (!isRefresh && contentList.size() > 0
							&& !contentList.get(0).getId().equals(zlst.get(0).getId())) {
						// Appends only for load-more onto a non-empty list whose first id differs
						// from the batch's first id. Refreshes, first loads and repeated batches
						// replace the list instead.
						contentList.addAll(zlst);

					} else {
						contentList = zlst;
					}

				} else {
					// 当读取到空数据时
					progress_bar.setVisibility(View.GONE);
					progress_textview.setText(R.string.no_data);
				}

				// Image sizes are taken from two drawables at fixed scale factors; the adapter is
				// rebuilt on every result.
				BaseUtils.Rect imagRect = BaseUtils.calculateRectByImg(activity,
						R.drawable.d2, 0.25f);
				BaseUtils.Rect userpicRect = BaseUtils.calculateRectByImg(activity,
						R.drawable.d11, 0.15f);
				adapter = new ZhiboListAdapter(activity, contentList, bitmapUtil,
						imagRect, userpicRect,false);
				content_listView.setAdapter(adapter);

				// A batch shorter than ZHIBOPAGESIZE is treated as the last page, so
				// pull-to-load-more is turned off.
				if (zlst == null || zlst.size() < Constants.ZHIBOPAGESIZE) {
					content_listView.setPullLoadEnable(false);
				} else {
					content_listView.setPullLoadEnable(true);
				}

				if (isRefresh) {
					content_listView.setSelection(0);
				} else {
					// Jumps to the first row of the new batch. For example, 20 old rows plus 10
					// new gives 30 - 10 = 20; after a replace, it gives 0.
					content_listView.setSelection(contentList.size()
							- (zlst != null ? zlst.size() : 0));
				}

				content_listView.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}
		}
	};

}
