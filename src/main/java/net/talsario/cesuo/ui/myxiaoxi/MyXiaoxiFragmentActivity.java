/*
 * Hosts MyXiaoxiFragment under a back button and the message title, with no right button and the
 * sliding menu off. Callers must put a UserInfo under "user", since the fragment reads it from
 * this intent.
 */
package net.talsario.cesuo.ui.myxiaoxi;

import android.os.Bundle;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;

public class MyXiaoxiFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// false(滑动开关关闭):侧面弹出    true(滑动开关开启):显示旁边侧面
		super.setSlidingMenu(false);
		super.setTop(R.drawable.backbtn, SIDEBTNTYPE_BACKBTN, null, R.string.xiaoxi, 0, RIGHTTYPE_NONE);
		super.setFirstFragment(new MyXiaoxiFragment());
		SysApplication.getInstance().addActivity(this);// 加入销毁集合
	}
}
