package net.talsario.cesuo.ui.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.talsario.cesuo.R;

// 下拉刷新、点击（或滚到底）加载更多的 ListView
public class XListView extends ListView implements AbsListView.OnScrollListener {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;

	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private int scrollState = SCROLL_STATE_IDLE;
	private float lastY = -1;

	private View headerContainer, headerContent, headerArrow, headerProgress;
	private TextView headerHint, headerTime;
	private int headerHeight;
	private boolean refreshEnable = true, refreshing;

	private View footerView, footerContent, footerProgress;
	private TextView footerHint;
	private boolean loadEnable, loading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerContainer = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = headerContainer.findViewById(R.id.xlistview_header_content);
		headerArrow = headerContainer.findViewById(R.id.xlistview_header_arrow);
		headerProgress = headerContainer.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerContainer.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerContainer.findViewById(R.id.xlistview_header_time);
		headerHeight = headerContent.getLayoutParams().height;
		// 外层包一层，改变 headerContainer 的高度来露出头部
		LinearLayout header = new LinearLayout(context);
		header.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadEnable && !loading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		showFooterHint(R.string.xlistview_footer_hint_normal);
	}

	// 没有更多数据：底部显示提示，不再加载
	public void setNodataState() {
		loadEnable = false;
		footerContent.setVisibility(VISIBLE);
		showFooterHint(R.string.xlistview_footer_hint_nomore);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		if (loadEnable) {
			showFooterHint(R.string.xlistview_footer_hint_normal);
		}
	}

	private void showFooterHint(int textId) {
		footerProgress.setVisibility(INVISIBLE);
		footerHint.setVisibility(VISIBLE);
		footerHint.setText(textId);
	}

	private void startLoadMore() {
		loading = true;
		footerProgress.setVisibility(VISIBLE);
		footerHint.setVisibility(INVISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_REFRESHING ? INVISIBLE : VISIBLE);
		headerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnable && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (getHeaderVisibleHeight() + dy / 1.8f));
				if (!refreshing) {
					setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
				}
				setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (refreshEnable && !refreshing && getHeaderVisibleHeight() > headerHeight) {
				refreshing = true;
				setHeaderState(STATE_REFRESHING);
				setHeaderHeight(headerHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				setHeaderHeight(refreshing ? headerHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
		// 用户滚到最后一项（底部）时加载更多
		if (loadEnable && !loading && scrollState != SCROLL_STATE_IDLE && first + count >= total) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, first, count, total);
		}
	}
}
