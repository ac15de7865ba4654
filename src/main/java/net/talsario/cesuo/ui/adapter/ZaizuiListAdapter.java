/*
 * Turns a list of Zaizhui items into rows, and picks each row's layout from the thumbnail URL. A
 * URL ending in .jpg or .png gives a framed image sized from imgRect with a two-line description;
 * any other URL gives a one-line description with no image. Each row shows either an update marker
 * or its update time. Tapping a row opens SecondFragmentActivity with the item and the user id,
 * then calls setFirstTime(false) on the owning fragment.
 */
package net.talsario.cesuo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.Zaizhui;
import net.talsario.cesuo.ui.holder.ZaizuiListHolder;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.ui.zaizhui.ZaizhuiListFragment;
import net.talsario.cesuo.util.BaseUtils;

public class ZaizuiListAdapter extends BaseAdapter {
    private Context context;
    private List<Zaizhui> contentList;
    private BitmapUtils bitmapUtil;
    /**
     * The pixel size for every thumbnail; the frame around it is made slightly larger in getView.
     */
    private BaseUtils.Rect imgRect;
    private String userid;
    private ZaizhuiListFragment fragment;

    public ZaizuiListAdapter(ZaizhuiListFragment fragment, Context context, List<Zaizhui> mlist, BitmapUtils bitmapUtil, BaseUtils.Rect imgRect, String userid) {
        this.fragment = fragment;
        this.context = context;
        this.contentList = mlist;
        this.bitmapUtil = bitmapUtil;
        this.imgRect = imgRect;
        this.userid = userid;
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
        ZaizuiListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.zaizui_list_item_layout, null);
            holder = new ZaizuiListHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ZaizuiListHolder) convertView.getTag();
        }
        Zaizhui content = contentList.get(position);
        String imgUrl = content.getThumb();
        // The check is case-sensitive and matches only these two endings, so ".JPG" or ".jpeg"
        // falls into the no-image branch.
        if ((imgUrl.endsWith(".jpg")) || (imgUrl.endsWith(".png"))) {
            LinearLayout.LayoutParams picparam = new LinearLayout.LayoutParams(imgRect.getWidth(), imgRect.getHeight());
            // The frame is the image size plus convertDipOrPx(context, 4) in each direction, and
            // the image gets a 2-unit margin on every side so it sits centred in the frame. For
            // example, if 4 converts to 8 and imgRect is 200x150, the frame is 208x158 and each
            // image margin is 4.
            LinearLayout.LayoutParams picLayparam = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(imgRect.getWidth() + BaseUtils.convertDipOrPx(context, 4), imgRect.getHeight() + BaseUtils.convertDipOrPx(context, 4)));
            picparam.leftMargin = BaseUtils.convertDipOrPx(context, 2);
            picparam.rightMargin = BaseUtils.convertDipOrPx(context, 2);
            picparam.topMargin = BaseUtils.convertDipOrPx(context, 2);
            picparam.bottomMargin = BaseUtils.convertDipOrPx(context, 2);
            picLayparam.rightMargin = BaseUtils.convertDipOrPx(context, 10);
            holder.content_thumb_lay.setVisibility(View.VISIBLE);
            holder.content_thumb.setVisibility(View.VISIBLE);
            holder.content_thumb_lay.setLayoutParams(picLayparam);
            holder.content_thumb.setLayoutParams(picparam);
            bitmapUtil.display(holder.content_thumb, imgUrl);
            holder.twoline_description.setVisibility(View.VISIBLE);
            holder.oneline_description.setVisibility(View.GONE);
            holder.content_description.setText(content.getDescription());
        } else {
            // Both thumbnail views are hidden explicitly because a recycled row may still show the
            // previous item's image layout.
            holder.twoline_description.setVisibility(View.GONE);
            holder.oneline_description.setVisibility(View.VISIBLE);
            holder.content_description_one.setText(content.getDescription());
            holder.content_thumb_lay.setVisibility(View.GONE);
            holder.content_thumb.setVisibility(View.GONE);
        }
        holder.content_title.setText(content.getTitle().replace(" ", ""));
        holder.content_zan_count.setText(content.getZan_count() + "赞");
        holder.content_comment_count.setText(content.getComment_count() + "评论");
        holder.content_zhui_count.setText(content.getZhui_count() + "人在追");
        // Only the exact string "1" counts as updated; null or any other value shows the update
        // time instead.
        if (content.getHasUpadte() != null && content.getHasUpadte().equals("1")) {
            holder.content_haveupdate.setVisibility(View.VISIBLE);
            holder.content_updatetime.setVisibility(View.GONE);
            holder.content_haveupdate.setText("有更新");
        } else {
            holder.content_haveupdate.setVisibility(View.GONE);
            holder.content_updatetime.setVisibility(View.VISIBLE);
            holder.content_updatetime.setText(content.getUpdatetime());
        }
        holder.duwu_line.setOnClickListener(new ClickListener(content));
        return convertView;
    }

    private class ClickListener implements OnClickListener {
        private Zaizhui content;

        public ClickListener(Zaizhui content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SecondFragmentActivity.class);
            intent.putExtra("clickContent", content);
            intent.putExtra("fromzaizui", true);
            intent.putExtra("userid", userid);
            // fromZhibo is added only when the item has a user attached; fromzaizui and userid are
            // always sent.
            if (content.getUser() != null)
                intent.putExtra("fromZhibo", true);

            context.startActivity(intent);
            // Called after the activity is started, so the fragment knows it is no longer on its
            // first display.
            fragment.setFirstTime(false);
        }
    }
}
