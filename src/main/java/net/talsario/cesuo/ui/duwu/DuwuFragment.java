/*
 * Loads the category list from the server and builds a row of scrollable category tabs over a
 * ViewPager, with one DuwuListFragment page for each category. init starts the request through
 * JSONDataUtils. When handler receives HANDLER_LOADFINISH, it puts two fixed categories in front
 * of the server list and builds the tabs, then the pages, in that same order. Tab index, TextView
 * id and page index all match. Clicking a tab moves the pager. Swiping a page calls selectTab,
 * which scrolls the tab row and moves the highlight. nowTheme, read from shared preferences in
 * init, chooses between the day and night drawables.
 */
package net.talsario.cesuo.ui.duwu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.ContentType;
import net.talsario.cesuo.ui.adapter.FragmentPageAdapter;
import net.talsario.cesuo.ui.view.ColumnHorizontalScrollView;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

public class DuwuFragment extends Fragment {

	@ViewInject(R.id.columnHorizontalScrollView)
	ColumnHorizontalScrollView columnHorizontalScrollView;
	@ViewInject(R.id.columns)
	RelativeLayout columns;
	@ViewInject(R.id.shade_left)
	ImageView shade_left;
	@ViewInject(R.id.shade_right)
	ImageView shade_right;
	@ViewInject(R.id.scrollViewContent)
	LinearLayout scrollViewContent;
	@ViewInject(R.id.viewPager)
	ViewPager viewPager;

	/**
	 * The two fixed categories followed by the server categories; entry i backs tab i and page i.
	 */
	private List<ContentType> contentTypeList = null;

	private JSONDataUtils jsonDataUtils = null;

	int screenWidth = 0;// 屏幕宽度
	/**
	 * Set to a fifth of the screen width, so five tabs fill the row. For example, a 1080 px screen
	 * gives 216 px tabs, and a sixth tab has to be scrolled to.
	 */
	int itemWidth = 0;// 栏目item宽度

	// 当前选择的栏目的id
	int columnSelectIndex = 0;

	/**
	 * Fired when the user swipes. onPageSelected sets the pager to the same position again and
	 * then calls selectTab to scroll to the tab and highlight it.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			selectTab(position);
		}

	};

	FragmentActivity fragmentActivity;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onAttach(Activity activity) {
		// The host must be a FragmentActivity, otherwise this cast throws. It is kept as the
		// Context and as the source of the support FragmentManager.
		fragmentActivity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.duwu_fragment_layout, container,
				false);
		// Fills the @ViewInject fields from the inflated layout. This must run before init,
		// because the load handler later uses those views.
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		jsonDataUtils = new JSONDataUtils();
		// Asynchronous request; the category list comes back to handler as HANDLER_LOADFINISH with
		// the list in msg.obj.
		jsonDataUtils.readTopColumnTitle(URLUtils.getURLByURLNum(URLUtils.GETCONTENTTYPENUM), handler);
		sp = fragmentActivity.getSharedPreferences(Constants.SPNAME,
				Context.MODE_PRIVATE);
		// Falls back to normalTheme when the key is absent; any other stored value is treated as
		// the night theme.
		nowTheme = sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerUtils.HANDLER_LOADFINISH:
				@SuppressWarnings("unchecked")
				List<ContentType> contentList = (List<ContentType>) msg.obj;
				// Stores the server list without the two fixed entries in a global, for use
				// outside this fragment.
				Constants.ALLTYPELIST = contentList;
				contentTypeList = new ArrayList<ContentType>();
				// The two synthetic categories with ids "1" and "2" always come first, so server
				// category k ends up at tab k + 2.
				ContentType zuire = new ContentType("1", "最热");
				ContentType zuixin = new ContentType("2", "最新");
				contentTypeList.add(zuire);
				contentTypeList.add(zuixin);
				contentTypeList.addAll(contentList);
				initHorizontalScrollView();
				break;

			default:
				break;
			}
		}
	};

	// 主题，默认是日间
	SharedPreferences sp = null;
	int nowTheme = 0;

	private void initHorizontalScrollView() {
		// Clears any existing tabs so that building the row again does not duplicate them.
		scrollViewContent.removeAllViews();
		int count = contentTypeList.size();
		screenWidth = BaseUtils.getWindowsWidth(fragmentActivity);
		itemWidth = screenWidth / 5;// 一个Item宽度为屏幕的1/5

		columnHorizontalScrollView.setParam(fragmentActivity, screenWidth,
				scrollViewContent, shade_left, shade_right, columns);

		for (int i = 0; i < count; i++) {

			LinearLayout.LayoutParams layparams = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);// 包含item的LinearLayout
			LinearLayout columnLayout = new LinearLayout(fragmentActivity);
			columnLayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView columnTextView = new TextView(fragmentActivity);
			if (nowTheme == R.style.normalTheme) {
				// 非夜间
				columnTextView.setBackgroundResource(R.drawable.column_border_style);
			} else {
				// 夜间
				columnTextView.setBackgroundResource(R.drawable.column_border_style_night);
			}
			columnTextView.setTextAppearance(fragmentActivity,
					R.style.top_column_title);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setId(i);
			columnTextView.setText(contentTypeList.get(i).getCatename());
			
			// This colour state list follows setSelected, so selecting the TextView is what
			// changes its text colour.
			columnTextView.setTextColor(fragmentActivity.getResources()
					.getColorStateList(R.drawable.top_column_selector));
			// Only the tab at columnSelectIndex starts selected; its TextView is marked and its
			// container LinearLayout gets the border.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				if (nowTheme == R.style.normalTheme) {
					// 非夜间
					columnLayout.setBackgroundResource(R.drawable.columnlayout_border_style);
				} else {
					// 夜间
					columnLayout.setBackgroundResource(R.drawable.columnlayout_border_style_night);
				}
				viewPager.setCurrentItem(i);
			}
			columnLayout.addView(columnTextView, params);
			scrollViewContent.addView(columnLayout, i, layparams);
			// Walks every tab container. It clears the selection and background on all of them
			// except the clicked one, which gets the border. The loop's i equals the clicked tab's
			// index, so setCurrentItem(i) opens that tab's page. If the page actually changes,
			// pageListener then runs selectTab.
			columnLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < scrollViewContent.getChildCount(); i++) {
						View localView = scrollViewContent.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
							localView.setBackgroundResource(0);
						} else {
							localView.setSelected(true);
							localView.setBackgroundResource(nowTheme == R.style.normalTheme ? R.drawable.columnlayout_border_style
									: R.drawable.columnlayout_border_style_night);
							viewPager.setCurrentItem(i);
						}
					}
				}
			});
		}
		// Pages are created after the tabs, from the same list and in the same order, so tab
		// indices and page indices agree.
		initFragment();
	}

	private void initFragment() {
		int count = contentTypeList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			// Each page receives its category name and id as arguments under the keys "catename"
			// and "cateid".
			data.putString("catename", contentTypeList.get(i).getCatename());
			data.putString("cateid", contentTypeList.get(i).getId());

			DuwuListFragment cf = new DuwuListFragment();
			cf.setArguments(data);
			fragments.add(cf);
		}

		FragmentPageAdapter adapter = new FragmentPageAdapter(
				fragmentActivity.getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * The tab at postion is scrolled to the middle of the screen. Its container gets the theme
	 * border and its TextView is selected; every other tab is cleared.
	 */
	private void selectTab(int postion) {
		columnSelectIndex = postion;
		for (int i = 0; i < scrollViewContent.getChildCount(); i++) {
			View checkView = scrollViewContent.getChildAt(postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Scroll offset that centres the tab. For example, left 648, width 216 and screenWidth
			// 1080 give 648 + 108 - 540 = 216.
			int newScrollX = left + width / 2 - screenWidth / 2;

			columnHorizontalScrollView.smoothScrollTo(newScrollX, 0);
		}
		for (int j = 0; j < scrollViewContent.getChildCount(); j++) {
			LinearLayout checkLayout = (LinearLayout) scrollViewContent
					.getChildAt(j);
			// Relies on the structure built in initHorizontalScrollView: each child is a
			// LinearLayout whose first child is the tab's TextView.
			TextView checkTextView = (TextView) checkLayout.getChildAt(0);
			boolean ischeck;
			if (j == postion) {
				ischeck = true;
				if (nowTheme == R.style.normalTheme) {
					// 非夜间
					checkLayout.setBackgroundResource(R.drawable.columnlayout_border_style);
				} else {
					// 夜间
					checkLayout.setBackgroundResource(R.drawable.columnlayout_border_style_night);
				}
			} else {
				ischeck = false;
				// Resource id 0 removes the background.
				checkLayout.setBackgroundResource(0);
			}
			checkTextView.setSelected(ischeck);
		}
	}

}
