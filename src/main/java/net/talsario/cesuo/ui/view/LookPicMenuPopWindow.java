package net.talsario.cesuo.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import net.talsario.cesuo.R;
import net.talsario.cesuo.util.BaseUtils;

/**
 * 已选图片的菜单：查看、删除、取消
 */
public class LookPicMenuPopWindow extends PopupWindow {

	public LookPicMenuPopWindow(Activity context, OnClickListener listener) {
		View menuView = LayoutInflater.from(context).inflate(R.layout.pop_look_pic_menu_layout, null);
		setContentView(menuView);
		setWidth(BaseUtils.getWindowsWidth(context) - BaseUtils.convertDipOrPx(context, 20));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.picpopAnimation);
		for (int id : new int[] { R.id.look_lay, R.id.delete_lay, R.id.cancle_lay })
			menuView.findViewById(id).setOnClickListener(listener);
	}

}
