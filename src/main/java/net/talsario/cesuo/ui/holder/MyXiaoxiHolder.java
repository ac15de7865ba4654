/*
 * Keeps one layout's text, time, CircularImage, RelativeLayout and EditText views as public
 * fields, each filled by xUtils injection from its @ViewInject resource id.
 */
package net.talsario.cesuo.ui.holder;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;

import net.talsario.cesuo.R;
import net.talsario.cesuo.ui.view.circleimageview.CircularImage;

public class MyXiaoxiHolder
{
	@ViewInject(R.id.text)
    public TextView text;
	
	@ViewInject(R.id.time)
    public TextView time;
	
	@ViewInject(R.id.my_xiaoxi_user)
    public CircularImage my_xiaoxi_user;
	@ViewInject(R.id.my_xiaoxi_user_lay)
    public RelativeLayout my_xiaoxi_user_lay;
	
	@ViewInject(R.id.edittext)
    public EditText edittext;
}
