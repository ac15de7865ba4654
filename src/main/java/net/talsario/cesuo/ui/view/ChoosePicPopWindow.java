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
 * 选择图片来源：拍照、相册、取消
 */
public class ChoosePicPopWindow extends PopupWindow {

	public ChoosePicPopWindow(Activity context, OnClickListener listener) {
		View menuView = LayoutInflater.from(context).inflate(R.layout.pop_choose_pic_layout, null);
		setContentView(menuView);
		setWidth(BaseUtils.getWindowsWidth(context) - BaseUtils.convertDipOrPx(context, 20));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.picpopAnimation);
		for (int id : new int[] { R.id.by_camera_lay, R.id.by_pic_lay, R.id.cancle_lay })
			menuView.findViewById(id).setOnClickListener(listener);
	}

}
