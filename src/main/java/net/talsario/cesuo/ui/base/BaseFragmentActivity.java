/*
 * Base screen that applies a theme saved in SharedPreferences, inflates a shared layout with a top
 * bar and a content area, and lets subclasses set up that bar and its content. Subclasses call
 * setTop to set the side button, title and right button; the side button's menu type toggles
 * slidingMenu, so setSlidingMenu(true) must run before that button is tapped. setFirstFragment
 * puts a fragment into the content area. The right button type is stored so the hardware menu key
 * opens the popup menu only when the top bar has the three-point button. onPause and onResume also
 * report to StatService.
 */
package net.talsario.cesuo.ui.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.ui.set.SetFragmentActivity;
import net.talsario.cesuo.ui.view.DrawSlidingMenu;
import net.talsario.cesuo.ui.view.TopMenuPopupWindow;
import net.talsario.cesuo.ui.view.slidingmenu.SlidingMenu;
import net.talsario.cesuo.util.BaseUtils;

/**
 * 有侧滑菜单的 BaseActivity
 * 
 * 
 */
public class BaseFragmentActivity extends FragmentActivity {

	/* 侧滑栏按钮的类型:侧滑类型 */
	protected int SIDEBTNTYPE_SIDEMENU = 1;
	/* 侧滑栏按钮的类型:返回按钮 */
	protected int SIDEBTNTYPE_BACKBTN = 2;
	/* 右侧按钮的类型 ：没有 */
	protected int RIGHTTYPE_NONE = 0;
	/* 右侧按钮的类型 ：三点 */
	protected int RIGHTTYPE_THREEPOINT = 1;
	/* 右侧按钮的类型 ：分享 */
	protected int RIGHTTYPE_SHAREBTN = 2;

	/**
	 * Stays null unless setSlidingMenu(true) was called; the side-menu click handler uses it
	 * without a check.
	 */
	protected SlidingMenu slidingMenu;

	/**
	 * Opened in onCreate; it holds the saved theme id and is public so other code can reach the
	 * same preferences.
	 */
	public SharedPreferences sp;

	/**
	 * Falls back to R.style.normalTheme when no theme has been saved.
	 */
	private int themeId;

	LinearLayout base_top_lay;
	LinearLayout sidebtn_lay;
	ImageView sidebtn;
	TextView topTitleText;
	ImageView rightBtn;
	LinearLayout rightbtn_lay;
	/**
	 * Built only by setMethod when the right button type is RIGHTTYPE_THREEPOINT; onKeyDown
	 * touches it only under that same type.
	 */
	TopMenuPopupWindow popMenu;

	private FragmentManager fm = null;
	private FragmentTransaction ft = null;

	/**
	 * Field initialisers run in order, and RIGHTTYPE_NONE is declared earlier, so this starts at 0
	 * (no right button).
	 */
	private int now_right_btn_type = RIGHTTYPE_NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(Constants.SPNAME, MODE_PRIVATE);
		themeId = sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
		// The theme is set before setContentView so that the inflated layout picks it up.
		setTheme(themeId);
		setContentView(R.layout.base_activity_layout);
		// The views can only be found after setContentView has inflated the layout, which is why
		// init runs last.
		init();
	}

	private void init() {
		base_top_lay = (LinearLayout) findViewById(R.id.base_top_lay);
		sidebtn_lay = (LinearLayout) findViewById(R.id.sidebtn_lay);
		sidebtn = (ImageView) findViewById(R.id.sidebtn);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightbtn_lay = (LinearLayout) findViewById(R.id.right_btn_lay);
	}

	/**
	 * 设置侧滑动SlidingMenu
	 * 
	 * @Title: setSlidingMenu
	 * @param: @param isNeed 是否需要侧滑菜单
	 * @return: void
	 */
	protected void setSlidingMenu(boolean isNeed) {
		// With isNeed false, slidingMenu is left as it was, null for a fresh activity.
		if (isNeed) 
			slidingMenu = new DrawSlidingMenu(this).initSlidingMenu();
	}

	/**
	 * 
	 * 设置左右两侧按钮以及中间的标题
	 * 
	 * 
	 * @param sideBtnImgSource
	 *            侧面的按钮图标ID
	 * @param sideBtnType
	 *            侧面的按钮类型
	 * @param backClass
	 *            返回按钮返回的activity，没有传null即可
	 * @param titleText
	 *            标题
	 * 
	 * @param rightImgSource
	 *            右侧按钮的图标ID
	 * @param rightBtnType
	 *            右侧按钮的类型
	 * @param rightClickListener
	 *            当右侧按钮是分享按钮的时候需要传入此参数
	 */
	protected void setTop(int sideBtnImgSource, int sideBtnType,
			final Class<?> backClass, String titleText, int rightImgSource,
			int rightBtnType, View.OnClickListener... rightClickListener) {
		// Both setTop overloads end up in setMethod; this one passes the title string unchanged.
		setMethod(sideBtnImgSource, sideBtnType, backClass, titleText,
				rightImgSource, rightBtnType, rightClickListener);
	}

	/**
	 * 除了标题可以是资源id之外,其余跟上面的都一样
	 * 
	 * 
	 * @param sideBtnImgSource
	 *            侧面的按钮图标ID
	 * @param sideBtnType
	 *            侧面的按钮类型
	 * @param backClass
	 *            返回按钮返回的activity，没有传null即可
	 * @param titleTextSource
	 *            标题资源ID
	 * 
	 * @param rightImgSource
	 *            右侧按钮的图标ID
	 * @param rightBtnType
	 *            右侧按钮的类型
	 * @param rightClickListener
	 *            当右侧按钮是分享按钮的时候需要传入此参数
	 */
	protected void setTop(int sideBtnImgSource, int sideBtnType,
			final Class<?> backClass, int titleTextSource, int rightImgSource,
			int rightBtnType, View.OnClickListener... rightClickListener) {
		// The title resource is resolved to a string here, so both overloads share one path.
		String titleText = getResources().getString(titleTextSource);
		setMethod(sideBtnImgSource, sideBtnType, backClass, titleText,
				rightImgSource, rightBtnType, rightClickListener);
	}

	private void setMethod(int sideBtnImgSource, int sideBtnType,
			final Class<?> backClass, String titleText, int rightImgSource,
			int rightBtnType, View.OnClickListener... rightClickListener) {
		// Only the menu type gets the caidan label; every other type value, including unknown
		// ones, gets fanhui.
		sidebtn.setBackgroundResource(sideBtnImgSource);
		((TextView) findViewById(R.id.sidebtn_text)).setText(sideBtnType == SIDEBTNTYPE_SIDEMENU ? R.string.caidan : R.string.fanhui);
		// A side type other than 1 or 2 gets no click listener at all.
		if (sideBtnType == SIDEBTNTYPE_SIDEMENU)
			sidebtn_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each tap flips between the menu and the content.
					if (slidingMenu.isMenuShowing()) {
						slidingMenu.showContent();
					} else {
						slidingMenu.showMenu();
					}
				}
			});
		else if (sideBtnType == SIDEBTNTYPE_BACKBTN)
			sidebtn_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With a target class, that activity is started and this one is closed; with
					// null, closing alone returns to the screen below in the task.
					if (backClass != null) {
						Intent intent = new Intent(BaseFragmentActivity.this,
								backClass);
						startActivity(intent);
						BaseFragmentActivity.this.finish();
					} else {
						BaseFragmentActivity.this.finish();
					}
				}
			});
		topTitleText.setText(titleText);
		rightBtn.setBackgroundResource(rightImgSource);
		((TextView) findViewById(R.id.right_btn_text)).setText(rightBtnType == RIGHTTYPE_SHAREBTN ? R.string.share : R.string.gengduo);
		// Each call with the three-point type builds a new popup and replaces any earlier one in
		// popMenu.
		if (rightBtnType == RIGHTTYPE_THREEPOINT) {
			popMenu = new TopMenuPopupWindow(this,
					new PopupMenuItemClickListener());
			rightbtn_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The popup is placed from the window's top-right corner, offset by 10dp and
					// 75dp turned into pixels for this screen's density.
					popMenu.showAtLocation(
							rightBtn,
							Gravity.TOP | Gravity.RIGHT,
							BaseUtils.convertDipOrPx(BaseFragmentActivity.this,
									10), BaseUtils.convertDipOrPx(
									BaseFragmentActivity.this, 75));
				}
			});
		} else if (rightBtnType == RIGHTTYPE_SHAREBTN) {
			// Only the first listener is used, so the share type needs at least one listener
			// passed in.
			rightbtn_lay.setOnClickListener(rightClickListener[0]);
		} else if (rightBtnType == RIGHTTYPE_NONE) {
			rightbtn_lay.setVisibility(View.GONE);
		}
		// Stored so the menu key in onKeyDown knows whether a popup exists.
		now_right_btn_type = rightBtnType;
	}

	/**
	 * 只能设置第一屏的幕
	 * 
	 * @param fragment
	 */
	protected void setFirstFragment(Fragment fragment) {

		fm = getSupportFragmentManager();
		// commit is asynchronous, so the fragment is attached after this method returns, not
		// during it.
		ft = fm.beginTransaction();
		ft.replace(R.id.content_fragment, fragment);
		ft.commit();

	}

	public void setTopTitle(String title) {
		topTitleText.setText(title);
	}

	protected void hideTop() {
		base_top_lay.setVisibility(View.GONE);
	}

	/**
	 * 设置右上角菜单项点击
	 * 
	 */
	private class PopupMenuItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Only the settings item starts an activity; taps on any other id do nothing.
			switch (arg0.getId()) {
			case R.id.shezhi_lay:
				startActivity(new Intent(BaseFragmentActivity.this,
						SetFragmentActivity.class));
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key always reports itself handled by returning true, even when no popup is
		// shown.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 只有右侧是三点按钮时才有弹出菜单
			if (now_right_btn_type == RIGHTTYPE_THREEPOINT) {
				if (popMenu.isShowing()) {
					popMenu.dismiss();
				} else {
					popMenu.showAtLocation(rightBtn, Gravity.TOP
							| Gravity.RIGHT, BaseUtils.convertDipOrPx(this, 10),
							BaseUtils.convertDipOrPx(this, 75));
				}
			}
		} else {
			// Every other key gets the default FragmentActivity handling, such as back.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 百度统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度统计
	}

}
