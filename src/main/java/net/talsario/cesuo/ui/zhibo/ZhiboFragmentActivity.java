/*
 * Hosts ZhiboFragment in the base activity with a side menu, and registers itself with
 * SysApplication. When resumed after a theme change, it starts a new instance of itself and
 * finishes, so the new theme is applied.
 */
package net.talsario.cesuo.ui.zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;

public class ZhiboFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSlidingMenu(true);
		super.setTop(R.drawable.sidebtn_selector, SIDEBTNTYPE_SIDEMENU, null, R.string.zhibo,
				R.drawable.threepoint_selector, RIGHTTYPE_THREEPOINT,
				new View.OnClickListener[] {});
		super.setFirstFragment(new ZhiboFragment());
		SysApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is cleared before restarting, so the new instance does not restart
		// again.
		if(Constants.HAVECHANGETHEME){
			Constants.HAVECHANGETHEME = false;
			startActivity(new Intent(this,ZhiboFragmentActivity.class));
			finish();
		}
	}

}
