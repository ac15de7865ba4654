/*
 * Turns an endpoint code into a full request URL. Each of the 29 public int codes pairs with one
 * private JSON file name. getURLByURLNum joins the matching name onto a base address taken from
 * the cesuo.server system property, or a built-in default when the property is unset. Callers pass
 * a code such as GETMYXIAOXINUM rather than a string, so the file names stay inside this class;
 * only the QQ and Sina login names are also public.
 */
package net.talsario.cesuo.util;

/**
 * 服务器链接下标工具
 */
public class URLUtils {

    //服务器地址
    private static final String SERVERURL = System.getProperty("cesuo.server", "http://www.readroom.example/app/");

    //获取内容列表URL
    private static final String GETCONTENTLISTURL = "getContentList.json";

    //获取分类
    private static final String GETCONTENTTYPEURL = "getContentType.json";

    //获取二级列表地址
    private static final String GETCONTENTSECONDURL = "getContentByid.json";

    //获取我的消息列表
    private static final String GETMYXIAOXIURL = "getMessageList.json";

    //获取最新追文列表
    private static final String GETZAIZHUIURL = "getContentListForZhui.json";

    //点击次数加一
    private static final String UPDATEHITSURL = "updateHit.json";

    //获取上线列表
    private static final String GETONLINELISTURL = "getonLineList.json";

    //操作追文
    private static final String OPERZHUIURL = "zhui.json";

    //QQ登陆
    public static final String QQLOGINURL = "loginByTencent.json";

    //Sina登陆
    public static final String SINALOGINURL = "loginBySina.json";

    //操作赞
    private static final String OPERZANURL = "zan.json";

    //获取评论列表
    private static final String GETPINGLUNURL = "getCommentList.json";

    //催促更新
    private static final String CUICUUPDATEURL = "sendUpdate.json";

    //个人主页获取信息
    private static final String GETPERSONFIRSTURL = "getonLineList.json";

    //绑定QQ
    private static final String BINDQQURL = "bindTencent.json";

    //绑定Sina
    private static final String BINDSINAURL = "bindSina.json";

    //解除Qq绑定
    private static final String UNBINDQQURL = "unTencent.json";

    //解除Sina绑定
    private static final String UNBINDSINAURL = "unSina.json";

    //更改个人头像
    private static final String UPDATEUSERPIC = "editHeader.json";

    //修改个人信息
    private static final String UPDATEUSERINFOURL = "updateInfo.json";

    //提交评论
    private static final String SUBMITCOMMENTURL = "submitComment.json";

    //提交上线内容
    private static final String SUBMITONLINEURL = "new_submitOnline.json";

    //续写上线内容
    private static final String XUXIEONLINEURL = "subOnlineStep.json";

    //检查版本更新
    private static final String CHECKUPDATEURL = "upadateVersion.json";

    //删除消息
    private static final String DELETEMESSAGEURL = "deleteMessage.json";

    // 获取顶部广告列表
    private static final String GETDUWUADVLISTURL = "getAdFromIndex.json";

    // 获取正文头部内容
    private static final String GETCONTENTHEADINFOURL = "getContentHeadInfo.json";

    // 获取文章id
    private static final String GETFORTOGETHERURL = "getContentListFortogther.json";

    // 获取积分说明
    private static final String GETSORCECONFIGURL = "getSoreconfig.json";


    /**
     * 获取主页内容列表
     */
    public static final int GETCONTENTLISTNUM = 1;


    /**
     * 获取分类列表
     */
    public static final int GETCONTENTTYPENUM = 2;


    /**
     * 获取二级内容列表
     */
    public static final int GETCONTENTSECONDNUM = 3;


    /**
     * 获取我的消息列表
     */
    public static final int GETMYXIAOXINUM = 4;


    /**
     * 获取最新追文列表
     */
    public static final int GETZAIZHUINUM = 5;


    /**
     * 点击次数加一
     */
    public static final int UPDATEHITSNUM = 6;


    /**
     * 获取上线列表
     */
    public static final int GETONLINELISTNUM = 7;


    /**
     * 操作追文
     */
    public static final int OPERZHUINUM = 8;


    /**
     * QQ登陆的下标
     */
    public static final int QQLOGINNUM = 9;


    /**
     * Sina登陆的下标
     */
    public static final int SINALOGINNUM = 10;


    /**
     * USER 操作赞
     */
    public static final int OPERZANNUM = 11;


    /**
     * user 获取评论列表
     */
    public static final int GETPINGLUNNUM = 12;

    /**
     * 催促更新
     */
    public static final int CUICUUPDATENUM = 13;

    /**
     * 获取个人主页上线列表
     */
    public static final int GETPERSONFIRSTNUM = 14;

    /**
     * 绑定QQ
     */
    public static final int BINDQQNUM = 15;

    /**
     * 绑定SINA
     */
    public static final int BINDSINANUM = 16;

    /**
     * 解除绑定QQ
     */
    public static final int UNBINDQQNUM = 17;

    /**
     * 解除绑定SINA
     */
    public static final int UNBINDSINANUM = 18;

    /**
     * 更改头像
     */
    public static final int UPDATEUSERPICNUM = 19;

    /**
     * 修改个人信息
     */
    public static final int UPDATEUSERINFONUM = 20;


    /**
     * 提交新评论
     */
    public static final int SUBMITCOMMENTNUM = 21;

    /**
     * 提交上线内容
     */
    public static final int SUBMITONLINENUM = 22;

    /**
     * 续写上线
     */
    public static final int XUXIEONLINENUM = 23;

    /**
     * 检查版本更新
     */
    public static final int CHECKUPDATENUM = 24;

    /**
     * 删除私信
     */
    public static final int DELETEMESSAGENUM = 25;

    /**
     * 获取顶部广告列表
     */
    public static final int GETDUWUADVLISTNUM = 26;

    /**
     * 获取正文头部内容
     */
    public static final int GETCONTENTHEADINFONUM = 27;

    /**
     * 获取文章id
     */
    public static final int GETFORTOGETHERNUM = 28;


    /**
     * 获取积分说明序列
     */
    public static final int GETSORCECONFIGNUM = 29;

    /**
     * Resolves with one switch: the code picks the file name and the base is prefixed to it. For
     * example, getURLByURLNum(GETMYXIAOXINUM), which is 4, yields the base followed by
     * getMessageList.json. Codes run from 1 to 29 with no gaps.
     */
    public static String getURLByURLNum(int urlNum) {
        // Stays null for any code without a case, such as 0, 30 or a negative number, so callers
        // get null rather than an exception and must check before issuing a request.
        String returnurl = null;
        // Adding an endpoint needs three edits that must agree: a file-name constant, a new code
        // constant, and a case here; a code with no case resolves to null.
        switch (urlNum) {
            case GETCONTENTLISTNUM:
                // SERVERURL is read once when the class is initialised, so setting the system
                // property afterwards has no effect; the default base ends with a slash, and an
                // override without one is joined to the file name directly.
                returnurl = SERVERURL + GETCONTENTLISTURL;
                break;
            case GETCONTENTTYPENUM:
                returnurl = SERVERURL + GETCONTENTTYPEURL;
                break;
            case GETCONTENTSECONDNUM:
                returnurl = SERVERURL + GETCONTENTSECONDURL;
                break;
            case GETMYXIAOXINUM:
                returnurl = SERVERURL + GETMYXIAOXIURL;
                break;
            case GETZAIZHUINUM:
                returnurl = SERVERURL + GETZAIZHUIURL;
                break;
            case UPDATEHITSNUM:
                returnurl = SERVERURL + UPDATEHITSURL;
                break;
            case GETONLINELISTNUM:
                returnurl = SERVERURL + GETONLINELISTURL;
                break;
            case OPERZHUINUM:
                returnurl = SERVERURL + OPERZHUIURL;
                break;
            // Callers holding the public QQLOGINURL or SINALOGINURL still need this case to get
            // the full URL, because the base SERVERURL is private.
            case QQLOGINNUM:
                returnurl = SERVERURL + QQLOGINURL;
                break;
            case SINALOGINNUM:
                returnurl = SERVERURL + SINALOGINURL;
                break;
            case OPERZANNUM:
                returnurl = SERVERURL + OPERZANURL;
                break;
            case GETPINGLUNNUM:
                returnurl = SERVERURL + GETPINGLUNURL;
                break;
            case CUICUUPDATENUM:
                returnurl = SERVERURL + CUICUUPDATEURL;
                break;
            // Code 14 resolves to the same file name as code 7, getonLineList.json, so both return
            // an identical URL.
            case GETPERSONFIRSTNUM:
                returnurl = SERVERURL + GETPERSONFIRSTURL;
                break;
            case BINDQQNUM:
                returnurl = SERVERURL + BINDQQURL;
                break;
            case BINDSINANUM:
                returnurl = SERVERURL + BINDSINAURL;
                break;
            case UNBINDQQNUM:
                returnurl = SERVERURL + UNBINDQQURL;
                break;
            case UNBINDSINANUM:
                returnurl = SERVERURL + UNBINDSINAURL;
                break;
            case UPDATEUSERPICNUM:
                returnurl = SERVERURL + UPDATEUSERPIC;
                break;
            case UPDATEUSERINFONUM:
                returnurl = SERVERURL + UPDATEUSERINFOURL;
                break;
            case SUBMITCOMMENTNUM:
                returnurl = SERVERURL + SUBMITCOMMENTURL;
                break;
            case SUBMITONLINENUM:
                returnurl = SERVERURL + SUBMITONLINEURL;
                break;
            case XUXIEONLINENUM:
                returnurl = SERVERURL + XUXIEONLINEURL;
                break;

            // Case order does not matter because each case ends in break; removing a break would
            // let the next case overwrite returnurl with a different file name.
            case CHECKUPDATENUM:
                returnurl = SERVERURL + CHECKUPDATEURL;
                break;
            case DELETEMESSAGENUM:
                returnurl = SERVERURL + DELETEMESSAGEURL;
                break;
            case GETDUWUADVLISTNUM:
                returnurl = SERVERURL + GETDUWUADVLISTURL;
                break;
            case GETCONTENTHEADINFONUM:
                returnurl = SERVERURL + GETCONTENTHEADINFOURL;
                break;
            case GETFORTOGETHERNUM:
                returnurl = SERVERURL + GETFORTOGETHERURL;
                break;
            // GETSORCECONFIGNUM is the highest code, 29, so a new endpoint would take 30.
            case GETSORCECONFIGNUM:
                returnurl = SERVERURL + GETSORCECONFIGURL;
                break;

        }
        // Nothing is cached: the base is joined with the file name again on every call.
        return returnurl;
    }
}
