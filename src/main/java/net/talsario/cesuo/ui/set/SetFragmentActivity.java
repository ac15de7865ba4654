/*
 * Hosts SetFragment as the settings screen: it turns off the sliding menu, shows a top bar with a
 * back button, the settings title and no right button, then registers with the application
 * singleton.
 */
package net.talsario.cesuo.ui.set;

import android.os.Bundle;
import android.view.View;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;

public class SetFragmentActivity extends BaseFragmentActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSlidingMenu(false);
        super.setTop(R.drawable.backbtn, SIDEBTNTYPE_BACKBTN, null, R.string.shezhi, 0, RIGHTTYPE_NONE, new View.OnClickListener[]{});
        super.setFirstFragment(new SetFragment());
        
        SysApplication.getInstance().addActivity(this);
    }
}
