/*
 * Adds to a list adapter a header view and a header id for each row position.
 */
package net.talsario.cesuo.ui.view.stickeylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
