/*
 * Renders the comment rows for one piece of content (cid), including avatar, optional title, reply
 * target, text with emoticons and like state, and it shares reply state with the host screen.
 * Choosing "reply" in a row's popup sets toUser_id and pinglunType and rewrites the host's edit
 * text hint and submit button; the host reads the reply state back through the getters. A
 * comment's liked flag is read from SharedPreferences under the key userId|commentId|comment.
 * handlerss is passed to each ZanListener and to the login helpers. A HANDLER_NOLOGIN message
 * opens a login dialog with QQ and Sina buttons. The platform result triggers the matching server
 * login, and HANDLER_LOGINSUCCESS replaces the user field so later binds see the new user.
 */
package net.talsario.cesuo.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.OtherPlaformUserInfo;
import net.talsario.cesuo.model.Pinglun;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.commonlistener.ZanListener;
import net.talsario.cesuo.ui.holder.PinglunListHolder;
import net.talsario.cesuo.ui.personfabiao.PersonFabiaoFragmentActivity;
import net.talsario.cesuo.ui.set.SetOtherActivity;
import net.talsario.cesuo.ui.view.PinglunPopWindow;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.OtherPlatformUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;
import net.talsario.cesuo.util.face.FaceConversionUtil;

public class PinglunListAdapter extends BaseAdapter {

    private Activity activity;
    private List<Pinglun> pinglunList;
    private BitmapUtils bitmapUtils;
    private String cid;
    private Handler handler;
    private EditText pinglun_edittext;
    private LinearLayout clear_lay;
    private TextView pinglun_submitbtn;
    private UserInfo user;
    private SharedPreferences sp;
    private ListView pinglun_listview;
    private Dialog myDialog;
    UserOperUtils userutil = null;
    JSONDataUtils jsonDataUtils = null;
    ImageView qq_login;
    ImageView sina_login;
    TextView yonghu_xieyi;
    OtherPlatformUtils oputils = null;
    String plaform;
    View viewDlg;
    private TipsToast tipsToast;
    /**
     * Becomes true once a reply to another user's comment is chosen, and false when a reply is
     * picked on a comment whose author uid is 0 or while no user is logged in.
     */
    boolean pinglunType ;
    /**
     * The uid of the comment author being replied to, stored as a string for the host to read.
     */
    String toUser_id;

    public boolean isPinglunType() {
        return pinglunType;
    }

    public void setPinglunType(boolean pinglunType) {
        this.pinglunType = pinglunType;
    }

    public String getToUser_id() {
        return toUser_id;
    }

    public void setToUser_id(String toUser_id) {
        this.toUser_id = toUser_id;
    }

    /**
     * The edit text, clear layout, submit button and list view belong to the host screen; this
     * adapter only changes the hint and button text. The login dialog view is inflated once here
     * and reused every time the dialog is shown.
     */
    public PinglunListAdapter(Activity activity, List<Pinglun> pinglunList, BitmapUtils bitmapUtils, String cid, Handler handler, EditText pinglun_edittext,
                              LinearLayout clear_lay, TextView pinglun_submitbtn, UserInfo user, ListView pinglun_listview) {
        this.activity = activity;
        this.pinglunList = pinglunList;
        this.bitmapUtils = bitmapUtils;
        this.cid = cid;
        this.handler = handler;
        this.pinglun_edittext = pinglun_edittext;
        this.clear_lay = clear_lay;
        this.pinglun_submitbtn = pinglun_submitbtn;
        this.user = user;
        this.pinglun_listview = pinglun_listview;
        sp = activity.getSharedPreferences(Constants.SPNAME_ZAN,
                activity.MODE_PRIVATE);
        //登录窗口
        viewDlg = (LayoutInflater.from(activity)).inflate(
                R.layout.pop_login_dialog_layout, null);
        myDialog = new Dialog(activity, R.style.loginDialog);
        myDialog.getWindow().setWindowAnimations(R.style.popAnimation);
    }
    /**
     * Only appends to the shared list; the caller must still call notifyDataSetChanged for the row
     * to appear.
     */
    public void addItem(Pinglun pinglun) {
        pinglunList.add(pinglun);
    }
    @Override
    public int getCount() {
        // Unlike the other adapters, there is no null check here, so the list passed in must not
        // be null.
        return pinglunList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return pinglunList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * 评论列表
     */
    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        PinglunListHolder holder;
        if (view == null) {
            holder = new PinglunListHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.pinglun_item_layout, null);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (PinglunListHolder) view.getTag();
        }
        final LinearLayout item = holder.pinglun_line_lay;
        final Pinglun pinglun = pinglunList.get(position);
        // A new popup is created for each bind. Because the popup's constructor needs the listener
        // and the listener needs the popup in order to dismiss it, the popup is handed to the
        // listener afterwards through setPop.
        PinlunPopItemClick popic = new PinlunPopItemClick(pinglun);
        final PinglunPopWindow pop = new PinglunPopWindow(activity, popic);
        popic.setPop(pop);

        // The profile link is enabled only when either id is non-zero. Otherwise the listener is
        // cleared, so a recycled row does not keep the previous commenter's link.
        if (pinglun.getUser().getUid() != 0 || pinglun.getUser().getUserId() != 0) {
            holder.user_lay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userinfo = pinglun.getUser();
                    Intent fabiao = new Intent(activity, PersonFabiaoFragmentActivity.class);
                    fabiao.putExtra("user", userinfo);
                    activity.startActivity(fabiao);
                }
            });
        } else {
            holder.user_lay.setOnClickListener(null);
        }
        bitmapUtils.display(holder.userpic, pinglun.getUser().getThumb());
        if (pinglun.getChenhao() != null && !pinglun.getChenhao().equals("")) {
            holder.usercall.setVisibility(View.VISIBLE);
            holder.usercall.setText(pinglun.getChenhao());
        } else {
            holder.usercall.setVisibility(View.GONE);
        }
        holder.two_line.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The x offset centres the popup on the row, and the y offset lifts it by the row
                // height plus half its own height. For example, with a row of 600x120 and a popup
                // of 200x80, the call gets x = 300 - 100 = 200 and y = -(120 + 40) = -160.
                pop.showAsDropDown(item, item.getWidth() / 2
                        - pop.getWidth() / 2, -(item.getHeight() + pop.getHeight() / 2));
            }
        });
        holder.pinglun_username.setText(pinglun.getUser().getUsername());
        // The reply-target labels are shown only when the comment names a non-empty reply user.
        // They are hidden explicitly in the else branch because rows are recycled.
        if (pinglun.getReplyuser() != null && !pinglun.getReplyuser().equals("")) {
            holder.pinglun_to_text.setVisibility(View.VISIBLE);
            holder.pinglun_to_username.setVisibility(View.VISIBLE);
            holder.pinglun_to_username.setText(pinglun.getReplyuser());
            holder.pinglun_speak_text.setVisibility(View.VISIBLE);
        } else {
            holder.pinglun_to_text.setVisibility(View.GONE);
            holder.pinglun_to_username.setVisibility(View.GONE);
            holder.pinglun_speak_text.setVisibility(View.GONE);
        }
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(
                activity, pinglun.getContent());
        //设置生成表情图片后的文本内容
        holder.pinglun_content.setText(spannableString);
        boolean iszan = false;
        // For example, user 42 viewing comment 7 looks up "42|7|comment". With no logged-in user,
        // the icon is always the unliked one.
        if (user != null) {
            iszan = sp.getBoolean(
                    user.getUserId() + "|" + pinglun.getId() + "|" + "comment",
                    false);
            if (iszan)
                holder.dianzan_btn.setImageResource(R.drawable.zan_h);
            else
                holder.dianzan_btn.setImageResource(R.drawable.zan);
        } else {
            holder.dianzan_btn.setImageResource(R.drawable.zan);
        }
        // A count of 0 shows an empty label instead of a number.
        if (pinglun.getZan_count() != 0)
            holder.pinglun_zancount.setText(pinglun.getZan_count() + "赞");
        else
            holder.pinglun_zancount.setText("");
        // The listener receives the state read above plus handlerss, through which it can ask for
        // the login dialog.
        ZanListener zanlistener = new ZanListener(activity, pinglun.getId(), cid, user, "comment", iszan, sp, holder.dianzan_btn, holder.pinglun_zancount, pinglun.getZan_count(), handlerss);
        // The logged-in user's userId is compared with the commenter's uid. If they match, tapping
        // like only shows a tip, so users cannot like their own comment.
        if (user != null && user.getUserId() == pinglun.getUser().getUid())
            holder.line_3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTips(R.drawable.tips_error, "不能赞自己的评论~");
                }
            });
        else
            holder.line_3.setOnClickListener(zanlistener);
        holder.pinglun_updatetime.setText(pinglun.getUpdatetime());
        return view;
    }

    /**
     * A single TipsToast is reused; it is created on the first call with that call's message.
     * Before Ice Cream Sandwich the previous toast is cancelled before showing again. Icon and
     * text are set on every call so a reused toast shows the current message.
     */
    private void showTips(int iconResId, String msg) {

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


    /**
     * Handles the buttons inside a row's popup for the comment it was built with, and dismisses
     * the popup first on any click.
     */
    private class PinlunPopItemClick implements OnClickListener {

        private PopupWindow pop;
        private Pinglun pinglun;

        public PinlunPopItemClick(Pinglun pinglun) {
            this.pinglun = pinglun;
        }

        public PopupWindow getPop() {
            return pop;
        }

        public void setPop(PopupWindow pop) {
            this.pop = pop;
        }

        @Override
        public void onClick(View v) {
            pop.dismiss();
            switch (v.getId()) {

                case R.id.huifu_lay:
                    UserInfo userinfo = pinglun.getUser();
                    // Replying to your own comment only shows a tip. A valid reply needs a
                    // non-zero author uid and a logged-in user. Otherwise only pinglunType is
                    // reset, and toUser_id and the hint keep whatever an earlier reply set.
                    if (user != null && (user.getUserId() == userinfo.getUid()))
                        showTips(R.drawable.tips_error, "不能对自己评论~");
                    else if (userinfo.getUid() != 0 && user != null) {
                        toUser_id = userinfo.getUid() + "";
                        pinglunType = true;
                        pinglun_edittext.setHint(activity.getResources().getString(R.string.back) + userinfo.getUsername());
                        pinglun_submitbtn.setText(R.string.fabu_submit);
                    } else {
                        pinglunType = false;
                    }
                    break;
                case R.id.fuzhi_lay:
                    // Copies the raw comment text, not the emoticon-converted text, to the
                    // clipboard.
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(pinglun.getContent());
                    Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                    pop.dismiss();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Runs on the thread whose looper was current when the adapter was created; the case chosen
     * follows msg.what.
     */
    private Handler handlerss = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerUtils.HANDLER_NOLOGIN:
                    // The helpers and dialog buttons are created again on every no-login message.
                    // ClickListener relies on oputils being set here before any platform button
                    // can be tapped.
                    oputils = new OtherPlatformUtils(activity, handlerss);
                    userutil = new UserOperUtils(activity);
                    jsonDataUtils = new JSONDataUtils();
                    qq_login = (ImageView) viewDlg.findViewById(R.id.qq_login);
                    sina_login = (ImageView) viewDlg.findViewById(R.id.sina_login);
                    yonghu_xieyi = (TextView) viewDlg.findViewById(R.id.yonghu_xieyi);
                    yonghu_xieyi.setOnClickListener(new ClickListener());
                    qq_login.setOnClickListener(new ClickListener());
                    sina_login.setOnClickListener(new ClickListener());
                    myDialog.setContentView(viewDlg);
                    myDialog.show();
                    break;
                case HandlerUtils.HANDLER_LOGINSUCCESS://用户信息
                    myDialog.dismiss();
                    UserInfo userinfo = (UserInfo) msg.obj;
                    // doUser is given the new user with mode 1, and then user is read back through
                    // userAuth. After that, rows bound later and the self-like and self-reply
                    // checks use the logged-in user.
                    userutil.doUser(userinfo, 1);
                    user = userutil.userAuth();
                    break;
                case HandlerUtils.HANDLER_OTHERPLAFROMSUCCESS://三方异步登录
                    OtherPlaformUserInfo info = (OtherPlaformUserInfo) msg.obj;
                    // plaform was recorded by ClickListener when the user picked a platform, and
                    // it selects which server login call gets the platform's id, icon and name
                    // plus the device id. handlerss is passed again so the call can report back.
                    if (plaform.equals(QQ.NAME)) {
                        jsonDataUtils.callQQLogin(URLUtils.getURLByURLNum(URLUtils.QQLOGINNUM), info.getUserid(), info.getUsericon(), info.getUsername(), BaseUtils.getDeviceID(activity), handlerss);
                    } else if (plaform.equals(SinaWeibo.NAME)) {
                        jsonDataUtils.callSinaLogin(URLUtils.getURLByURLNum(URLUtils.SINALOGINNUM), info.getUserid(), info.getUsericon(), info.getUsername(), BaseUtils.getDeviceID(activity), handlerss);
                    }
                    break;


            }
        }
    };

    /**
     * Handles the three controls of the login dialog.
     */
    private class ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.qq_login:
                    // The chosen platform is remembered in plaform so the later
                    // HANDLER_OTHERPLAFROMSUCCESS message knows which server login to call.
                    oputils.callOtherLogin(QQ.NAME);
                    plaform = QQ.NAME;
                    break;
                case R.id.sina_login:
                    oputils.callOtherLogin(SinaWeibo.NAME);
                    plaform = SinaWeibo.NAME;
                    break;
                case R.id.yonghu_xieyi:
                    // Opens SetOtherActivity with "title" and "loadurl" extras for the user
                    // agreement page.
                    Intent web = new Intent(activity, SetOtherActivity.class);
                    web.putExtra("title", "用户隐私保护协议");
                    web.putExtra("loadurl", "http://www.app-host.example/home/agreement/isapp/");
                    activity.startActivity(web);
                    break;

            }
        }
    }
}
