/*
 * Backs a sticky-header list of Second items, showing text and a thumbnail on each row. Tapping a
 * thumbnail loads it into a shared dialog and shows that dialog. The constructor splits the list
 * into sections, each a run of consecutive items with the same updatetime, and labels each section
 * with its first item's rank. The SectionIndexer methods answer lookups from those two arrays.
 * Sections are computed only once, so later changes to the list are not reflected until a new
 * adapter is built.
 */
package net.talsario.cesuo.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.Second;
import net.talsario.cesuo.ui.view.stickeylistview.StickyListHeadersAdapter;

public class ContentSecondAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	List<Second> contentSecondeList;
	BitmapUtils bitmapUtils;
	Dialog myDialog2;
	ImageView show_pic;
	private int[] mSectionIndices;
	private String[] mSectionLetters;
	private LayoutInflater mInflater;

	public ContentSecondAdapter(Context context,
			List<Second> contentSecondeList, BitmapUtils bitmapUtils,
			Dialog myDialog2, ImageView show_pic) {
		mContext = context;
		this.contentSecondeList = contentSecondeList;
		this.bitmapUtils = bitmapUtils;
		this.myDialog2 = myDialog2;
		this.show_pic = show_pic;
		mInflater = LayoutInflater.from(context);
		// The indices must be built first, because getSectionLetters reads mSectionIndices.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Records the index where each run of equal updatetime values begins, starting with 0. For
	 * updatetimes A, A, B, B, A the result is 0, 2, 4: the trailing A starts a new section because
	 * each item is compared only with the previous run. An empty list still yields the single
	 * index 0.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();

		Second cs_0 = null;

		if (contentSecondeList != null && contentSecondeList.size() > 0) {
			cs_0 = contentSecondeList.get(0);
		}
		String ld;
		if (cs_0 != null) {
			ld = contentSecondeList.get(0).getUpdatetime();
		} else {
			ld = "";
		}
		sectionIndices.add(0);
		for (int i = 1; i < contentSecondeList.size(); i++) {
			String cd = contentSecondeList.get(i).getUpdatetime();
			if (!cd.equals(ld)) {
				ld = cd;
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;

	}

	private String[] getSectionLetters() {
		// The min cuts the letters to zero for an empty list, where the indices still hold one
		// entry.
		String[] letters = new String[Math.min(mSectionIndices.length, contentSecondeList.size())];
		for (int i = 0; i < letters.length; i++) {
			letters[i] = contentSecondeList.get(mSectionIndices[i]).getRank() + "";
		}
		return letters;
	}

	@Override
	public int getCount() {

		return contentSecondeList.size();
	}

	@Override
	public Object getItem(int position) {

		return contentSecondeList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.content_second_item_layout, parent, false);

			holder.content_second_text = (TextView) convertView
					.findViewById(R.id.content_second_text);
			holder.content_second_thumb = (ImageView) convertView
					.findViewById(R.id.content_second_thumb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Second contentSecond = contentSecondeList.get(position);

		holder.content_second_text.setText(contentSecond.getContent());

		bitmapUtils.display(holder.content_second_thumb,
				contentSecond.getThumb());

		// A new listener is made on each bind and captures this row's item, so a recycled view
		// opens the current thumbnail.
		holder.content_second_thumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bitmapUtils.display(show_pic, contentSecond.getThumb());
				myDialog2.show();
			}
		});

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.stickeylistview_head_layout, parent, false);
			holder.text_left = (TextView) convertView
					.findViewById(R.id.text_left);
			holder.text_right = (TextView) convertView
					.findViewById(R.id.text_right);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		Second contentSecond = contentSecondeList.get(position);

		holder.text_left.setText("第" + contentSecond.getRank() + "段");
		holder.text_right.setText(contentSecond.getUpdatetime());

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Returns the position, which gives every row a distinct header id, independent of the
		// updatetime sections.
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps out-of-range sections to the first or last one; with indices 0, 2, 4, section 7
		// returns 4.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section whose start is the last one not above the position. With indices 0,
		// 2, 4, position 3 stops at index 4 and gives 1, while position 5 passes every start and
		// gives 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	class ViewHolder {

		TextView content_second_text;
		ImageView content_second_thumb;

	}

	class HeaderViewHolder {
		TextView text_left;
		TextView text_right;
	}

	private final Context mContext;

}
