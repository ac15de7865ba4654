/*
 * Holds the views of one content row layout as public fields, one per view id, so they are looked
 * up once and then reused. xUtils view injection fills each field from its @ViewInject id, and a
 * field stays null until that injection runs.
 */
package net.talsario.cesuo.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;

import net.talsario.cesuo.R;

public class DuwuListHolder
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

	@ViewInject(R.id.content_thumb)
    public ImageView content_thumb;
	@ViewInject(R.id.content_thumb_lay)
    public LinearLayout content_thumb_lay;
	
	@ViewInject(R.id.duwu_line)
    public LinearLayout duwu_line;
}
