/*
 * Shows one user's profile screen: a header with avatar, name and signature from the UserInfo
 * passed in the launching intent, and a paged XListView of that user's Zhibo entries. onCreate
 * applies the saved theme and injects views, then runs init, initHead and readData in that order,
 * because the header and the request need the BitmapUtils and preferences that init sets up.
 * Pull-to-refresh and load-more post a delayed task that sets isRefresh and page, requests data
 * and closes the list's header or footer. Results come back as a HANDLER_LOADFINISH message, and
 * its handler merges them into contentList and binds a new adapter.
 */
package net.talsario.cesuo.ui.personFirst;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.adapter.ZhiboListAdapter;
import net.talsario.cesuo.ui.view.circleimageview.CircularImage;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

/**
 * 注释：查看个人空间
 */
public class PersonFirstActivity extends Activity implements XListView.IXListViewListener{
	@ViewInject(R.id.person_first_listView) XListView person_first_listView;
	@ViewInject(R.id.progress_layout) LinearLayout progress_layout;//用于加载进度
	@ViewInject(R.id.person_lay)RelativeLayout person_lay;
	@ViewInject(R.id.userpic)CircularImage userpic;
	@ViewInject(R.id.username)TextView username;
	@ViewInject(R.id.userqianming)TextView userqianming;
	TextView progress_textview;
	Handler viewHandler=null;
	SharedPreferences sp=null;
	/**
	 * Page number sent with each request; reset to 1 on refresh and incremented on load-more.
	 */
	int page =1;
	int position=0;
	View headView=null;
	ProgressBar progress_bar;
	ZhiboListAdapter adapter;
	List<Zhibo> contentList;
	BitmapUtils bitmapUtil;
	JSONDataUtils jsonDataUtils;
	UserInfo user =null;
	/**
	 * Set before each request so the handler knows whether to replace the list and scroll to the
	 * top (true) or append and keep the position (false).
	 */
	boolean isRefresh=false;
	private int themeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be applied before setContentView so the inflated layout uses it;
		// normalTheme is the fallback when none was saved.
		sp=this.getSharedPreferences(Constants.SPNAME, Activity.MODE_PRIVATE);
		themeId=sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
		this.setTheme(themeId);
		setContentView(R.layout.person_first_layout);
		SysApplication.getInstance().addActivity(this);
		// Runs after setContentView so the annotated fields resolve against the inflated layout.
		ViewUtils.inject(this);
		// The intent must carry a UserInfo under "userinfo", because initHead and readData use it
		// without a null check.
		user =(UserInfo)this.getIntent().getSerializableExtra("userinfo");
		init();
		initHead();
		readData();
	}
	/**
	 * 函数：重新加载List
	 */
	@Override
	public void onRefresh() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh=true;
				page=1;
				readData();
				// Closing the header also stores the current time, so the value read on the next
				// line is that new timestamp.
				reloadListView(1);
				String time=sp.getString(Constants.SP_KEY_PREREFRESHTIME_PERSONFIRST, "刚刚");
				person_first_listView.setRefreshTime(time);
			}
		}, 1000);
	}

	/**
	 * 函数：加载更多Item
	 */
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
				person_first_listView.stopRefresh();
			    SharedPreferences.Editor editor=sp.edit();
			    String now=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			    editor.putString(Constants.SP_KEY_PREREFRESHTIME_PERSONFIRST, now);
			    editor.commit();
			    if(adapter!=null)
			    	adapter.notifyDataSetInvalidated();
				break;
			case 2://加载更多		
				person_first_listView.stopLoadMore();
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
	}
	/**
	 * 初始化界面及按钮
	 */
	private void init(){
		int disHeight=BaseUtils.getWindowsHeight(this);
		// The header takes a quarter of the window height, e.g. 1920 px gives 480 px; integer
		// division drops any remainder.
		int height=disHeight/4*1;
		LinearLayout.LayoutParams  params=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		person_lay.setLayoutParams(params);
		contentList=new ArrayList<Zhibo>();
		//获取上次刷新时间并显示于listview的刷新头中
		String time=sp.getString(Constants.SP_KEY_PREREFRESHTIME_PERSONFIRST, "刚刚");
		person_first_listView.setRefreshTime(time);
		person_first_listView.setXListViewListener(PersonFirstActivity.this);
		bitmapUtil = new BitmapUtils(this, Constants.APPCACHEPATH);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.user);
		viewHandler=new Handler();
		progress_textview =(TextView)progress_layout.findViewById(R.id.progress_textview);
		progress_bar=(ProgressBar)progress_layout.findViewById(R.id.progress_bar);
	}
	private void initHead(){
		bitmapUtil.display(userpic, user.getThumb());
		username.setText(user.getUsername());
		userqianming.setText(user.getSignature());
	}
	/**
	 * 函数：根据页码加载网络数据
	 */
	private void readData(){
		jsonDataUtils=new JSONDataUtils();
		// The reply goes to handler and is tagged with the current page and the page-size
		// constant.
		jsonDataUtils.readPersonFirstList(URLUtils.getURLByURLNum(URLUtils.GETPERSONFIRSTNUM),
				page, Constants.PERSONFIRSTPAGESIZE, user.getUid()+"",handler);
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case HandlerUtils.HANDLER_LOADFINISH:
					List<Zhibo> zlst=(List<Zhibo>)msg.obj;
				    if(zlst!=null&&zlst.size()>0){
				    	progress_layout.setVisibility(View.GONE);
				    	// Appends only on load-more when the new batch's first id differs from the
				    	// first one shown. On refresh, on an empty list, or when the batch starts
				    	// with the same id, the batch replaces the list.
				    	if(!isRefresh&&contentList.size()>0&&!contentList.get(0).getId().equals(zlst.get(0).getId())){
				    		contentList.addAll(zlst);
				    	}else{
				    		contentList=zlst;
				    	}
				    	if(contentList.size()==0){
				    		contentList.addAll(zlst);
				    	}
				    }else{//没有新的数据了
				    	// A null or empty result keeps the progress layout visible and swaps its
				    	// spinner for the no-data text.
				    	progress_bar.setVisibility(View.GONE);
				    	progress_textview.setText(R.string.no_data);
				    }
				    //图片
				    BaseUtils.Rect imagRect=BaseUtils.calculateRectByImg(PersonFirstActivity.this,
				    		R.drawable.d2, 0.25F);
				    //头像
				    BaseUtils.Rect userpicRect=BaseUtils.calculateRectByImg(PersonFirstActivity.this,
				    		R.drawable.d11, 0.15F);
				    // A new adapter is built on every reply, so the list always binds to the
				    // current contentList reference, which may have just been replaced.
				    adapter=new ZhiboListAdapter(PersonFirstActivity.this, contentList, bitmapUtil,
							imagRect,userpicRect,false);
				    person_first_listView.setAdapter(adapter);
				    // A short page marks the end: with a page size of 10, a reply of 7 items turns
				    // load-more off, while 10 keeps it on.
				    if(zlst==null||zlst.size()<Constants.PERSONFIRSTPAGESIZE){
				    	person_first_listView.setPullLoadEnable(false);
				    }else{
				    	person_first_listView.setPullLoadEnable(true);
				    }
				    if(isRefresh){
					    person_first_listView.setSelection(0);
				    }else{
				    	// Selects where the new batch starts: with 20 items after appending 10,
				    	// index 10.
				    	person_first_listView.setSelection(contentList.size()-(zlst!=null?zlst.size():0));
				    }
				    person_first_listView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};
	@OnClick({R.id.backbtn_lay})
	public void onclick(View view){
		switch(view.getId()){
			case R.id.backbtn_lay:
				this.finish();
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);	
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
