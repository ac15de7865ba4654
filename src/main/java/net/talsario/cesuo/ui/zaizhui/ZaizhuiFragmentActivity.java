/*
 * Hosts the list fragment in an activity with a sliding menu, titled from the "title" intent extra
 * or from a string resource when that extra is absent. It registers itself with the application
 * singleton, and on resume it restarts itself when a global theme-change flag is set.
 */
package net.talsario.cesuo.ui.zaizhui;

import android.content.Intent;
import android.os.Bundle;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;

/**
 * 在追页面
 */
public class ZaizhuiFragmentActivity extends BaseFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSlidingMenu(true);
		String title = getIntent().getStringExtra("title");
		if(title == null)
			title = getResources().getString(R.string.zaizhui);
		super.setTop(R.drawable.sidebtn_selector, SIDEBTNTYPE_SIDEMENU, null, title, R.drawable.threepoint_selector, RIGHTTYPE_THREEPOINT);
		super.setFirstFragment(new ZaizhuiListFragment());
		SysApplication.getInstance().addActivity(ZaizhuiFragmentActivity.this);	
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the restart so the new instance's onResume does not restart
		// it again.
		if(Constants.HAVECHANGETHEME){
			Constants.HAVECHANGETHEME = false;
			startActivity(new Intent(ZaizhuiFragmentActivity.this,ZaizhuiFragmentActivity.class));
			finish();
		}
	}

}
