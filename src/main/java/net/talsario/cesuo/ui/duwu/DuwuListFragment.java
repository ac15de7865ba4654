/*
 * Shows a paged list of Duwu items in an XListView with an advertising gallery as its header.
 * readData requests page number page, and handler either replaces or extends contentList depending
 * on isRefresh. Handler then rebuilds the adapter and sets whether pulling up can load more.
 * Pull-to-refresh and pull-up run a delayed runnable that sets page and isRefresh, sends the
 * request, and stops the list's loading indicator at once through reloadListView. The refresh time
 * is stored in shared preferences and shown in the list header.
 */
package net.talsario.cesuo.ui.duwu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import net.talsario.cesuo.model.Duwu;
import net.talsario.cesuo.ui.adapter.DuwuListAdapter;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.ui.view.adv.AdvBuilder;
import net.talsario.cesuo.ui.view.adv.RollGallery;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

/**
 * 内容展示Fragment
 * 
 */
public class DuwuListFragment extends Fragment implements XListView.IXListViewListener {

	@ViewInject(R.id.content_listView)
	XListView content_listView;

	JSONDataUtils jsonDataUtils;

	List<Duwu> contentList;
	DuwuListAdapter adapter;

	SharedPreferences sp = null;

	/**
	 * Page numbers start at 1. Refresh resets page to 1 and load-more adds 1.
	 */
	int page = 1;
	int position = 0;
	/**
	 * Decides in handler whether a response replaces the list (refresh) or may be appended
	 * (load-more), and which row is selected afterwards.
	 */
	boolean isRefresh = false;
	Handler viewHandler = null;

	BitmapUtils bitmapUtil;

	@ViewInject(R.id.progress_layout)
	LinearLayout progress_layout;
	@ViewInject(R.id.progress_bar)
	ProgressBar progress_bar;
	@ViewInject(R.id.progress_textview)
	TextView progress_textview;
	private TipsToast tipsToast;

	private AdvBuilder advBuilder;

	FragmentActivity activity;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_layout, null);
		ViewUtils.inject(this, view);
		viewHandler = new Handler();
		contentList = new ArrayList<Duwu>();
		// init must run before readData, because the response handler uses the views and
		// preferences that init sets up.
		init();
		readData();
		return view;
	}

	/**
	 * 初始化view
	 */
	private void init() {
		// 1.listview加载adv
		View view = LayoutInflater.from(activity).inflate(
				R.layout.duwu_haveadv_layout, null);

		// 添加首页广告
		content_listView.addHeaderView(view);
		RelativeLayout rollGalleryLay = (RelativeLayout) view.findViewById(R.id.rollGallery_lay);
		RollGallery rollGallery = (RollGallery) view.findViewById(R.id.rollGallery);
		LinearLayout points = (LinearLayout) view.findViewById(R.id.points);
		TextView titletext = (TextView) view.findViewById(R.id.titletext);
		// The builder gets the gallery, indicator dots and title views from the header layout and
		// fills them through showAdv.
		advBuilder = new AdvBuilder(activity, rollGalleryLay, rollGallery, points, titletext);
		advBuilder.showAdv();

		contentList = new ArrayList<Duwu>();
		sp = activity.getSharedPreferences(Constants.SPNAME,
				Context.MODE_PRIVATE);
		// The default label is used until a refresh time has been stored.
		String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_DUWU, "刚刚");
		content_listView.setRefreshTime(time);
		content_listView.setXListViewListener(this);
		// Image loader with its cache under APPCACHEPATH, shared with every adapter that handler
		// creates.
		bitmapUtil = new BitmapUtils(activity, Constants.APPCACHEPATH);
	}

	private void readData() {
		jsonDataUtils = new JSONDataUtils();
		jsonDataUtils.readDuwuList(URLUtils.getURLByURLNum(URLUtils.GETCONTENTLISTNUM), page, Constants.DUWUPAGESIZE,
				handler);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerUtils.HANDLER_LOADFINISH:
				List<Duwu> clst = (List<Duwu>) msg.obj;
				// A non-empty page is appended only when not refreshing, the list already has
				// items, and the new page's first id differs from the current first id. In every
				// other case the list is replaced. For example, 10 items starting with id "a" plus
				// a page starting with "k" gives 20 items, but a page starting with "a" replaces
				// the list.
				if (clst != null && clst.size() > 0) {
					if (!isRefresh && contentList.size() > 0
							&& !(contentList.get(0).getId().equals(clst.get(0)
									.getId())))
						contentList.addAll(clst);
					else
						contentList = clst;
					if (contentList.size() == 0) {
						contentList.addAll(clst);
					}
					progress_layout.setVisibility(View.GONE);
				} else {
					progress_bar.setVisibility(View.GONE);
					// A null or empty result leaves contentList unchanged and shows the no-data
					// text instead of hiding the progress area.
					progress_textview.setText(R.string.no_data);
				}
				BaseUtils.Rect imagRect = BaseUtils.calculateRectByImg(activity,
						R.drawable.d2, 0.21f);
				// A new adapter is built for every successful response, sized from the d2 image at
				// a 0.21 ratio.
				adapter = new DuwuListAdapter(activity, contentList, bitmapUtil,
						imagRect);
				content_listView.setAdapter(adapter);
				// A page shorter than DUWUPAGESIZE is taken as the last page, so pull-up loading
				// is disabled; a full page enables it again.
				if (clst == null || clst.size() < Constants.DUWUPAGESIZE)
					content_listView.setPullLoadEnable(false);
				else
					content_listView.setPullLoadEnable(true);

				if (isRefresh)
					content_listView.setSelection(0);
				else {
					// After appending, this selects the first row of the new page. For example, 20
					// items after a 10-item page selects position 10.
					content_listView.setSelection(contentList.size()
							- (clst != null ? clst.size() : 0));
				}
				content_listView.setVisibility(View.VISIBLE);
				break;
			case HandlerUtils.HANDLER_LOADFAILD:
				// Load failure and network error both show the same network-error tip.
				showTips(
						R.drawable.tips_error,
						activity.getResources().getString(
								R.string.neterror));
				break;
			case HandlerUtils.HANDLER_NETERROR:
				showTips(
						R.drawable.tips_error,
						activity.getResources().getString(
								R.string.neterror));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The work runs 1000 ms after the pull, on the main thread through viewHandler.
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flags are set before readData, because handler reads isRefresh when the
				// response arrives.
				isRefresh = true;
				page = 1;
				// 重新读取接口
				readData();
				// 重加载listview
				reloadListView(1);
				// Reads back the time reloadListView just stored, so the header shows this
				// refresh.
				String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_DUWU, "刚刚");
				content_listView.setRefreshTime(time);
			}
		}, 1000);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = false;
				page++;
				// 重新读取接口
				readData();
				// 重加载listview
				reloadListView(2);
			}
		}, 1000);

	}

	/**
	 * 重加载listview
	 * 
	 * @param type
	 *            加载类型
	 */
	private void reloadListView(int type) {
		switch (type) {
		case 1:
			content_listView.stopRefresh();
			// 记录当前刷新时间
			SharedPreferences.Editor editor = sp.edit();
			// The stored refresh time uses the pattern yyyy-MM-dd HH:mm:ss.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			// 记录刷新时间
			String now = formatter.format(curDate);
			editor.putString(Constants.SP_KEY_PREREFRESHTIME_DUWU, now);
			editor.commit();
			// adapter stays null until the first successful response arrives.
			if (adapter != null)
				adapter.notifyDataSetInvalidated();
			break;
		case 2:
			content_listView.stopLoadMore();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@OnScroll(R.id.content_listView)
	public void onScroll(AbsListView view, int first, int count, int total) {

	}

	@OnScrollStateChanged(R.id.content_listView)
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			System.out.println("=============position===" + position);
		}
	}

	/**
	 * A single TipsToast is created on first use and reused afterwards; below Ice Cream Sandwich
	 * the previous one is cancelled before it is shown again.
	 */
	private void showTips(int id, String tips) {
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast
					.makeText(activity, tips, Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		// Icon and text are set on every call, so a reused toast shows the latest tip.
		tipsToast.setIcon(id);
		tipsToast.setText(tips);
	}

}
