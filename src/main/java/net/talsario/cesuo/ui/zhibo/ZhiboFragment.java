/*
 * Shows a row of category tabs over a ViewPager that holds one list page per category. init reads
 * the saved theme and queues a message. The handler then builds four fixed categories, which drive
 * both the tab row and the pages. The tabs and the pager stay in step both ways: a tab click moves
 * the pager, and a page change runs selectTab. selectTab scrolls the row and moves the highlight.
 * Each tab's position in scrollViewContent equals its category index and its page index.
 */
package net.talsario.cesuo.ui.zhibo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class ZhiboFragment extends Fragment {

	/**
	 * Captured in onAttach and used as the context for the tab views, the preferences and the
	 * support fragment manager.
	 */
	FragmentActivity fragmentActivity;
	// 自定义HorizontalScrollView
	@ViewInject(R.id.columnHorizontalScrollView)
	ColumnHorizontalScrollView columnHorizontalScrollView;
	// 用于放置tab的布局
	@ViewInject(R.id.scrollViewContent)
	LinearLayout scrollViewContent;
	// 栏目类别
	private List<ContentType> contentTypeList = null;
	private JSONDataUtils jsonDataUtils = null;
	// HorizontalScrollView布局的父布局
	@ViewInject(R.id.columns)
	RelativeLayout columns;
	// 左边遮罩
	@ViewInject(R.id.shade_left)
	ImageView shade_left;
	// 右边遮罩
	@ViewInject(R.id.shade_right)
	ImageView shade_right;
	// ViewPager
	@ViewInject(R.id.viewPager)
	ViewPager viewPager;

	// 屏幕宽度
	int screenWidth = 0;
	// Item宽度
	int itemWidth = 0;
	// 当前选中的栏目
	int columnSelectIndex = 0;

	// Tab页面列表
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	SharedPreferences sp = null;
	/**
	 * Style resource id read from preferences; only R.style.normalTheme picks the day drawables,
	 * and any other value picks the night ones.
	 */
	int nowTheme = 0;
	
	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a FragmentActivity, or it throws ClassCastException.
		fragmentActivity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.zhibo_fragment_layout, container,
				false);

		// Fills the @ViewInject fields from the inflated view; these must be set before the queued
		// load message builds the tabs.
		ViewUtils.inject(this, view);

		init();

		return view;
	}

	private void init() {
		
		jsonDataUtils = new JSONDataUtils();
		// The message is only queued, so the handler runs after init returns, after nowTheme has
		// been read below, and the tabs get the right theme.
		handler.sendEmptyMessage(HandlerUtils.HANDLER_LOADFINISH);

		sp = fragmentActivity.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		nowTheme = sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
		
	}

	/**
	 * 初始化HorizontalScrollView的相关
	 */
	private void initHorizontalScrollView() {

		// Clears any earlier tabs so a rebuild does not stack a second row.
		scrollViewContent.removeAllViews();
		int count = contentTypeList.size();
		screenWidth = BaseUtils.getWindowsWidth(fragmentActivity);// 获取手机屏幕宽度
		// Integer division, e.g. 1080 px gives 270 px, so the four built-in categories fill the
		// screen width exactly.
		itemWidth = screenWidth / 4;// 一个Item宽度为屏幕的四分之一

		columnHorizontalScrollView.setParam(fragmentActivity, screenWidth,
				scrollViewContent, shade_left, shade_right, columns);
		
		for (int i = 0; i < count; i++) {

			LayoutParams layparams = new LayoutParams(itemWidth,
					LayoutParams.MATCH_PARENT);

			LinearLayout columnLayout = new LinearLayout(fragmentActivity);
			columnLayout.setGravity(Gravity.CENTER);
			
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			TextView columnTextView = new TextView(fragmentActivity);
			if(nowTheme == R.style.normalTheme){
				columnTextView.setBackgroundResource(R.drawable.column_border_style);
			}else{
				columnTextView.setBackgroundResource(R.drawable.column_border_style_night);
			}
			
			columnTextView.setTextAppearance(fragmentActivity,
					R.style.top_column_title);
			columnTextView.setGravity(Gravity.CENTER);
			// The view id is the category index.
			columnTextView.setId(i);
			columnTextView.setText(contentTypeList.get(i).getCatename());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.drawable.top_column_selector));

			// Only the tab at columnSelectIndex (0 unless a page was selected earlier) starts
			// selected and framed.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				if(nowTheme == R.style.normalTheme){
					columnLayout.setBackgroundResource(R.drawable.columnlayout_border_style);
				}else{
					columnLayout.setBackgroundResource(R.drawable.columnlayout_border_style_night);
				}
				viewPager.setCurrentItem(i);
			}
			columnLayout.addView(columnTextView, params);
			// Inserting at index i keeps child order equal to category order, which the click
			// listener and selectTab rely on.
			scrollViewContent.addView(columnLayout, i, layparams);

			columnLayout.setOnClickListener(new OnClickListener() {// 栏目点击事件
						@Override
						public void onClick(View v) {
							// Walks all tabs: the clicked layout gets the frame and moves the
							// pager to its own index, and every other tab loses its frame. If that
							// changes the page, pageListener runs selectTab, which also updates
							// the text selection.
							for (int i = 0; i < scrollViewContent
									.getChildCount(); i++) {

								View localView = scrollViewContent
										.getChildAt(i);
								if (localView != v) {
									localView.setSelected(false);
									localView.setBackgroundResource(0);// 取消上一个栏目的框
								} else {
									localView.setSelected(true);// 设置选中栏目
									localView.setBackgroundResource(nowTheme == R.style.normalTheme ? R.drawable.columnlayout_border_style
											: R.drawable.columnlayout_border_style_night);// 设置下个栏目的框
									viewPager.setCurrentItem(i);
								}
							}
						}
					});
		}
		// Runs after the tab loop so both use the same contentTypeList and the page count matches
		// the tab count.
		initFragment();
	}

	/**
	 * 创建 Fragment
	 */
	private void initFragment() {
		int count = contentTypeList.size();

		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			// ZhiboListFragment reads these argument keys; "cateid" picks the category it
			// requests.
			data.putString("catename", contentTypeList.get(i).getCatename());
			data.putString("cateid", contentTypeList.get(i).getId());
			ZhiboListFragment cf = new ZhiboListFragment();
			cf.setArguments(data);
			fragments.add(cf);
		}
		FragmentPageAdapter adapter = new FragmentPageAdapter(
				fragmentActivity.getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// Page swipes reach selectTab through this listener, keeping the tab row in step with the
		// pager.
		viewPager.setOnPageChangeListener(pageListener);
	}

	public OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int postion) {

		// Stored so a later initHorizontalScrollView starts with this tab highlighted.
		columnSelectIndex = postion;

		for (int i = 0; i < scrollViewContent.getChildCount(); i++) {
			View checkView = scrollViewContent.getChildAt(postion);
			int checkWidth = checkView.getMeasuredWidth();
			int checkLeft = checkView.getLeft();
			// Centres the chosen tab on screen. For example, with a 1080 px screen and 270 px
			// tabs, tab 2 has left 540, so scrollX = 135 + 540 - 540 = 135.
			int scrollX = checkWidth / 2 + checkLeft - screenWidth / 2;
			columnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}

		// 判断是否选中
		for (int j = 0; j < scrollViewContent.getChildCount(); j++) {
			// The casts depend on each child being a LinearLayout built above, with its TextView
			// at index 0.
			LinearLayout checkLayout = (LinearLayout) scrollViewContent
					.getChildAt(j);
			TextView checkTextView = (TextView) checkLayout.getChildAt(0);
			boolean ischeck;
			if (j == postion) {
				ischeck = true;
				if(nowTheme == R.style.normalTheme){
					checkLayout.setBackgroundResource(R.drawable.columnlayout_border_style);// 设置下个栏目的框
				}else{
					checkLayout.setBackgroundResource(R.drawable.columnlayout_border_style_night);
				}

			} else {
				ischeck = false;
				checkLayout.setBackgroundResource(0);// 取消上一个栏目的框
			}
			checkTextView.setSelected(ischeck);
		}
	}

	/**
	 * Created with the fragment, so it posts to the looper of the constructing thread; it only
	 * acts on HANDLER_LOADFINISH.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HandlerUtils.HANDLER_LOADFINISH:
				// A fixed list of four categories; each id becomes the cateid of one page, in this
				// order.
				contentTypeList = new ArrayList<ContentType>();
				ContentType zuire = new ContentType("1", "最  热");
				ContentType zuixin = new ContentType("2", "最  新");
				ContentType month = new ContentType("4", "月排行");
				ContentType week = new ContentType("5", "周排行");
				contentTypeList.add(zuire);
				contentTypeList.add(zuixin);
				contentTypeList.add(month);
				contentTypeList.add(week);
				initHorizontalScrollView();
				break;

			default:
				break;
			}
		}
	};

}
