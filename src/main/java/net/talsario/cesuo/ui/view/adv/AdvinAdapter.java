/*
 * Supplies the banner gallery with an effectively endless row of image pages. getCount returns
 * Integer.MAX_VALUE so scrolling seems to wrap, and each position is mapped to an ad by modulo.
 * Every getView call builds a new wrapper and ImageView sized to the display width, without
 * reusing convertView. BitmapUtils then loads that ad's thumbnail into the view asynchronously.
 */
package net.talsario.cesuo.ui.view.adv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import net.talsario.cesuo.model.DuwuAdv;

/**
 * 描述：自定义轮播控件的适配器 说明：用于包裹自定义异步加载图片控件XUtil的BitmapUtils
 *
 */
public class AdvinAdapter extends BaseAdapter {
	
	private Context context;
	private List<DuwuAdv> advList;
	private BitmapUtils bitmapUtils;
	private int displaywidth;

	public AdvinAdapter(Context context, List<DuwuAdv> list, BitmapUtils bu,
			int dWidth) {
		this.context = context;
		this.advList = list;
		this.bitmapUtils = bu;
		this.displaywidth = dWidth;

	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		layout.addView(createView(context, position));
		return layout;
	}

	private View createView(Context context, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(displaywidth, LinearLayout.LayoutParams.FILL_PARENT));
		String imgRUL = "";
		// This guard avoids a modulo by zero before the ad list has loaded; in that case the view
		// gets no ad thumbnail.
		if (advList.size() != 0) {
			// For example, position 10 with 4 ads shows ad 2.
			imgRUL = advList.get(position%advList.size()).getThumb();
		}
		// Tags the view with the image address that is loaded into it.
		imageView.setTag(imgRUL);
		bitmapUtils.display(imageView, imgRUL);
		return imageView;
	}
}
