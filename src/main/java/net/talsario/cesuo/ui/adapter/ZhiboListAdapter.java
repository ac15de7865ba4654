/*
 * Shows a list of Zhibo items as rows built from zhibolist_item_layout, filling each row's text
 * views from one item through a ZhiboListHolder. Each row's holder is injected once and kept in
 * the row's tag, so recycled rows skip inflation. Tapping a row's zhibo_line starts
 * SecondFragmentActivity with the tapped item and a flag marking the launch as coming from this
 * list.
 */
package net.talsario.cesuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.holder.ZhiboListHolder;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.util.BaseUtils;

/**
 * 直播列表适配器
 * 
 * @ClassName: ZhiboListAdapter
 *
 */
public class ZhiboListAdapter extends BaseAdapter{
	
	private Context context;
	private List<Zhibo> contentList;
	private BitmapUtils bitmapUtil;
	private BaseUtils.Rect imgRect;
	private BaseUtils.Rect usrimgRect;
	private boolean haveuserinfo;
	String username = null;

	public ZhiboListAdapter(Context context, List<Zhibo> contentList, BitmapUtils bitmapUtil,
			BaseUtils.Rect imgRect, BaseUtils.Rect usrimgRect, boolean haveuserinfo) {
		this.context = context;
		this.contentList = contentList;
		this.bitmapUtil = bitmapUtil;
		this.imgRect = imgRect;
		this.usrimgRect = usrimgRect;
		this.haveuserinfo = haveuserinfo;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and asks for no items.
		return contentList != null ? contentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list, not a
		// particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZhiboListHolder holder;
		// Only a fresh row is inflated and injected; a recycled row already holds its holder in
		// the tag set just below, which the else branch reads back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zhibolist_item_layout, null);
			holder = new ZhiboListHolder();
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		} else {
			holder = (ZhiboListHolder) convertView.getTag();
		}
		final Zhibo content = contentList.get(position);
		// All spaces are stripped from the title, so "A B C" is shown as "ABC".
		holder.content_title.setText(content.getTitle().replace(" ", ""));
		holder.content_description.setText(content.getDescription());
		// Counts get Chinese unit text; a duan count of 3 shows as "共3段", and a zan count of 5 as
		// "5赞".
		holder.content_duan_count.setText("共"+content.getDuan_count() + "段");
		holder.content_zan_count.setText(content.getZan_count() + "赞");
		holder.content_comment_count.setText(content.getComment_count() + "评论");
		holder.content_zhui_count.setText(content.getZhui_count() + "人在追");
		holder.content_updatetime.setText(content.getUpdatetime());
		// A new listener is bound on every call, so a recycled row opens the item now at this
		// position rather than the one it first showed.
		holder.zhibo_line.setOnClickListener(new ClickListener(content));
		return convertView;
	}
	

	/**
	 * 
	 * @ClassName: ClickListener
	 * @Description: 点击事件监听
	 *
	 */
	private class ClickListener implements View.OnClickListener{
		private Zhibo content;
		public ClickListener(Zhibo content){
			this.content = content;
		}
		@Override
		public void onClick(View arg0) {
			// The adapter's context starts the activity, so the context passed to the constructor
			// must be able to launch activities.
			Intent intent = new Intent(context, SecondFragmentActivity.class);
			// This putExtra overload takes the Zhibo object itself, so Zhibo must be Serializable
			// or Parcelable to travel in the Intent.
			intent.putExtra("clickContent", content);
			intent.putExtra("fromZhibo", true);
			context.startActivity(intent);
		}
	}

}
