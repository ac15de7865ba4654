/*
 * Fills a list of Duwu items; each row shows a sized thumbnail, a title, a description, counts and
 * an update time. Tapping a row opens SecondFragmentActivity with that item. Thumbnail sizes come
 * from the caller's imgRect and are applied on every bind. Row views are reused through a tagged
 * holder.
 */
package net.talsario.cesuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.Base;
import net.talsario.cesuo.model.Duwu;
import net.talsario.cesuo.ui.holder.DuwuListHolder;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.util.BaseUtils;

public class DuwuListAdapter extends BaseAdapter {

	private Context context;
	private List<Duwu> contentList;
	private BitmapUtils bitmapUtil;
	private BaseUtils.Rect imgRect;

	public DuwuListAdapter(Context context, List<Duwu> contentList,
			BitmapUtils bitmapUtil, BaseUtils.Rect imgRect) {
		this.context = context;
		this.contentList = contentList;
		this.bitmapUtil = bitmapUtil;
		this.imgRect = imgRect;

	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return contentList != null ? contentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DuwuListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.duwu_list_item_layout, null);
			holder = new DuwuListHolder();
			// xUtils fills the holder's view fields from the inflated row once, and later binds
			// reuse the holder through the view tag.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (DuwuListHolder) convertView.getTag();
		}
		Duwu content = contentList.get(position);

		String imgUrl = content.getThumb();

		// The image gets exactly imgRect's size plus 2dp margins on each side, and its container
		// is 4dp larger in each dimension so those margins fit. If convertDipOrPx returns 4 for 2
		// and 8 for 4, a 100 by 80 rect yields a 108 by 88 container with the image inset by 4.
		LinearLayout.LayoutParams picparam = new LinearLayout.LayoutParams(imgRect.getWidth(),
				imgRect.getHeight());
		LinearLayout.LayoutParams picLayparam = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(imgRect.getWidth()
						+ BaseUtils.convertDipOrPx(context, 4),
						imgRect.getHeight()
								+ BaseUtils.convertDipOrPx(context, 4)));
		picparam.leftMargin = BaseUtils.convertDipOrPx(context, 2);
		picparam.rightMargin = BaseUtils.convertDipOrPx(context, 2);
		picparam.topMargin = BaseUtils.convertDipOrPx(context, 2);
		picparam.bottomMargin = BaseUtils.convertDipOrPx(context, 2);

		holder.content_thumb_lay.setLayoutParams(picLayparam);
		holder.content_thumb.setLayoutParams(picparam);

		bitmapUtil.display(holder.content_thumb, imgUrl);
		// Every space is removed from the title, not only leading or trailing ones.
		holder.content_title.setText(content.getTitle().replace(" ", ""));
		holder.content_description.setText(content.getDescription());

		holder.content_zan_count.setText(content.getZan_count() + "赞");
		holder.content_comment_count.setText(content.getComment_count()
				+ "评论");
		holder.content_zhui_count.setText(content.getZhui_count() + "人在追");
		holder.content_updatetime.setText(content.getUpdatetime());
		// The listener sits on duwu_line, so only taps on that view open the item. It is rebuilt
		// on each bind so that it carries this row's item.
		holder.duwu_line.setOnClickListener(new ClickListener(content));
		return convertView;
	}

	private class ClickListener implements View.OnClickListener {
		private Base content;

		public ClickListener(Base content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, SecondFragmentActivity.class);
			intent.putExtra("clickContent", content);
			context.startActivity(intent);
		}
	}

}
