/*
 * Turns a list of Zhibo items into list rows, reusing each inflated row through a ZhiboListHolder
 * kept in the view's tag. The adapter's showtype is fixed at construction. When it is 1, every row
 * shows an extra section whose tap opens FabuActivity with that item and the "comexuxie" flag. A
 * tap on the row's main line opens SecondFragmentActivity for the item, after copying the username
 * field into it.
 */
package net.talsario.cesuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.fabu.FabuActivity;
import net.talsario.cesuo.ui.holder.ZhiboListHolder;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;

public class PersonFabiaoListAdapter extends BaseAdapter {
    private Context context;
    private List<Zhibo> contentList;
    private int showtype;
    /**
     * Copied into each item through setCopyfrom when its row is tapped; it starts null and this
     * class never assigns it.
     */
    String username = null;

    /**
     * The list is kept by reference, so later changes to it show up on the next refresh. getCount
     * reports 0 for a null list, so the ListView never asks getView for a row in that case.
     */
    public PersonFabiaoListAdapter(Context context, List<Zhibo> mlist, int showtype) {
        this.context = context;
        this.contentList = mlist;
        this.showtype = showtype;
    }

    @Override
    public int getCount() {
        return contentList != null ? contentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZhiboListHolder holder;
        // A fresh row is inflated and injected only when there is no recycled view; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myfabiao_item_layout_new, null);
            holder = new ZhiboListHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ZhiboListHolder) convertView.getTag();
        }
        final Zhibo content = contentList.get(position);
        // The else branch is needed because a recycled row may still have this section visible.
        if (showtype == 1) {
            holder.line_xuxie_lay.setVisibility(View.VISIBLE);
            holder.xuxie_lay.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent xuxie = new Intent(context, FabuActivity.class);
                    xuxie.putExtra("xuxie", content);
                    xuxie.putExtra("comexuxie", true);
                    context.startActivity(xuxie);
                }
            });
        } else {
            holder.line_xuxie_lay.setVisibility(View.GONE);
        }

        // Every space is removed from the title, so "A B" is shown as "AB".
        holder.content_title.setText(content.getTitle().replace(" ", ""));
        holder.content_description.setText(content.getDescription());
        holder.content_duan_count.setText("共" + content.getDuan_count() + "段");
        holder.content_zan_count.setText(content.getZan_count() + "赞");
        holder.content_comment_count.setText(content.getComment_count() + "评论");
        holder.content_zhui_count.setText(content.getZhui_count() + "人在追");
        holder.content_updatetime.setText(content.getUpdatetime());
        // A new listener is set on each bind, so a recycled row opens the item now at its position
        // rather than the one it showed before.
        holder.zhibo_line.setOnClickListener(new ClickListener(content));
        return convertView;
    }

    private class ClickListener implements OnClickListener {
        private Zhibo content;

        public ClickListener(Zhibo content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SecondFragmentActivity.class);
            content.setCopyfrom(username);
            intent.putExtra("clickContent", content);
            intent.putExtra("fromZhibo", true);
            context.startActivity(intent);
        }
    }
}
