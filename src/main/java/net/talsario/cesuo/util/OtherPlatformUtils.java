/*
 * Runs third-party login through ShareSDK and reports the resulting account to a Handler.
 * callOtherLogin remembers the platform name and asks that platform for its user. On completion,
 * the account id, name and icon are posted as an OtherPlaformUserInfo under code 8. Cancel or
 * error post code 9, with arg1 set to 1 for QQ and 2 for any other platform.
 */
package net.talsario.cesuo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import java.util.HashMap;

import net.talsario.cesuo.model.OtherPlaformUserInfo;

public class OtherPlatformUtils implements PlatformActionListener {

    String platform;
    Activity activity;
    Handler handler;

    public OtherPlatformUtils(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        ShareSDK.initSDK(this.activity);
    }

    public void callOtherLogin(String platform) {
        this.platform = platform;
        Platform pf = ShareSDK.getPlatform(activity, platform);
        pf.SSOSetting(true);
        pf.setPlatformActionListener(this);
        // SSO is enabled and this object is set as listener before showUser, whose result arrives
        // in the callbacks below.
        pf.showUser(null);
    }

    public void unAuth(String platform) {
        this.platform = platform;
        Platform pf = ShareSDK.getPlatform(activity, platform);
        pf.removeAccount();
    }

    @Override
    public void onCancel(Platform plat, int action) {
        Message msg = new Message();
        // platform must have been set by callOtherLogin or unAuth first; if it is still null, this
        // comparison throws.
        if (platform.equals(QQ.NAME)) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 2;
        }
        msg.what = HandlerUtils.HANDLER_OTHERPLAFROMFAILD;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
        // Account data is read from the platform looked up by the remembered name, not from the
        // plat argument or the data map.
        Platform pf = ShareSDK.getPlatform(activity, platform);
        String userid = pf.getDb().getUserId();
        String username = pf.getDb().getUserName();
        String usericon = pf.getDb().getUserIcon();
        OtherPlaformUserInfo info = new OtherPlaformUserInfo(platform, userid, username, usericon);
        Message msg = new Message();
        msg.what = HandlerUtils.HANDLER_OTHERPLAFROMSUCCESS;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform plat, int action, Throwable error) {
        Message msg = new Message();
        if (platform.equals(QQ.NAME)) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 2;
        }
        msg.what = HandlerUtils.HANDLER_OTHERPLAFROMFAILD;
        handler.sendMessage(msg);
    }
}
