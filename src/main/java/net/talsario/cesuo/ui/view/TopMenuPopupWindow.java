/*
 * Shows a dropdown menu half the screen wide whose items open other screens, with one item gated
 * behind a login dialog. xUtils injection sends the five item clicks to menuItemClick, which
 * rereads the stored user on each click. For the zaizhui item with no stored user, a message to
 * the Handler shows the login dialog. Its buttons start a platform login through
 * OtherPlatformUtils and record the choice in plaform. When the profile message arrives, the
 * Handler posts it with the device id to the matching server login call, and a
 * HANDLER_LOGINSUCCESS message then stores the user and closes the dialog.
 */
package net.talsario.cesuo.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.OtherPlaformUserInfo;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.fabu.FabuActivity;
import net.talsario.cesuo.ui.set.SetFragmentActivity;
import net.talsario.cesuo.ui.set.SetOtherActivity;
import net.talsario.cesuo.ui.zaizhui.ZaizhuiFragmentActivity;
import net.talsario.cesuo.ui.zhibo.ZhiboFragmentActivity;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.OtherPlatformUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;

public class TopMenuPopupWindow extends PopupWindow{
	
	private View menuView; 
	Activity activity;
	UserOperUtils userutil = null;
	UserInfo user =null;
	OtherPlatformUtils oputils = null;
	/**
	 * Set by ClickListener when a login button is tapped. The profile branch of handleMessage
	 * reads it to pick the server login call.
	 */
	String plaform = null;

	JSONDataUtils jsonDataUtils = null;
	
	// 登录Dialog
	Dialog myDialog;		
	View viewDlg;		
	
	ImageView qq_login;
	ImageView sina_login;
	
	TextView yonghu_xieyi;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this window, so
	 * handleMessage's dialog and field changes run there.
	 */
	private Handler handler = new Handler(){

		//处理信息
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){					
				case HandlerUtils.HANDLER_NOLOGIN:	//显示登录对话框					
					myDialog.setContentView(viewDlg);
					myDialog.show();
					break;		
				case HandlerUtils.HANDLER_LOGINSUCCESS:
					myDialog.dismiss();						
					UserInfo uinfo = (UserInfo) msg.obj;
					// The returned user goes to doUser, then user is reread through userAuth so
					// the field matches what was stored.
					userutil.doUser(uinfo,1);
					user = userutil.userAuth();
					break;
													
				case HandlerUtils.HANDLER_OTHERPLAFROMSUCCESS:
					OtherPlaformUserInfo info = (OtherPlaformUserInfo) msg.obj;
					// If plaform matches neither name, neither branch runs and the profile is
					// dropped.
					if(plaform.equals(QQ.NAME)){	//如果是QQ登录
						jsonDataUtils.callQQLogin(URLUtils.getURLByURLNum(URLUtils.QQLOGINNUM), info.getUserid(), info.getUsericon(), info.getUsername(), BaseUtils.getDeviceID(activity),handler);
						
					}else if(plaform.equals(SinaWeibo.NAME)){	//如果是新浪登录
						jsonDataUtils.callSinaLogin(URLUtils.getURLByURLNum(URLUtils.SINALOGINNUM), info.getUserid(), info.getUsericon(), info.getUsername(), BaseUtils.getDeviceID(activity),handler);		
					}
					break;							
			}
		}		
	};
	

	
	/**
	 * 构造方法
	 * @param act
	 * @param itemsOnClick 菜单项事件
	 */
	public TopMenuPopupWindow(Activity act, OnClickListener itemsOnClick) {
		activity = act;
		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		menuView = inflater.inflate(R.layout.pop_menu_layout, null);
		// Binds the @OnClick method below to the five item views, so it must come after inflation.
		ViewUtils.inject(this,menuView);
		
		// 设置pop布局
		setContentView(menuView);
		// 设置窗口的宽高
		this.setWidth(BaseUtils.getWindowsWidth(activity)/2);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置pop获取焦点
		this.setFocusable(true);
		
		
		//设置pop的响应点击事件
		menuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release outside the pop_layout bounds closes the menu. With top 0, height 300,
				// left 0 and width 200, a release at (250, 100) fails x > maxx and dismisses.
				int top = menuView.findViewById(R.id.pop_layout).getTop();
				int height = menuView.findViewById(R.id.pop_layout).getHeight();
				int minx = menuView.findViewById(R.id.pop_layout).getLeft();
				int maxx = menuView.findViewById(R.id.pop_layout).getWidth();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > height  || x < minx || x > maxx) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		//设置菜单按键的响应
		menuView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if(keyCode == KeyEvent.KEYCODE_BACK ){
					dismiss();
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_MENU){
					// The menu key is consumed only while the popup is showing; otherwise it falls
					// through.
					if(isShowing()){
						dismiss();
						return true;
					}
				}
				
				return false;
			}
			
		});
		
		userutil = new UserOperUtils(activity);	// 初始化使用用户的方法
		
		//初始化登录对话框
		viewDlg = LayoutInflater.from(activity).inflate(R.layout.pop_login_dialog_layout,null);
		// The login dialog is built once and reused. Its content is set only when the no-login
		// message is handled.
		myDialog = new Dialog(activity,R.style.loginDialog);	//以自定义View显示Dialog
		myDialog.getWindow().setWindowAnimations(R.style.popAnimation);
		qq_login = (ImageView) viewDlg.findViewById(R.id.qq_login);
		sina_login = (ImageView) viewDlg.findViewById(R.id.sina_login);
		yonghu_xieyi = (TextView) viewDlg.findViewById(R.id.yonghu_xieyi);
		
		yonghu_xieyi.setOnClickListener(new ClickListener());	// 查看用户协议
		qq_login.setOnClickListener(new ClickListener());	// 初始化qq登陆点击
		sina_login.setOnClickListener(new ClickListener());	// 初始化新浪登陆点击
		jsonDataUtils = new JSONDataUtils();
		oputils = new OtherPlatformUtils(activity,handler);
		
	}
	
	@OnClick({R.id.fabu_lay,R.id.duwu_lay,R.id.zhibo_lay,R.id.zaizhui_lay,R.id.shezhi_lay})
	public void menuItemClick(View v){
		dismiss();
		user = userutil.userAuth();
		
		Intent in = null;
		switch(v.getId()){
			case R.id.fabu_lay:
				in = new Intent(activity,FabuActivity.class);
				if(user != null){
					in.putExtra("user", user);
				}
				activity.startActivity(in);
				break;
			case R.id.duwu_lay:
				if(activity.getClass().equals(DuwuFragmentActivity.class)){
					dismiss();
				}else{				
					in = new Intent(activity,DuwuFragmentActivity.class);
					activity.startActivity(in);
				}
				break;
			case R.id.zhibo_lay:
				if(activity.getClass().equals(ZhiboFragmentActivity.class)){
					dismiss();
				}else{					
					in = new Intent(activity,ZhiboFragmentActivity.class);				
					activity.startActivity(in);
				}
				break;
			case R.id.zaizhui_lay:
				if(!activity.getClass().equals(ZaizhuiFragmentActivity.class)){					
					// 用户登录信息
					if(user == null ){
						handler.sendEmptyMessage(HandlerUtils.HANDLER_NOLOGIN);	//显示登录对话框
					}else{
						in = new Intent(activity,ZaizhuiFragmentActivity.class);
						in.putExtra("user", user);
						activity.startActivity(in);
					}
				}else{
					dismiss();
				}
				break;
			case R.id.shezhi_lay:
				Intent shezhi = new Intent(activity,SetFragmentActivity.class);
				activity.startActivity(shezhi);
				break;
		}
	}
	
	/**
	 * One listener class serves all three dialog views and tells them apart by id. The login
	 * buttons start a platform login. The agreement text opens SetOtherActivity with a title and a
	 * page address.
	 */
	private class ClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.qq_login:									
					oputils.callOtherLogin(QQ.NAME);					
					plaform = QQ.NAME;
					break;
				case R.id.sina_login:									
					oputils.callOtherLogin(SinaWeibo.NAME);					
					plaform = SinaWeibo.NAME;
					break;
				case R.id.yonghu_xieyi:									
					Intent web = new Intent(activity,SetOtherActivity.class);
					web.putExtra("title", "用户隐私保护协议");
					web.putExtra("loadurl", "http://www.app-portal.example/home/agreement/isapp/");
					activity.startActivity(web);
					break;
			}
		}
		
	}
	
}
