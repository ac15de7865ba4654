/*
 * Handles selection and clicks on the banner gallery. On selection, the gallery position, which
 * keeps growing, is mapped to an ad index by modulo. The listener then shows that ad's title,
 * moves the highlight from the old dot to the new one and records the index in currentItem. A
 * click opens the ad at currentItem: a web page if it has a URL, otherwise a content screen built
 * from its embedded Zhibo, otherwise an error tip. currentItem starts at 0, so a click before any
 * selection opens the first ad.
 */
package net.talsario.cesuo.ui.view.adv;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.DuwuAdv;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.ui.view.TipsToast;

/**
 * 描述：本实现类，含义是广告切换事件
 * 主题涵盖：1、onItemSelected：广告轮播显示时进行切换，轮起图片和指示点也跟着变化
 *         2、onItemClick:广告点击事件视进行跳转
 *
 */
public class AdvPageListener implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	private Context context;
	private List<DuwuAdv> advList;
	private int normal;
	private int fouces;
	private View contentView;

	private TextView titletext;//广告标题

	int currentItem = 0;

	public AdvPageListener(Context context, List<DuwuAdv> advlist,
			View contentView, TextView titletext,int normal, int fouces) {
		this.context = context;
		this.advList = advlist;
		this.contentView = contentView;
		this.titletext = titletext;
		this.normal = normal;
		this.fouces = fouces;
	}

	public void onItemSelected(AdapterView<?> parent, View convertView,
			int position, long id) {
		try {
			// For example, position 7 with 3 ads gives index 1. With an empty list the modulo
			// throws ArithmeticException, which the catch below absorbs, so nothing changes.
			int index = position % advList.size();
			titletext.setText(advList.get(index).getTitle());
			
			// Dots are looked up inside the container passed as contentView, using their list
			// index as id.
			ImageView preSel_img = (ImageView) contentView.findViewById(currentItem);
			preSel_img.setImageResource(normal);
			
			
			ImageView sel_img = (ImageView) contentView.findViewById(index);
			sel_img.setImageResource(fouces);
			
			// Kept so the next selection can reset this dot and onItemClick knows which ad is
			// showing.
			currentItem = index;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (advList.isEmpty()) {// 广告还没有读到
			return;
		}
		// Uses the last selected index, not the clicked position argument.
		DuwuAdv duwuAdv = advList.get(currentItem);
		// A URL takes priority over embedded content.
		if (duwuAdv.getUrl() != null) {
			Intent intent = new Intent(context, AdvWebViewActivity.class);
			intent.putExtra("title", duwuAdv.getTitle());
			intent.putExtra("loadurl", duwuAdv.getUrl());
			context.startActivity(intent);
		} else if (duwuAdv.getContent() != null) {
			Intent intent = new Intent(context, SecondFragmentActivity.class);
			// The content fields are copied into a fresh Zhibo. A user is set only when the ad
			// carries one, and only then is fromZhibo put into the intent.
			Zhibo zhibo = new Zhibo();		
			if(duwuAdv.getUser()!=null){
				intent.putExtra("fromZhibo", true);
				zhibo.setUser(duwuAdv.getUser());
			}
			Zhibo adzhibo = duwuAdv.getContent();
			zhibo.setId(adzhibo.getId());
			zhibo.setCategory(adzhibo.getCategory());
			zhibo.setCatename(adzhibo.getCatename());
			zhibo.setCopyfrom(adzhibo.getCopyfrom());
			zhibo.setTitle(adzhibo.getTitle());
			zhibo.setDescription(adzhibo.getDescription());
			zhibo.setThumb(adzhibo.getThumb());
			zhibo.setHits(adzhibo.getHits());
			zhibo.setUpdatetime(adzhibo.getUpdatetime());
			zhibo.setComment_count(adzhibo.getComment_count());
			zhibo.setZan_count(adzhibo.getZan_count());
			zhibo.setDuan_count(adzhibo.getDuan_count());
			zhibo.setZhui_count(adzhibo.getZhui_count());
			intent.putExtra("clickContent", zhibo);
			context.startActivity(intent);
		} else {
			this.showTips(R.drawable.tips_error, "广告资源不存在～");
		}
	}

	/* <-------------------------------------广告模块： 提示用户------------------------------------->*/
	private TipsToast tipsToast;

	/**
	 * One TipsToast is reused. Below ICE_CREAM_SANDWICH the existing one is cancelled before it is
	 * shown again, and the icon and text are updated after show.
	 */
	private void showTips(int icon, String msg) {
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		tipsToast.setIcon(icon);
		tipsToast.setText(msg);
	}

}
