package net.talsario.cesuo.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import net.talsario.cesuo.R;
import net.talsario.cesuo.util.BaseUtils;

/**
 * 评论的回复/复制小菜单，固定大小（调用方按其宽高定位）
 */
public class PinglunPopWindow extends PopupWindow {

	public PinglunPopWindow(Activity context, OnClickListener listener) {
		View menuView = LayoutInflater.from(context).inflate(R.layout.pinglun_pop_layout, null);
		setContentView(menuView);
		setWidth(BaseUtils.convertDipOrPx(context, 120));
		setHeight(BaseUtils.convertDipOrPx(context, 40));
		setFocusable(true);
		menuView.findViewById(R.id.huifu_lay).setOnClickListener(listener);
		menuView.findViewById(R.id.fuzhi_lay).setOnClickListener(listener);
	}

}
