package net.talsario.cesuo.ui.view.stickeylistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import net.talsario.cesuo.ui.view.xlistview.XListView;

// 分段头部的 XListView：头部 id 变化处显示头部，可吸顶
public class StickyListHeadersListView extends XListView {
	private StickyListHeadersAdapter adapter;
	private boolean areHeadersSticky = true, drawingListUnderStickyHeader = true;
	private View stickyHeader;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(new WrapperAdapter());
	}

	public void setAreHeadersSticky(boolean sticky) {
		areHeadersSticky = sticky;
		invalidate();
	}

	public void setDrawingListUnderStickyHeader(boolean drawUnder) {
		drawingListUnderStickyHeader = drawUnder;
		invalidate();
	}

	private boolean showsHeader(int position) {
		return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		boolean sticky = areHeadersSticky && adapter != null && position >= 0 && position < adapter.getCount();
		if (sticky) {
			stickyHeader = adapter.getHeaderView(position, stickyHeader, this);
			stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			stickyHeader.layout(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
		}
		if (sticky && !drawingListUnderStickyHeader) {
			canvas.save();
			canvas.clipRect(0, stickyHeader.getHeight(), getWidth(), getHeight());
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
		if (sticky) {
			stickyHeader.draw(canvas);
		}
	}

	// 每项 = 头部（仅在分段开始处可见）+ 条目
	private class WrapperAdapter extends BaseAdapter {
		WrapperAdapter() {
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper = (LinearLayout) convertView;
			if (wrapper == null) {
				wrapper = new LinearLayout(getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
			}
			View header = adapter.getHeaderView(position, wrapper.getChildAt(0), parent);
			View item = adapter.getView(position, wrapper.getChildAt(1), parent);
			if (wrapper.getChildAt(0) != header || wrapper.getChildAt(1) != item) {
				wrapper.removeAllViews();
				wrapper.addView(header);
				wrapper.addView(item);
			}
			header.setVisibility(showsHeader(position) ? VISIBLE : GONE);
			return wrapper;
		}
	}
}
