/*
 * Fragment that inflates the pending-list layout and binds its XListView and progress views
 * through ViewUtils. It declares fields for a Zhibo list, its adapter, a page number starting at 1
 * and a position, next to a JSON helper and a bitmap helper.
 */
package net.talsario.cesuo.ui.fabu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.adapter.ZhiboListAdapter;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.util.JSONDataUtils;

public class FabuWaitFragment extends Fragment{

	@ViewInject(R.id.fabuwait_listView)
	XListView fabuwait_listView;

	@ViewInject(R.id.progress_layout)
	LinearLayout progress_layout;
	@ViewInject(R.id.progress_bar)
	ProgressBar progress_bar;
	@ViewInject(R.id.progress_textview)
	TextView progress_textview;
	
	JSONDataUtils jsonDataUtils;

	BitmapUtils bitmapUtil;
	//content
	List<Zhibo> contentList;
	ZhiboListAdapter adapter;
	int page = 1;//cpage
	int position = 0;
	
	 private FragmentActivity fragmentActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host has to be a FragmentActivity, because otherwise this cast throws
		// ClassCastException.
		fragmentActivity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, and injection is given this view so the annotated
		// fields are looked up inside it and not in the activity.
		View view = inflater.inflate(R.layout.fabuwait_fragment_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}
}
