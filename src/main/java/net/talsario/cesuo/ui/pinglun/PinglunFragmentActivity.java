/*
 * Opens the comment screen: reads the content id and comment count from the intent as strings,
 * shows a back-button title of the count followed by "评论", and hosts a PinglunFragment given both
 * values as arguments.
 */
package net.talsario.cesuo.ui.pinglun;

import android.os.Bundle;
import android.view.View;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;

public class PinglunFragmentActivity extends BaseFragmentActivity {
	String contentpingluncount;
	String contentid;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		contentpingluncount=getIntent().getStringExtra("contentpingluncount");
		contentid=getIntent().getStringExtra("contentid");
		super.setSlidingMenu(false);
		super.setTop(R.drawable.backbtn, SIDEBTNTYPE_BACKBTN,
				null,contentpingluncount+"评论", 0,RIGHTTYPE_NONE, new View.OnClickListener[0]);
		PinglunFragment pinglunFragment=new PinglunFragment();
		Bundle bundle=new Bundle();
		bundle.putString("contentid", contentid);
		// parseInt throws NumberFormatException if the count extra is missing or not numeric.
		bundle.putInt("contentpingluncount", Integer.parseInt(contentpingluncount));
		pinglunFragment.setArguments(bundle);
		super.setFirstFragment(pinglunFragment);
		SysApplication.getInstance().addActivity(this);
	}
}
