/*
 * Shows the index layout, then after a two-second delay issues an update check and a config
 * request, both replying to one Handler. A HANDLER_OPERSUCCESS reply carries an UpdateInfo; when
 * BaseUtils.checkVersion returns true it is attached as the "updateinfo" extra before
 * DuwuFragmentActivity starts and this activity finishes. A HANDLER_OPERFAILD reply starts the
 * same screen without it, and a HANDLER_LOADFINISH reply only stores its List in
 * Constants.SORECONFIG.
 */
package net.talsario.cesuo.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.model.UpdateInfo;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

public class IndexActivity extends  InstrumentedActivity
{	
	private Context context;
	Handler posthandler = null;
	JSONDataUtils jsonDataUtils = null;
	/**
	 * Built at field initialization, so it binds to the constructing thread's Looper and
	 * handleMessage runs there; the two replies differ only by msg.what.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, DuwuFragmentActivity.class);
			
			switch (msg.what)
			{
				//更新
				case HandlerUtils.HANDLER_OPERSUCCESS:
					UpdateInfo uc = (UpdateInfo)msg.obj;
					boolean hasupdated = BaseUtils.checkVersion(context,uc);
					if(hasupdated){
						intent.putExtra("updateinfo",uc);					
					}
					startActivity(intent);
					finish();
					break;
				//等级
				case HandlerUtils.HANDLER_LOADFINISH:
					// No startActivity here, so this reply alone never leaves the start screen.
					Constants.SORECONFIG =(List)msg.obj;
					break;
				// request failed: continue to the main screen
				case HandlerUtils.HANDLER_OPERFAILD:
					startActivity(intent);
					finish();
					break;
			}
		}

	};	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		JPushInterface.init(getApplicationContext());
		setContentView(R.layout.index_layout);
	    SysApplication.getInstance().addActivity(this);        	    
	    jsonDataUtils = new JSONDataUtils();
	    context = this;
		posthandler = new Handler();
		// Requests wait 2000 ms, keeping the index layout on screen; context and jsonDataUtils are
		// set above first because the Runnable and the handler use them.
		posthandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				jsonDataUtils.checkUpdate(URLUtils.getURLByURLNum(URLUtils.CHECKUPDATENUM),handler);
				jsonDataUtils.getSorceConfig(URLUtils.getURLByURLNum(URLUtils.GETSORCECONFIGNUM),handler);
			}
		}, 2000L);
	}
	
	protected void onPause() {    
	    super.onPause();
	    StatService.onPause(this);
	}
	
	protected void onResume() {    
	    super.onResume();
	    StatService.onResume(this);
	}
}
