/*
 * Hosts MeFragment in the shared base activity with the sliding menu on, a side-menu button and a
 * three-point right button. When it resumes after the global theme-change flag was set, it clears
 * the flag, fetches the user through UserOperUtils and starts a new instance of itself with that
 * user before finishing.
 */
package net.talsario.cesuo.ui.me;

import android.content.Intent;
import android.os.Bundle;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;
import net.talsario.cesuo.util.UserOperUtils;

/**
 * 我的界面
 * 
 * 
 */
public class MeFragmentActivity extends BaseFragmentActivity {
	UserOperUtils upu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// false(滑动开关关闭):侧面弹出    true(滑动开关开启):显示旁边侧面
		super.setSlidingMenu(true);
		super.setTop(R.drawable.sidebtn_selector, SIDEBTNTYPE_SIDEMENU, null, R.string.me, R.drawable.threepoint_selector, RIGHTTYPE_THREEPOINT);
		super.setFirstFragment(new MeFragment());
		SysApplication.getInstance().addActivity(this);// 加入销毁集合
		// Kept for onResume, which uses it to get the user passed to the restarted instance.
		upu = new UserOperUtils(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Constants.HAVECHANGETHEME){
			// Cleared before restarting, or the new instance's onResume would see the flag and
			// restart again.
			Constants.HAVECHANGETHEME = false;
			UserInfo user = upu.userAuth();
			Intent intent = new Intent(this,MeFragmentActivity.class);
			// Passed under the same "user" key that MyXiaoxiFragment reads from its host intent.
			intent.putExtra("user", user);
			startActivity(intent);
			finish();
		}
	}
}
