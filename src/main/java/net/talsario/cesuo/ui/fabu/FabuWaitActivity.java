/*
 * Shows the posts still waiting for review for one poster. It builds a ZhiboListFragment with
 * status "0" and the identifier passed in the intent, which is the device id sent by FabuActivity,
 * then sets a back button and title and turns off the sliding menu.
 */
package net.talsario.cesuo.ui.fabu;

import android.os.Bundle;
import android.view.View;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;
import net.talsario.cesuo.ui.zhibo.ZhiboListFragment;

public class FabuWaitActivity extends BaseFragmentActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSlidingMenu(false);
		super.setTop(R.drawable.backbtn, SIDEBTNTYPE_BACKBTN, null, R.string.waitshenhe, 
				0, RIGHTTYPE_NONE, new View.OnClickListener[0]);
		
		String identifier = getIntent().getStringExtra("identifier");
		
		ZhiboListFragment fg = new ZhiboListFragment();
		Bundle args = new Bundle();
		args.putString("status", "0");
		args.putString("identifier", identifier);
		fg.setArguments(args);
		super.setFirstFragment(fg);
		SysApplication.getInstance().addActivity(this);
	}
}
