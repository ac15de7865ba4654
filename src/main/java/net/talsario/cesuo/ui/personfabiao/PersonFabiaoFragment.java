/*
 * Lists one user's Zhibo entries under a profile header, with an empty-state prompt and a running
 * count. init reads the UserInfo from the activity's "user" extra, builds the header, checks the
 * logged-in user to decide whether the viewer is the owner, and sends the first request. Refresh
 * and load-more post a delayed task that sets page and isRefresh, requests a page of 10, and
 * closes the list's header or footer. The reply reaches handler, which merges the results into
 * contentList, switches the empty state, binds an adapter that carries showtype, and shows a tip
 * on failure.
 */
package net.talsario.cesuo.ui.personfabiao;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.adapter.PersonFabiaoListAdapter;
import net.talsario.cesuo.ui.fabu.FabuActivity;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.ui.view.circleimageview.CircularImage;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.ui.zhibo.ZhiboFragmentActivity;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;

/**
 * 注释：查看个人直播列表Fragment
 */
public class PersonFabiaoFragment extends Fragment implements XListView.IXListViewListener{
	@ViewInject(R.id.myfabiao_listView) XListView myfabiao_listView;
	@ViewInject(R.id.progress_layout) LinearLayout progress_layout;//用于加载进度
	@ViewInject(R.id.progress_textview)TextView progress_textview;
	@ViewInject(R.id.progress_bar)ProgressBar progress_bar;
	Handler viewHandler=null;
	SharedPreferences sp=null;
	BitmapUtils bitmapUtil;
	FragmentActivity activity;
	int page =1;
	int position=0;
	PersonFabiaoListAdapter adapter;
	List<Zhibo> contentList;
	JSONDataUtils jsonDataUtils;
	boolean isRefresh=false;
	UserOperUtils uou=null;
	UserInfo nowuser=null;
	UserInfo user=null;
	LinearLayout backbtn_lay;
	CircularImage userpic;
	TextView username;
	TextView userqianming;
	RelativeLayout person_lay;
	TextView personfirst_count;
	LinearLayout nozhibo_lay;
	TextView nozhibo;
	
	private TipsToast tipsToast;
	@Override
	public void onAttach(Activity activity) {
		// Stored for init and the handler, which use it for the intent, preferences, inflation and
		// starting activities; it is set before onCreateView runs.
		this.activity=(FragmentActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	/**
	 * 1 when the logged-in user owns this list, 2 otherwise; init recomputes it and it is passed
	 * to the adapter.
	 */
	int showtype = 2;//2代表查看别人直播
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.myfabiao_fragment_layout_new, null);
		// Injects the annotated fields from the inflated view; init needs them, so it runs
		// afterwards.
		ViewUtils.inject(this, view);
		viewHandler=new Handler();
		contentList=new ArrayList<Zhibo>();
		init();
		return view;
	}
	private void init(){
		bitmapUtil=new BitmapUtils(activity, Constants.APPCACHEPATH);
		// Requires the launching intent to carry a UserInfo under "user".
		user=(UserInfo) activity.getIntent().getExtras().getSerializable("user");
		if(user.getUserId()==0){
			// The owner check, the empty-state branch and the request all use getUserId, so this
			// keeps them working when only uid is filled.
			user.setUserId(user.getUid());//当userid为0时，把uid赋值给userid
		};
		View headView=LayoutInflater.from(activity).inflate(R.layout.person_list_head_layout, null);
		// The header is added here, before the handler sets any adapter.
		myfabiao_listView.addHeaderView(headView);
		backbtn_lay=(LinearLayout) headView.findViewById(R.id.backbtn_lay);
		userpic=(CircularImage) headView.findViewById(R.id.userpic);
		username=(TextView) headView.findViewById(R.id.username);
		userqianming=(TextView) headView.findViewById(R.id.userqianming);
		person_lay=(RelativeLayout) headView.findViewById(R.id.person_lay);
		personfirst_count=(TextView) headView.findViewById(R.id.personfirst_count);
		nozhibo_lay=(LinearLayout) headView.findViewById(R.id.nozhibo_lay);
		nozhibo=(TextView) headView.findViewById(R.id.nozhibo);
		
		int disHeight=BaseUtils.getWindowsHeight(activity);//获取窗口高度
		// The header block gets a quarter of the window height, e.g. 1280 px gives 320 px.
		int height=disHeight/4*1;
		LinearLayout.LayoutParams  params=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		person_lay.setLayoutParams(params);
		
		bitmapUtil.display(userpic, user.getThumb());
		username.setText(user.getUsername());
		userqianming.setText(user.getSignature());
		
		backbtn_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		uou=new UserOperUtils(this.activity);
		nowuser=uou.userAuth();
		// Compares user ids; with no logged-in user the viewer counts as a visitor.
		if(nowuser!=null&&nowuser.getUserId()==user.getUserId()){
			showtype=1;
		}else{
			showtype=2;
		}
		sp=activity.getSharedPreferences(Constants.SPNAME, Activity.MODE_PRIVATE);
		String time=sp.getString(Constants.SP_KEY_PREREFRESHTIME_MYFABIAO, "刚刚");
		myfabiao_listView.setRefreshTime(time);
		myfabiao_listView.setXListViewListener(this);
		readData();
	}
	private void readData(){
		jsonDataUtils=new JSONDataUtils();
		jsonDataUtils.readMyFabuList(URLUtils.getURLByURLNum(URLUtils.GETONLINELISTNUM),
				page, 10,user.getUserId()+"", handler);
	}
	@Override
	public void onRefresh() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh=true;
				page=1;
				readData();
				// Stores the current time before the next line reads it back, so the label shows
				// this refresh's time.
				reloadListView(1);
			    String time=sp.getString(Constants.SP_KEY_PREREFRESHTIME_MYFABIAO, "刚刚");
				myfabiao_listView.setRefreshTime(time);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh=false;
				page++;
				readData();
				reloadListView(2);
			}
		}, 1000);
	}
	/**
	 * 函数：刷新完成或加载更多后，操作listview，包括初始化数据，隐藏控件等操作
	 */
	private void reloadListView(int mode){
		switch (mode) {
			case 1://刷新
				myfabiao_listView.stopRefresh();
			    SharedPreferences.Editor editor=sp.edit();
			    String now=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			    editor.putString(Constants.SP_KEY_PREREFRESHTIME_MYFABIAO, now);
			    editor.commit();
			    if(adapter!=null)
			    	adapter.notifyDataSetInvalidated();
				break;
			case 2://加载更多		
				myfabiao_listView.stopLoadMore();
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
	private Handler handler =new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case HandlerUtils.HANDLER_LOADFINISH://加载成功
					List<Zhibo> clst=(List<Zhibo>)msg.obj;
				    // Hidden on every successful reply, even an empty one; in that case the
				    // header's empty state takes its place.
				    progress_layout.setVisibility(View.GONE);
				    if(clst!=null&&clst.size()>0){
				    	// A load-more batch whose first id differs from the first id shown is
				    	// appended, and any other non-empty reply replaces the list. A null or
				    	// empty reply leaves contentList unchanged.
				    	if(!isRefresh&&contentList.size()>0&&!contentList.get(0).getId().equals(clst.get(0).getId())){
				    		contentList.addAll(clst);
				    	}else{
				    		contentList=clst;
				    	}
				    	if(contentList.size()==0){
				    		contentList.addAll(clst);
				    	};
				    }
				    // For the owner the prompt opens FabuActivity with the logged-in user; for a
				    // visitor it opens ZhiboFragmentActivity. The listener is attached again on
				    // each empty reply.
				    if(contentList.size()==0){
				    	personfirst_count.setVisibility(View.GONE);
				    	nozhibo_lay.setVisibility(View.VISIBLE);
				    	if(nowuser!=null&&nowuser.getUserId()==user.getUserId()){
				    		nozhibo.setText("您还没有发布过直播哦~");
				    		nozhibo_lay.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent fabu=new Intent(activity,FabuActivity.class);
									fabu.putExtra("user", nowuser);
									activity.startActivity(fabu);
								}
							});
				    	}else{
				    		nozhibo.setText("该用户暂时没有发布过直播~");
				    		nozhibo_lay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent zhibo=new Intent(activity,ZhiboFragmentActivity.class);
									activity.startActivity(zhibo);
								}
							});
				    	}
				    }else{
				    	personfirst_count.setVisibility(View.VISIBLE);
				    	nozhibo_lay.setVisibility(View.GONE);
				    }
				    adapter=new PersonFabiaoListAdapter(activity, contentList,showtype);
				    myfabiao_listView.setAdapter(adapter);
				    // Counts the items loaded so far, not a server total: two full pages give
				    // 共20篇直播.
				    personfirst_count.setText("共"+contentList.size()+"篇直播");
				    // Fewer than 10 items turns load-more off. Exactly 10 leaves it on, and if the
				    // next page comes back empty that reply turns it off.
				    if(clst==null||clst.size()<10){
				    	myfabiao_listView.setPullLoadEnable(false);
				    }else{
				    	myfabiao_listView.setPullLoadEnable(true);
				    }
				    if(isRefresh){
				    	myfabiao_listView.setSelection(0);
				    }else{
				    	// Keeps the view at the first newly appended item, e.g. 20 items after
				    	// adding 10 selects index 10.
				    	myfabiao_listView.setSelection(contentList.size()-(clst!=null?clst.size():0));
				    }
				    myfabiao_listView.setVisibility(View.VISIBLE);
					break;
				// A load failure and a network error show the same network-error tip, and the list
				// is left unchanged.
				case HandlerUtils.HANDLER_LOADFAILD:
					showTips(R.drawable.tips_error,activity.getResources().getString(R.string.neterror));
					break;
				case HandlerUtils.HANDLER_NETERROR:
					showTips(R.drawable.tips_error,activity.getResources().getString(R.string.neterror));
					break;
				default:
					break;
			}
		}
	};
	@OnScroll({R.id.myfabiao_listView})
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	@OnScrollStateChanged({R.id.myfabiao_listView})
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			System.out.println("=============position==="+position);
		}
	}
	/**
	 * Reuses one TipsToast, created on first use and cancelled before the next show only below
	 * Android 4.0. Its icon and text are updated after show is called.
	 */
	private void showTips(int iconResId, String msg){
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(activity, msg, Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		tipsToast.setIcon(iconResId);
		tipsToast.setText(msg);
	}
}
