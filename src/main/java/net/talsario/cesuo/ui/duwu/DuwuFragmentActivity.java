/*
 * Main screen activity. onCreate turns on the sliding menu and sets the top bar, installs a
 * DuwuListFragment as the first fragment, and registers with SysApplication. It then shows an
 * update dialog if the launching Intent carries an UpdateInfo. The back key first closes an open
 * menu. Otherwise a second press within two seconds saves message state and exits the application.
 * onResume recreates the activity after a theme change.
 */
package net.talsario.cesuo.ui.duwu;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.model.UpdateInfo;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;
import net.talsario.cesuo.util.DownloadUpdateManager;

/**
 * 首页Activity
 * 
 */
public class DuwuFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSlidingMenu(true);
		
		super.setTop(R.drawable.sidebtn_selector, SIDEBTNTYPE_SIDEMENU, null, R.string.duwu, R.drawable.threepoint_selector, RIGHTTYPE_THREEPOINT);
		super.setFirstFragment(new DuwuListFragment());
		SysApplication.getInstance().addActivity(this);
		// 显示更新信息
		showUpdateInfo();
	}
	
	/**
	 * 退出程序
	 */
	private long exitTime;
	/**
	 * exitTime starts at 0, so the first back press always shows the toast. For example, pressing
	 * at t and again at t+1500 ms exits, while pressing again at t+2500 ms shows the toast again
	 * and restarts the window.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(slidingMenu.isMenuShowing()){
				slidingMenu.showContent();				
			}else{
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "再按一次退出最佳厕所读物",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					// Writes the global unread-message flag and the previous message count to
					// preferences before exit, so they carry over to the next launch.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(Constants.SP_KEY_HAVENOREADMESSAGE,
							Constants.HAVENOREADMESSAGE);
					editor.putInt(Constants.SP_KEY_PREMESSAGENUM,
							Constants.PREMESSAGENUM);
					editor.commit();
					SysApplication.getInstance().exit();			
				}
			}
			// The back key is consumed in every branch, so the default back handling never
			// finishes the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before restarting, so the new instance does not restart itself
		// again. The new instance is created so it picks up the changed theme.
		if (Constants.HAVECHANGETHEME) {
			Constants.HAVECHANGETHEME = false;
			Intent intent = new Intent(this, DuwuFragmentActivity.class);
			startActivity(intent);
			finish();
		}

	}
	
	/**
	 * 显示版本更新信息
	 */
	UpdateInfo uc = null;
	Dialog update_dialog = null;
	View update_dialog_view = null;
	private void showUpdateInfo(){
		try {
			// Returns null when the extra is absent, and then no dialog is shown. Any exception
			// while building the dialog is printed and swallowed, so onCreate still completes.
			uc = (UpdateInfo)this.getIntent().getSerializableExtra("updateinfo");
			if (uc != null) {
				update_dialog = new Dialog(this, R.style.loginDialog);
				update_dialog.getWindow().setWindowAnimations(
						R.style.popAnimation);
				update_dialog_view = LayoutInflater.from(this).inflate(
						R.layout.show_updata_dialog, null);
				// 取消
				Button cancel_btn = (Button) update_dialog_view
						.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						update_dialog.dismiss();
					}
				});
				// 确定
				Button confirm_btn = (Button) update_dialog_view
						.findViewById(R.id.confirm_btn);
				confirm_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming starts the APK download for uc and then closes the dialog;
						// cancelling only closes it.
						DownloadUpdateManager dum = new DownloadUpdateManager(
								DuwuFragmentActivity.this, uc);
						dum.downUpdateApk();
						update_dialog.dismiss();
					}
				});
				// 更新信息
				TextView message = (TextView) update_dialog_view
						.findViewById(R.id.message);
				message.setText(uc.getInfo());
				
				update_dialog.setContentView(update_dialog_view);
				update_dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
