/*
 * Loads a Base item's list of Second items and shows it in a SecondFragment under a top bar with a
 * share button. There are two launch paths. A normal launch carries the Base item in the intent
 * and calls readData at once. A push launch carries only a cid, so readHead fetches the item first
 * and handler then calls readData. Both paths end in the HANDLER_LOADFINISH case, which builds the
 * screen in initBySuper, while sharing runs through SharePopWindow and OtherPlatformShareUtils
 * with a waiting dialog that shareHandler closes.
 */
package net.talsario.cesuo.ui.second;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.io.Serializable;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.model.Base;
import net.talsario.cesuo.model.Second;
import net.talsario.cesuo.model.ShareContent;
import net.talsario.cesuo.ui.base.BaseFragmentActivity;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.view.SharePopWindow;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.OtherPlatformShareUtils;
import net.talsario.cesuo.util.OtherPlatformUtils;
import net.talsario.cesuo.util.URLUtils;

public class SecondFragmentActivity extends BaseFragmentActivity{
    
    /**
     * Waiting dialog shown while a share runs; its content view is set from viewDlg3 only when a
     * share row is clicked.
     */
    Dialog myDialog3;
    View viewDlg3;

    /**
     * Item being shown; null on a push launch until HANDLER_SECONDLOADSUCCESS fills it, and read
     * by readData, initBySuper and the share listeners.
     */
    Base content = null;    
    
    /**
     * fromZhibo is only forwarded to the fragment; fromzaizui picks the readSecond call that also
     * sends userid and the count.
     */
    boolean fromZhibo = false;
    boolean fromzaizui = false;
    
    /**
     * Set only from the intent; it changes the load path, the back-button target and the back key
     * handling.
     */
    boolean frompush = false;
    String cid = null;
    
    String userid = null;
    
    JSONDataUtils jsonDataUtils = null;
    
    String title = null;
    List<Second>  contentSecondeList = null;
    
    /**
     * Page sent to readSecond; nothing in this class changes it, so each request asks for page 1.
     */
    int page = 1;
    
    OnClickListener clickListener=null;
    SharePopWindow spw = null;
    OtherPlatformUtils opu = null;
    OtherPlatformShareUtils ops = null;

    /**
     * Receives share results from ops, which is built with this handler. Any message closes the
     * waiting dialog, a tip is shown only for the three known result codes, and the share popup is
     * closed last.
     */
    private Handler shareHandler = new Handler(){
        public void handleMessage(Message msg) {
            myDialog3.dismiss();
            switch (msg.what) {
            case HandlerUtils.HANDLER_SHARESUCCESS: 
                showTips(R.drawable.tips_smile , "分享成功");
                break;
            case HandlerUtils.HANDLER_SHARECANCLE: 
                showTips(R.drawable.tips_smile , "取消分享");
                break;
            case HandlerUtils.HANDLER_SHAREFAILD: 
                showTips(R.drawable.tips_error , "分享失败");
                break;
            }
            spw.dismiss();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSlidingMenu(false);
        
        SysApplication.getInstance().addActivity(this);
        
        // Must exist before readData or readHead runs below, since both use it.
        jsonDataUtils = new JSONDataUtils();
        
        frompush = getIntent().getBooleanExtra("frompush", false);
        
        if (!frompush){
            content = (Base)getIntent().getSerializableExtra("clickContent");
            fromZhibo = getIntent().getBooleanExtra( "fromZhibo", false);
            fromzaizui = getIntent().getBooleanExtra( "fromzaizui", false);
            userid = getIntent().getStringExtra("userid");
            // handler is a field initializer, so it already exists here even though it is declared
            // further down.
            readData();
        }else{
            cid = getIntent().getStringExtra("cid");
            // Only cid is known here; content stays null until the head info arrives through
            // handler.
            readHead();
        }
        
        // Created after the request is issued; they are first used from click and share callbacks.
        spw = new SharePopWindow(this, new ShareItemClickListener());
        opu = new OtherPlatformUtils(this, null);
        ops = new OtherPlatformShareUtils(shareHandler, this);
        
        myDialog3 = new Dialog(SecondFragmentActivity.this,R.style.loginDialog);
        myDialog3.getWindow().setWindowAnimations(R.style.popAnimation);
        viewDlg3 = LayoutInflater.from(this).inflate(R.layout.waitting_dialog_layout, null);
    }
    
    /**
     * Drives the two-step load. HANDLER_SECONDLOADSUCCESS, reached on the push path, stores the
     * fetched item and starts readData; HANDLER_LOADFINISH stores the list and builds the screen.
     * Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
           switch (msg.what) {
           case HandlerUtils.HANDLER_SECONDLOADSUCCESS:
               content = (Base)msg.obj;
               readData();
               break;
           case HandlerUtils.HANDLER_LOADFINISH:
               contentSecondeList = (List<Second>)msg.obj;
               // The title embeds the item's count, e.g. getDuan_count() of 12 gives 共12段.
               title = "共"+content.getDuan_count()+"段";
               initBySuper();
               break;
            }
        }
    };
    

    public class ShareClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Anchors the share popup to the bottom of the clicked view's window, offset 10 pixels
            // on the y axis.
            spw.showAtLocation(v, Gravity.BOTTOM, 0, 10);
        }
    }
    
    private void initBySuper(){
        ShareContent shareContent = createShareContent(content);
        shareContent.setTitle(content.getTitle());
        shareContent.setText(content.getDescription());
        shareContent.setImgpath(content.getThumb());
        
        clickListener = new ShareClickListener();
        // Stays null except on a push launch, where DuwuFragmentActivity is handed to setTop as
        // the back target.
        Class<?> target = null;
        if (frompush){
            target = DuwuFragmentActivity.class;
        }
        
        super.setTop(R.drawable.backbtn,SIDEBTNTYPE_BACKBTN, target, title, R.drawable.share,RIGHTTYPE_SHAREBTN,new OnClickListener[]{clickListener});
        Bundle bundle = new Bundle();
        // The cast requires the list delivered by the loader to be Serializable, or it throws
        // ClassCastException.
        bundle.putSerializable("contentSecondList", (Serializable) contentSecondeList);
        bundle.putSerializable( "content", content);
        // On a push launch the bundle gets no fromZhibo key.
        if (!frompush){
            bundle.putBoolean( "fromZhibo", fromZhibo);
        }
        SecondFragment csf = new SecondFragment();
        csf.setArguments(bundle);
        super.setFirstFragment(csf);
    }
    
    private void readHead(){
        jsonDataUtils.getContentHeadInfo(URLUtils.getURLByURLNum(URLUtils.GETCONTENTHEADINFONUM), this.cid, handler);
    }
    
    /**
     * The result comes back to handler as HANDLER_LOADFINISH. With fromzaizui set, userid and the
     * count as text are sent too; otherwise both are null.
     */
    private void readData(){
        if (!fromzaizui){
            jsonDataUtils.readSecond( URLUtils.getURLByURLNum(URLUtils.GETCONTENTSECONDNUM), content.getId(), null, null, this.page, Constants.SECONDPAGESIZE, handler);
        }else{
            jsonDataUtils.readSecond( URLUtils.getURLByURLNum(URLUtils.GETCONTENTSECONDNUM), content.getId(), userid, content.getDuan_count()+"", this.page, Constants.SECONDPAGESIZE, handler);
        }
    }

    private ShareContent createShareContent(Base content) {
        ShareContent scontent = new ShareContent();
        scontent.setTitle(content.getTitle());
        scontent.setText(content.getDescription());
        scontent.setCid(content.getId());
        scontent.setImgpath(content.getThumb());
        return scontent;
    }
    
    private TipsToast tipsToast;
    /**
     * The toast is created once with the first message and reused. Below API 14 it is cancelled
     * before it is shown again. Icon and text are set on every call, so a reused toast shows the
     * current message.
     */
    private void showTips(int iconResId,String msg) {
        if(tipsToast!=null){
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                tipsToast.cancel();
        }else{
            tipsToast = TipsToast.makeText(SecondFragmentActivity.this, msg, Toast.LENGTH_SHORT);
        }
        tipsToast.show();
        tipsToast.setIcon(iconResId);
        tipsToast.setText(msg);
    }
    
    private class ShareItemClickListener implements OnClickListener {
        public void onClick(View v) {
            // Built anew on each click, so it reflects the current content.
            ShareContent shareContent = createShareContent(content);
            // Every id except the cancel row shows the waiting dialog before the share call, and
            // shareHandler dismisses it.
            if (v.getId() != R.id.cancle_lay){
                myDialog3.setContentView(viewDlg3);
                myDialog3.show();
            }
            switch (v.getId()) {
            case R.id.sinaweibo_lay: 
                ops.shareToSinaWeibo(shareContent);
                break;
            case R.id.qq_kongjian_lay: 
                ops.shareToQQZone(shareContent);
                break;
            case R.id.weixin_haoyou_lay: 
                ops.shareToWeixinChat(shareContent);
                break;
            case R.id.qq_haoyou_lay: 
                ops.shareToQQFriend(shareContent);
                break;
            case R.id.weixin_pengyouquan_lay:
                ops.shareToWeixinQuan(shareContent);
                break;
            case R.id.weixin_shoucang_lay:
                ops.shareToWeixinShou(shareContent);
                break;
            case R.id.cancle_lay:
                spw.dismiss();
                break;
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (frompush){
                startActivity(new Intent(SecondFragmentActivity.this, DuwuFragmentActivity.class));
                finish();
            }else{
                finish();
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            break;
        default:
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
