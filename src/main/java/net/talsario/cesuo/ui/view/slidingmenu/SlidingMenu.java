package net.talsario.cesuo.ui.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 简单侧滑菜单：盖在Activity内容之上，菜单占屏幕左侧，点右侧空白或返回键关闭
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
		setBackgroundColor(0x66000000);
		setFocusableInTouchMode(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && isMenuShowing()) {
					showContent();
					return true;
				}
				return false;
			}
		});
	}

	public void setMenu(View menu) {
		menu.setClickable(true);
		int width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT));
	}

	public void attachToActivity(Activity activity) {
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		setVisibility(View.VISIBLE);
		requestFocus();
	}

	public void showContent() {
		setVisibility(View.GONE);
	}
}
