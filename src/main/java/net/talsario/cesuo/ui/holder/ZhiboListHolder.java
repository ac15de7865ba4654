/*
 * Holds one content row's title, description, update time, four count texts and three
 * LinearLayouts as public fields that xUtils injection fills from their @ViewInject resource ids.
 */
package net.talsario.cesuo.ui.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;

import net.talsario.cesuo.R;

public class ZhiboListHolder
{
	@ViewInject(R.id.content_title)
    public TextView content_title;
	
	@ViewInject(R.id.content_description)
    public TextView content_description;
	
	@ViewInject(R.id.content_updatetime)
    public TextView content_updatetime;
	
	@ViewInject(R.id.content_comment_count)
    public TextView content_comment_count;
	
	@ViewInject(R.id.content_zhui_count)
    public TextView content_zhui_count;
	
	@ViewInject(R.id.content_zan_count)
    public TextView content_zan_count;
	
	/**
	 * content_duan_count is the fourth count field, which PersonFabiaoListHolder's otherwise
	 * matching set of text fields does not have.
	 */
	@ViewInject(R.id.content_duan_count)
    public TextView content_duan_count;
	
	@ViewInject(R.id.line_xuxie_lay)
    public LinearLayout line_xuxie_lay;
	
	@ViewInject(R.id.xuxie_lay)
    public LinearLayout xuxie_lay;
	
	@ViewInject(R.id.zhibo_line)
    public LinearLayout zhibo_line;
}
