/*
 * Shows a paged list of Zaizhui items for the user passed in the host activity's intent, loaded
 * from one endpoint or, when the "fromcanyu" extra is true, from another. onCreateView injects the
 * views, sets up the header and listener in init, then calls readData, whose result comes back to
 * the handler as a message. Refresh and load more each wait one second, set isRefresh and page,
 * call readData and stop the list's indicator. The handler then merges or replaces contentList,
 * rebuilds the adapter and updates the count header, so isRefresh and page are the state shared
 * between a request and its result.
 */
package net.talsario.cesuo.ui.zaizhui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.model.Zaizhui;
import net.talsario.cesuo.ui.adapter.ZaizuiListAdapter;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

/**
 * 在追列表
 */
public class ZaizhuiListFragment extends Fragment implements XListView.IXListViewListener{
	
	//带下拉刷新与加载更多功能的ListView
	@ViewInject(R.id.content_listView) XListView content_listView;
	/**
	 * Progress views are visible until the first result; the layout is hidden once items arrive.
	 */
	@ViewInject(R.id.progress_bar)  ProgressBar progress_bar;
	@ViewInject(R.id.progress_layout)  LinearLayout progress_layout;
	@ViewInject(R.id.progress_textview)  TextView progress_textview;
	
	private TipsToast tipsToast;
	
	SharedPreferences sp = null;
	UserInfo user = null;
	
	/**
	 * Page number sent with each request: it starts at 1, returns to 1 on refresh and goes up by
	 * one on each load more.
	 */
	int page = 1;
	int position = 0;
	boolean isRefresh = false;
	
	Handler viewHandler = null;
	
	FragmentActivity activity = null;
	List<Zaizhui> contentList;
	ZaizuiListAdapter adapter;
	BitmapUtils bitmapUtil;
	JSONDataUtils jsonDataUtils;
	//是否从参与进来的
	boolean fromcanyu = false;
	
	/**
	 * Count label inside the list header, rewritten after every successful load.
	 */
	TextView zaizui_count = null;
	
	@Override
	public void onAttach(Activity activity) {
		// Kept for init, readData and the handler; the host must be a FragmentActivity or this
		// cast throws.
		this.activity = (FragmentActivity)activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_layout, null);	
		ViewUtils.inject(this, view);	
		viewHandler = new Handler();	
		contentList = new ArrayList<Zaizhui>();	
		init();
		readData();	
		return view;
	}
	
	private void init(){
		
		fromcanyu = activity.getIntent().getBooleanExtra("fromcanyu", false);
		
		user = (UserInfo) activity.getIntent().getSerializableExtra("user");
		contentList = new ArrayList<Zaizhui>();
		sp = activity.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		// The last saved refresh time is shown under the pull header, with "刚刚" used when none has
		// been saved.
		String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_DUWU, "刚刚");
		View view = LayoutInflater.from(activity).inflate(R.layout.zaizuilist_head_view, null);
		zaizui_count = (TextView) view.findViewById(R.id.zaizui_count);
		// The header is added here, before the handler first calls setAdapter, because older
		// ListView versions reject addHeaderView once an adapter is set.
		content_listView.addHeaderView(view);
		content_listView.setRefreshTime(time);
		content_listView.setXListViewListener(this);
		
		bitmapUtil = new BitmapUtils(activity, Constants.APPCACHEPATH);
	}
		
	private void readData(){
		jsonDataUtils = new JSONDataUtils();
		// Requires the "user" extra; its id is sent as a string along with the page and page size,
		// and both requests report to handler.
		if(!fromcanyu)
			jsonDataUtils.readZaizhuiList(URLUtils.getURLByURLNum(URLUtils.GETZAIZHUINUM), page, Constants.ZAIZHUIPAGESIZE, user.getUserId()+"", handler);
		else
			jsonDataUtils.readFortogther(URLUtils.getURLByURLNum(URLUtils.GETFORTOGETHERNUM), page, Constants.CANYUPAGESIZE, user.getUserId()+"", handler);
	}
	
	@Override
	public void onRefresh() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				page = 1;
				readData();
				// The indicator is stopped right after the request is sent, not when its data
				// arrives.
				reloadListView(1);		
				//更新刷新时间
				String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_DUWU, "刚刚");
				content_listView.setRefreshTime(time);
			}
		}, 1000);
	}
	
	@Override
	public void onLoadMore() {	
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {	
				isRefresh = false;
				page++;
				readData();	
				reloadListView(2);				
			}
		}, 1000);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void reloadListView(int mode){
		switch (mode) {
		case 1:	
			content_listView.stopRefresh();
			SharedPreferences.Editor editor = sp.edit();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String now = format.format(new Date());
			editor.putString(Constants.SP_KEY_PREREFRESHTIME_DUWU, now);
			editor.commit();
			// adapter stays null until the first result arrives, so nothing is notified before
			// then.
			if(adapter != null)
				adapter.notifyDataSetInvalidated();
			break;
		case 2:
			content_listView.stopLoadMore();
			if(adapter != null)
				adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	} 
	
	/**
	 * Both scroll methods are bound to the list by the xUtils annotations when ViewUtils.inject
	 * runs in onCreateView.
	 */
	@OnScroll(R.id.content_listView)
	public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){}
	@OnScrollStateChanged(R.id.content_listView)
	public void onScrollStateChanged(AbsListView view,int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			System.out.println("=============position==="+position);
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {  
			case HandlerUtils.HANDLER_LOADFINISH:	
				
				@SuppressWarnings("unchecked")
				List<Zaizhui> clst = (List<Zaizhui>)msg.obj;	
				
				if(clst != null && clst.size() > 0){	
					
					// On load more with items already shown, each new item is appended only if its
					// id is not already present; for example, ids 1,2,3 plus received 3,4 gives
					// 1,2,3,4. On refresh, or when the list is empty, the received list replaces
					// contentList.
					if(!isRefresh && contentList.size() > 0){
						for(Zaizhui z : clst)// 只加入列表中还没有的
							if(checkContainsBetweenTwoList(contentList,Arrays.asList(z)))
								contentList.add(z);
					}else
						contentList = clst;							
					
					if(contentList.size() == 0)
						contentList.addAll(clst);
					
					progress_layout.setVisibility(View.GONE);
				}
				else{					
					// With no items, only the spinner is hidden and the text switches to a no-data
					// message; the adapter is still rebuilt below.
					progress_bar.setVisibility(View.GONE);
					progress_textview.setText(R.string.no_data);		
				}
				
				BaseUtils.Rect imagRect = BaseUtils.calculateRectByImg(activity,R.drawable.d2,0.21f);
				adapter = new ZaizuiListAdapter(ZaizhuiListFragment.this,activity, contentList, bitmapUtil,imagRect,user.getUserId()+"");
				content_listView.setAdapter(adapter);	
				// A page with fewer than 10 items is taken as the last one, so load more is turned
				// off; 10 or more keeps it on.
				if(clst == null || clst.size() < 10)
					content_listView.setPullLoadEnable(false);
				else
					content_listView.setPullLoadEnable(true);						
				// A refresh jumps to the top, while load more jumps to the first new row: 20 items
				// with 10 just received selects position 10.
				if(isRefresh)
					content_listView.setSelection(0);
				else
					content_listView.setSelection(contentList.size()-(clst != null ? clst.size() : 0));
				if(!fromcanyu)
					zaizui_count.setText("共"+contentList.size()+"篇在追");
				else
					zaizui_count.setText("共参与"+contentList.size()+"篇内容");
				
				content_listView.setVisibility(View.VISIBLE);
				break;
			
			case HandlerUtils.HANDLER_LOADFAILD:
				showTips(R.drawable.tips_error, activity.getResources().getString(R.string.neterror));
				break;
			case HandlerUtils.HANDLER_NETERROR:
				
				showTips(R.drawable.tips_error, activity.getResources().getString(R.string.neterror));
				break;
			}
		}
	};

    /**
     * Reuses one toast, created on the first call and cancelled before being shown again only
     * below Ice Cream Sandwich; icon and text are set on every call, so a reused toast shows the
     * latest message.
     */
    private void showTips(int iconResId, String msg) {
        if (tipsToast != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            } else {
                tipsToast.cancel();
            }
        } else {
        	tipsToast = TipsToast.makeText(this.activity, msg, Toast.LENGTH_SHORT);
        }

        tipsToast.show();
        tipsToast.setIcon(iconResId);
        tipsToast.setText(msg);
    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public boolean isFirstTime() {
		return isFirstTime;
	}

	public void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}

	private boolean isFirstTime = true;
	
	/**
	 * Returns true when no item in l1 shares an id with any item in l2, so true means the l2 items
	 * are new; ids are compared with equals.
	 */
	private boolean checkContainsBetweenTwoList(List<Zaizhui> l1,List<Zaizhui> l2){
		boolean flag = true;
		for(Zaizhui z1 : l1){
			for(Zaizhui z2 : l2){
				if(z1.getId().equals(z2.getId())){
					flag = false;
					break;
				}
			}
		}
		return flag;
	}
	
}
