/*
 * Builds a focusable share popup, as wide as the screen less a 20-dip margin and as tall as its
 * content. The constructor inflates the layout, sets it as content, then adds two ways to close it
 * on the root view: a touch released above the pop_layout child, or the back key. All seven rows,
 * cancle_lay included, get the caller's one listener, which must tell them apart by view id.
 */
package net.talsario.cesuo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.talsario.cesuo.R;
import net.talsario.cesuo.util.BaseUtils;

public class SharePopWindow extends PopupWindow {
	
	private View menuView; 
	
	LinearLayout sinaweibo_lay;
	LinearLayout qq_kongjian_lay;
	LinearLayout weixin_haoyou_lay;
	LinearLayout qq_haoyou_lay;
	LinearLayout weixin_pengyouquan_lay;
	LinearLayout weixin_shoucang_lay;
	LinearLayout cancle_lay;

	public SharePopWindow(Activity context, OnClickListener listener) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		menuView = inflater.inflate(R.layout.pop_share_menu_layout, null);

		// 设置pop布局
		setContentView(menuView);
		// 设置窗口的宽高
		this.setWidth(BaseUtils.getWindowsWidth(context) - BaseUtils.convertDipOrPx(context,20));
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置pop获取焦点
		this.setFocusable(true);
		//设置pop的动画
		this.setAnimationStyle(R.style.picpopAnimation);
		
		//设置pop的响应点击事件
		menuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top and event.getY() share menuView's coordinates, so a release
				// above top lands in the empty band over the menu; with top 400, y 150 dismisses
				// and y 500 does not.
				int top = menuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
				}
				// Returning true consumes touches that no row handled, such as those on the empty
				// band.
				return true;
			}
		});
		
		//设置菜单按键的响应
		menuView.setFocusable(true);
		// Focus in touch mode lets the root view receive key events, so the back-key listener
		// below can fire.
		menuView.setFocusableInTouchMode(true);
		menuView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if(keyCode == KeyEvent.KEYCODE_BACK ){
					dismiss();
					return true;
				}
				
				return false;
			}
		});
		
		sinaweibo_lay = (LinearLayout)menuView.findViewById(R.id.sinaweibo_lay);
		qq_kongjian_lay = (LinearLayout)menuView.findViewById(R.id.qq_kongjian_lay);
		weixin_haoyou_lay = (LinearLayout)menuView.findViewById(R.id.weixin_haoyou_lay);
		qq_haoyou_lay = (LinearLayout)menuView.findViewById(R.id.qq_haoyou_lay);
		weixin_pengyouquan_lay = (LinearLayout)menuView.findViewById(R.id.weixin_pengyouquan_lay);
		weixin_shoucang_lay = (LinearLayout)menuView.findViewById(R.id.weixin_shoucang_lay);
		cancle_lay = (LinearLayout)menuView.findViewById(R.id.cancle_lay);
		
		// With a null listener the rows do nothing when tapped. The cancel row has no dismiss of
		// its own, so closing on cancel is up to the listener.
		if(listener != null){
			sinaweibo_lay.setOnClickListener(listener);
			qq_kongjian_lay.setOnClickListener(listener);
			weixin_haoyou_lay.setOnClickListener(listener);
			qq_haoyou_lay.setOnClickListener(listener);
			weixin_pengyouquan_lay.setOnClickListener(listener);
			weixin_shoucang_lay.setOnClickListener(listener);
			cancle_lay.setOnClickListener(listener);
		}
		
	}

}
