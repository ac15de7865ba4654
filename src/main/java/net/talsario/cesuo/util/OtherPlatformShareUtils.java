/*
 * Shares one ShareContent item through ShareSDK to Sina Weibo, QZone, QQ and three WeChat targets,
 * and turns the result into a message for the caller's Handler. Each share method fills that
 * platform's ShareParams from the content's title, text and image path, and links to a page built
 * from the content id. It then registers this object as the platform's listener and starts the
 * share. ShareSDK later calls onComplete, onCancel or onError, and each of these sends one empty
 * HandlerUtils share code, so the handler learns the outcome but not which platform or action
 * produced it.
 */
package net.talsario.cesuo.util;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import net.talsario.cesuo.model.ShareContent;

/**
 * 进行分享操作的工具
 */
public class OtherPlatformShareUtils implements PlatformActionListener {

    private Handler handler;
    private Context context;

    /**
     * The handler receives the share result codes; the context is only used to look up platforms.
     */
    public OtherPlatformShareUtils(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public void shareToSinaWeibo(ShareContent content) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Weibo params get no separate link field here, so the title, the page link ending in the
        // content id plus ".html", and a trailing mention are joined into one text.
        sp.text = content.getTitle() + " http://www.readroom.example/zhibo/" + content.getCid() + ".html" + " @示例应用";
        sp.imageUrl = content.getImgpath();
        Platform pf = ShareSDK.getPlatform(this.context, SinaWeibo.NAME);
        // The listener must be set before share() so that the result callbacks reach this object.
        pf.setPlatformActionListener(this);
        pf.share(sp);
    }

    public void shareToQQZone(ShareContent content) {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(content.getTitle());
        sp.setTitleUrl("http://www.readroom.example/zhibo/" + content.getCid() + ".html"); // 标题的超链接
        sp.setText(content.getText());
        sp.setImageUrl(content.getImgpath());
        sp.setSite("示例应用");
        sp.setSiteUrl("http://www.readroom.example");
        Platform qzone = ShareSDK.getPlatform(this.context, QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    public void shareToWeixinChat(ShareContent content) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.title = content.getTitle();
        sp.text = content.getText();
        sp.imageUrl = content.getImgpath();
        // All three WeChat methods set this same shareType value, together with the page url,
        // title, text and image.
        sp.shareType = 4;
        sp.url = "http://www.readroom.example/zhibo/" + content.getCid() + ".html";
        Platform plat = ShareSDK.getPlatform(this.context, Wechat.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    public void shareToQQFriend(ShareContent content) {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(content.getTitle());
        sp.setTitleUrl("http://www.readroom.example/zhibo/" + content.getCid() + ".html"); // 标题的超链接
        sp.setText(content.getText());
        sp.setImageUrl(content.getImgpath());
        Platform qq = ShareSDK.getPlatform(this.context, QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    public void shareToWeixinQuan(ShareContent content) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.title = content.getTitle();
        sp.text = content.getText();
        sp.imageUrl = content.getImgpath();
        sp.shareType = 4;
        sp.url = "http://www.readroom.example/zhibo/" + content.getCid() + ".html";
        Platform plat = ShareSDK.getPlatform(this.context, WechatMoments.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    public void shareToWeixinShou(ShareContent content) {
        WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
        sp.title = content.getTitle();
        sp.text = content.getText();
        sp.imageUrl = content.getImgpath();
        sp.shareType = 4;
        sp.url = "http://www.readroom.example/zhibo/" + content.getCid() + ".html";
        Platform plat = ShareSDK.getPlatform(this.context, WechatFavorite.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }


    @Override
    public void onCancel(Platform plat, int action) {
        // Sent without arg1 or obj; every share target reports these same three codes.
        handler.sendEmptyMessage(HandlerUtils.HANDLER_SHARECANCLE);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
        handler.sendEmptyMessage(HandlerUtils.HANDLER_SHARESUCCESS);
    }

    @Override
    public void onError(Platform plat, int action, Throwable error) {
        handler.sendEmptyMessage(HandlerUtils.HANDLER_SHAREFAILD);
    }
}
