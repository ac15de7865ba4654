/*
 * A settings screen fragment that shows a night-theme toggle, the image cache size and the app
 * version, and handles rows for feedback, update check, about, support and cache clearing.
 * Flipping the toggle saves the theme in SharedPreferences and restarts SetFragmentActivity so a
 * new instance is created. The update check sends a request whose reply reaches handler, which
 * either opens an update dialog or reports that the version is current. onCreateView injects the
 * views through xUtils before init reads or fills them.
 */
package net.talsario.cesuo.ui.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.DecimalFormat;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.UpdateInfo;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.DownloadUpdateManager;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

public class SetFragment extends Fragment{

    /**
     * Host activity, set in onAttach; it serves as the Context for preferences, intents, dialogs
     * and toasts, so it must be set before onCreateView.
     */
    FragmentActivity fragmentActivity;
    private SharedPreferences sp;
    /**
     * Filled by ViewUtils.inject in onCreateView; null before that.
     */
    @ViewInject(R.id.theme_swicher) ToggleButton theme_swicher;
    @ViewInject(R.id.cache_size) TextView cache_size;
    @ViewInject(R.id.version_name) TextView version_name;
    
    BitmapUtils bitmapUtils = null;
    
    JSONDataUtils jsonDataUtils = null;
    
    Dialog update_dialog = null;
    View update_dialog_view = null;
    
    @Override
    public void onAttach(Activity activity) {
        // The cast assumes a FragmentActivity host; any other Activity throws ClassCastException.
        fragmentActivity = (FragmentActivity)activity;
        super.onAttach(activity);
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.set_fragment_layout, null);
       // Must run before init, which reads the injected views; it also binds the @OnClick method.
       ViewUtils.inject(this, view);
       init();
       return view;
    }

    private void init() {
        sp = fragmentActivity.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        // Defaults to normalTheme when nothing is saved. A stored value that matches neither case
        // leaves the toggle in its inflated state.
        int themeId = sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
        switch (themeId) {
        case R.style.normalTheme:
            theme_swicher.setChecked(false);
            break;

        case R.style.nightTheme:
            theme_swicher.setChecked(true);
            break;
        }
        // Attached after the initial setChecked, so restoring the state does not trigger a
        // restart.
        theme_swicher.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){  //夜间模式
                    // commit writes synchronously, so the theme is stored before the restart. The
                    // global flag records that a change happened.
                    Editor ed = sp.edit();
                    ed.putInt(Constants.SP_KEY_APPTHEME, R.style.nightTheme);
                    ed.commit();
                    Constants.HAVECHANGETHEME = true;
                    // Starts a new SetFragmentActivity and finishes this one, so the screen is
                    // created again with the saved theme.
                    fragmentActivity.startActivity(new Intent(fragmentActivity, SetFragmentActivity.class));
                    fragmentActivity.finish();
                }else{
                    Editor ed = sp.edit();
                    ed.putInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
                    ed.commit();
                    Constants.HAVECHANGETHEME = true;
                    fragmentActivity.startActivity(new Intent(fragmentActivity, SetFragmentActivity.class));
                    fragmentActivity.finish();
                }
            }
        });
         bitmapUtils = new BitmapUtils(fragmentActivity,Constants.APPCACHEPATH);
        
        // Example: entries totalling 2,500,000 bytes show as 2.50M; an empty or missing folder
        // gives 0.00, shown as empty text.
        cache_size.setAlpha(0.5f);
        if (!getCacheSize().equals("0.00")){
            cache_size.setText(getCacheSize()+"M");
        }else{
            cache_size.setText("");
        }
        
        
        
        try {
            PackageManager manager = fragmentActivity.getPackageManager();
            // Flag 0 requests no extra package data; only versionName is used, e.g. 1.2 shows as
            // v1.2. If the lookup throws, the version text is left as inflated.
            PackageInfo info = manager.getPackageInfo(fragmentActivity.getPackageName(), 0);
            String version = info.versionName;
            version_name.setAlpha(0.5f);
            version_name.setText("v"+version);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 计算图片缓存大小
     */
    private String getCacheSize(){
        // Sums the length of each direct entry of the cache folder without walking subfolders,
        // then formats bytes divided by 1,000,000 to two decimals. listFiles returns null for a
        // missing or unreadable folder, giving 0.00.
        float cache_size = 0;
        File cachePath = new File(Constants.APPCACHEPATH);
        File[] files = cachePath.listFiles();
        if (files != null){
            for(int i=0;i<files.length;i++){
                float filesize = files[i].length();
                cache_size += filesize;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(cache_size/1000000f);
    }
    /**
     * 删除图片缓存
     */
    private void delteCacheFile(){
        // Deletes each direct entry; File.delete returns false for a non-empty folder, and the
        // result is not checked.
        File cachePath = new File(Constants.APPCACHEPATH);
        File[] files = cachePath.listFiles();
        if (files != null){
            for(int i=0;i<files.length;i++){
                files[i].delete();
            }
        }
    }
    
    /**
     * One method bound by xUtils to five rows. The intent is built up front but started only by
     * the three web-page rows.
     */
    @OnClick({R.id.senddevice_lay,R.id.checkupdate_lay,R.id.aboutapp_lay,R.id.tsupport_lay,R.id.clearcache_lay})
    public void click(View v){
        Intent otherIt = new Intent(fragmentActivity, SetOtherActivity.class);
        switch (v.getId()) {
        case R.id.senddevice_lay:
            otherIt.putExtra("title", fragmentActivity.getResources().getString(R.string.set_senddevice));
            // Opens a remote feedback page in SetOtherActivity under the row's title.
            otherIt.putExtra("loadurl", "http://feedback.example/app/appliuyan/");
            fragmentActivity.startActivity(otherIt);
            break;
        case R.id.checkupdate_lay:
            // A new JSONDataUtils is made per check, and the reply goes to handler.
            jsonDataUtils = new JSONDataUtils();
            jsonDataUtils.checkUpdate( URLUtils.getURLByURLNum(URLUtils.CHECKUPDATENUM), handler);
            break;
        case R.id.aboutapp_lay:
            otherIt.putExtra("title", fragmentActivity.getResources().getString(R.string.set_aboutus));
            // Appending the current time makes each asset URL distinct.
            otherIt.putExtra("loadurl", "file:///android_asset/about.html?"+System.currentTimeMillis());
            fragmentActivity.startActivity(otherIt);
            break;
        case R.id.tsupport_lay:
            otherIt.putExtra("title", fragmentActivity.getResources().getString(R.string.set_tsupport));
            otherIt.putExtra("loadurl", "file:///android_asset/support.html?"+System.currentTimeMillis());
            fragmentActivity.startActivity(otherIt);
            break;
        case R.id.clearcache_lay:
            // The size is read again after deleting, so the label reflects what is left.
            delteCacheFile();
            showTips(R.drawable.tips_smile, fragmentActivity.getResources().getString(R.string.clearcache_success));
            if (!getCacheSize().equals("0.00")){
                cache_size.setText(getCacheSize()+"M");
            }else{
                cache_size.setText("");
            }
            break;
        }
    }
    
    /**
     * Handles only HANDLER_OPERSUCCESS: BaseUtils.checkVersion decides from the UpdateInfo whether
     * to show the update dialog or a tip that the version is current.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
           switch (msg.what) {
           case HandlerUtils.HANDLER_OPERSUCCESS:
               UpdateInfo uc = (UpdateInfo)msg.obj;
               if (BaseUtils.checkVersion(fragmentActivity, uc)) {
                   showUpdateInfo(uc);
               }else {
                   showTips(R.drawable.tips_smile, "当前已是最新版本");
               }
               break;
            }
        }
    };
    
    private void showUpdateInfo(final UpdateInfo uc){
        // A null UpdateInfo does nothing. A new dialog and view are built on every call.
        if (uc != null){
            try {
                update_dialog = new Dialog(fragmentActivity,R.style.loginDialog);
                update_dialog.getWindow().setWindowAnimations(R.style.popAnimation);
                update_dialog_view = LayoutInflater.from(fragmentActivity).inflate(R.layout.show_updata_dialog, null);
                Button cancel_btn = (Button)update_dialog_view.findViewById(R.id.cancel_btn);
                cancel_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update_dialog.dismiss();
                    }
                });
                Button confirm_btn = (Button)update_dialog_view.findViewById(R.id.confirm_btn);
                confirm_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm hands the UpdateInfo to DownloadUpdateManager to start the
                        // download, then closes the dialog.
                        DownloadUpdateManager dum = new DownloadUpdateManager(fragmentActivity, uc);
                        dum.downUpdateApk();
                        update_dialog.dismiss();
                    }
                });
                TextView message = (TextView)update_dialog_view.findViewById(R.id.message);
                message.setText(uc.getInfo());
                update_dialog.setContentView(update_dialog_view);
                
                update_dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }
    
    private TipsToast tipsToast;
    // 信息提示
    private void showTips(int iconResId, String msg) {
        if (tipsToast != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                tipsToast.cancel();
            }
        } else {
            tipsToast = TipsToast.makeText(fragmentActivity, msg, Toast.LENGTH_SHORT);
        }
        tipsToast.show();
        tipsToast.setIcon(iconResId);
        tipsToast.setText(msg);
    }
}
