/*
 * Contract for activities that host a SlidingMenu: set the behind (menu) view from a view, a
 * layout id or a view with params, get the menu, and toggle it or show the content, main menu or
 * secondary menu.
 */
package net.talsario.cesuo.ui.view.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * 公共继承方法定义集合，为了方便fragment添加到slidingMenu
 *
 */
public interface SlidingActivityBase {

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	public void setBehindContentView(int layoutResID);
	public void setBehindContentView(View view);
	public SlidingMenu getSlidingMenu();
	public void toggle();
	public void showContent();
	public void showMenu();
	public void showSecondaryMenu();
	public void setSlidingActionBarEnabled(boolean enabled);

}
