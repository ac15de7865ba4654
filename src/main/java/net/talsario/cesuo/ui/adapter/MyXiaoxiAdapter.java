/*
 * Renders message rows whose wording depends on a numeric type. Each row shows a coloured HTML
 * sentence built from the sender's name, the content title and string resources, plus the comment
 * body for types 1 and 4. Tapping the user area opens PersonFabiaoFragmentActivity for the sender.
 * Tapping the sentence opens SecondFragmentActivity by content id, with the same from-push flag
 * the push receiver sets. Views are recycled through a tagged holder, so every bind resets the
 * listeners and the visibility it uses.
 */
package net.talsario.cesuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.MyXiaoxi;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.holder.MyXiaoxiHolder;
import net.talsario.cesuo.ui.personfabiao.PersonFabiaoFragmentActivity;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;

public class MyXiaoxiAdapter extends BaseAdapter {
	private List<MyXiaoxi> myXiaoxis;
	private BitmapUtils bitmapUtils;
	private Context context;

	public MyXiaoxiAdapter(Context context, List<MyXiaoxi> myXiaoxis,
			BitmapUtils bitmapUtils) {
		this.context = context;
		this.myXiaoxis = myXiaoxis;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		// Unlike DuwuListAdapter, this count has no null guard, so the list must be non-null.
		return myXiaoxis.size();
	}

	@Override
	public Object getItem(int position) {
		return myXiaoxis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyXiaoxiHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myxiaoxi_listview_item_layout, null);
			holder = new MyXiaoxiHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyXiaoxiHolder) convertView.getTag();
		}

		final MyXiaoxi xiaoxi = myXiaoxis.get(position);

		// The user is read when the click happens, not at bind time, and is passed under the user
		// extra.
		holder.my_xiaoxi_user_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo userinfo = xiaoxi.getUser();
				Intent fabiao = new Intent(context,
						PersonFabiaoFragmentActivity.class);
				fabiao.putExtra("user", userinfo);
				context.startActivity(fabiao);
			}
		});

		// The avatar load is skipped when the message has no user.
		if (xiaoxi.getUser() != null) {
			bitmapUtils
					.display(holder.my_xiaoxi_user, xiaoxi.getUser().getThumb());
		}

		// Types 1 and 4 are the only ones that fill edittext from getComment(), so it is shown for
		// them and hidden for every other type.
		if (xiaoxi.getType() == 1 || xiaoxi.getType() == 4) {
			holder.edittext.setVisibility(View.VISIBLE);
			if (xiaoxi.getType() == 1) {

				// Names and titles pass through htmlEncode before Html.fromHtml, so markup
				// characters in them show as text instead of changing the formatting. The colours
				// and &nbsp; spacing are literal markup.
				String text = "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getUser().getUsername())
						+ "&nbsp;&nbsp;</font>"
						+ "<font color='#A6A6A6'>"
						+ context.getResources().getString(R.string.xiaoxi_zai)
						+ "</font>" + "&nbsp;&nbsp;" + "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getContent().getTitle()) + "</font>"
						+ "&nbsp;&nbsp;"
						+ "<font color='#A6A6A6'>"
						+ context.getResources().getString(
								R.string.xiaoxi_pinglun) + "</font>";
				holder.text.setText(Html.fromHtml(text));
				holder.edittext.setText(xiaoxi.getComment().getContent());
			}
			if (xiaoxi.getType() == 4) {
				// Falls back to 游客 if reading the username throws, such as when getUser() returns
				// null.
				String name = "游客";
				try {
					name = xiaoxi.getUser().getUsername();
				} catch (Exception e) {
				}
				String text = "<font color='#F8A519'>" + TextUtils.htmlEncode(name) + "</font>"
						+ "<font color='#A6A6A6'>&nbsp;&nbsp;"
						+ context.getResources().getString(R.string.xiaoxi_zai)
						+ "</font>" + "<font color='#F8A519'>&nbsp;&nbsp;"
						+ TextUtils.htmlEncode(xiaoxi.getContent().getTitle()) + "</font>"
						+ "<font color='#A6A6A6'>&nbsp;&nbsp;"
						+ context.getResources().getString(
								R.string.xiaoxi_huifuleni) + "</font>";
				holder.text.setText(Html.fromHtml(text));
				holder.edittext.setText(xiaoxi.getComment().getContent());
			}
		} else {
			holder.edittext.setVisibility(View.GONE);
			// Types 6, 2 and 3 use the same name-then-title shape with different resource text,
			// while type 5 names no user and only reports on the content title.
			if (xiaoxi.getType() == 6) {

				String text = "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getUser().getUsername())
						+ "</font>"
						+ "&nbsp;&nbsp;<font color='#A6A6A6'>"
						+ context.getResources().getString(
								R.string.xiaoxi_zanlenidetiezi) + "</font>"
						+ "&nbsp;&nbsp;" + "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getContent().getTitle()) + "</font>";
				holder.text.setText(Html.fromHtml(text));
			}
			if (xiaoxi.getType() == 2) {
				String text = "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getUser().getUsername())
						+ "</font>"
						+ "&nbsp;&nbsp;<font color='#A6A6A6'>"
						+ context.getResources().getString(R.string.xiaoxi_zai)
						+ "</font>" + "&nbsp;&nbsp;" + "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getContent().getTitle()) + "</font>"
						+ "&nbsp;&nbsp;"
						+ "<font color='#A6A6A6'>"
						+ context.getResources().getString(
								R.string.xiaoxi_zanlenidepinglun) + "</font>";
				holder.text.setText(Html.fromHtml(text));
			}

			if (xiaoxi.getType() == 3) {
				String text = "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getUser().getUsername())
						+ "</font>"
						+ "<font color='#A6A6A6'>&nbsp;&nbsp;"
						+ context.getResources().getString(R.string.xiaoxi_zai)
						+ "&nbsp;&nbsp;</font>"
						+ "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getContent().getTitle())
						+ "</font>"
						+ "&nbsp;&nbsp;<font color='#A6A6A6'>"
						+ context.getResources().getString(
								R.string.xiaoxi_cuicunigengxinneirong)
						+ "</font>";
				holder.text.setText(Html.fromHtml(text));
			}

			if (xiaoxi.getType() == 5) {
				String text = "<font color='#A6A6A6'>"
						+ context.getResources().getString(
								R.string.xiaoxi_nindetiezi)
						+ "&nbsp;&nbsp;</font>"
						+ "<font color='#F8A519'>"
						+ TextUtils.htmlEncode(xiaoxi.getContent().getTitle())
						+ "</font>"
						+ "&nbsp;&nbsp;<font color='#A6A6A6'>"
						+ context.getResources().getString(
								R.string.xiaoxi_tongguoshenhe) + "</font>";
				holder.text.setText(Html.fromHtml(text));
			}
		}

		// Reads the content id at bind time, and the listener carries it so a recycled view opens
		// the current row's content.
		holder.text.setOnClickListener(new ToSecondListener(xiaoxi.getContent()
				.getId()));

		// The time text is shown exactly as the model holds it, with no formatting.
		holder.time.setText(xiaoxi.getUpdatetime());

		return convertView;
	}

	/**
	 * Opens SecondFragmentActivity with frompush set to true and cid, the same extras
	 * JPushRecevier sends, rather than passing a whole content object as DuwuListAdapter does.
	 */
	private class ToSecondListener implements View.OnClickListener {
		private String cid;

		public ToSecondListener(String cid) {
			this.cid = cid;
		}

		@Override
		public void onClick(View v) {
			Intent second = new Intent(context, SecondFragmentActivity.class);
			second.putExtra("frompush", true);
			second.putExtra("cid", cid);
			context.startActivity(second);
		}
	}
}
