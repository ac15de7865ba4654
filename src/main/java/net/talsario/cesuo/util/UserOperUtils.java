/*
 * Keeps the signed-in user in the app's private SharedPreferences file and reads it back. doUser
 * either writes every profile field plus an is-login flag, or removes them all. userAuth returns a
 * UserInfo only while that flag is true, and updateSorce adds a configured amount to the stored
 * score. checkUserNewMessage asks JSONDataUtils for the first page of the stored user's messages.
 * All four methods share the sp field.
 */
package net.talsario.cesuo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.UserInfo;

public class UserOperUtils {


    /**
     * Opened in the constructor, and replaced by checkUserNewMessage with the preferences of the
     * context that method is given.
     */
    private SharedPreferences sp;

    Context context;

    public UserOperUtils(Context context) {
        this.context = context;
        sp = this.context.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取当前用户是否登陆
     *
     * @return userInfo
     */
    public UserInfo userAuth() {
        UserInfo user = null;
        // A missing flag counts as logged out, so after logout or before any login this returns
        // null.
        boolean islogin = sp.getBoolean(Constants.SP_KEY_ISLOGIN, false);
        if (!islogin) {
            user = null;
        } else {
            //进行读取
            String userid = sp.getString(Constants.SP_KEY_USERID, "0");
            String username = sp.getString(Constants.SP_KEY_USERNAME, "0");
            String userpic = sp.getString(Constants.SP_KEY_USERPIC, "0");
            String usercall = sp.getString(Constants.SP_KEY_USERCALL, "0");
            String userscore = sp.getString(Constants.SP_KEY_USERSCORE, "0");
            String usersign = sp.getString(Constants.SP_KEY_USERSIGN, "0");
            user = new UserInfo();
            // Missing fields come back as "0", giving userId 0; a stored id that is not a number
            // makes parseInt throw NumberFormatException.
            user.setUserId(Integer.parseInt(userid));
            user.setUsername(username);
            user.setThumb(userpic);
            user.setChenhao(usercall);
            user.setScore(userscore);
            user.setSignature(usersign);
        }
        return user;
    }


    /**
     * 用户相关操作
     *
     * @param user   用户实体类
     * @param action 操作类型，1为登陆保存，2为退出登陆
     */
    public void doUser(UserInfo user, int action) {
        SharedPreferences.Editor editor = sp.edit();
        // Any action other than 1 or 2 matches neither case and leaves preferences unchanged.
        switch (action) {
            case 1:
                //登陆，将登陆信息存起来
                editor.putString(Constants.SP_KEY_USERID, user.getUserId() + "");
                editor.putString(Constants.SP_KEY_USERNAME, user.getUsername());
                editor.putString(Constants.SP_KEY_USERPIC, user.getThumb());
                editor.putString(Constants.SP_KEY_USERCALL, user.getChenhao());
                editor.putString(Constants.SP_KEY_USERSCORE, user.getScore());
                editor.putString(Constants.SP_KEY_USERSIGN, user.getSignature());
                // The flag is written in the same commit as the fields, so it is saved together
                // with them.
                editor.putBoolean(Constants.SP_KEY_ISLOGIN, true);
                editor.commit();
                break;
            case 2:
                //退出登陆
                editor.remove(Constants.SP_KEY_USERID);
                editor.remove(Constants.SP_KEY_USERNAME);
                editor.remove(Constants.SP_KEY_USERPIC);
                editor.remove(Constants.SP_KEY_USERCALL);
                editor.remove(Constants.SP_KEY_USERSCORE);
                editor.remove(Constants.SP_KEY_USERSIGN);
                // Removing the flag rather than setting it to false is enough, since userAuth
                // defaults it to false.
                editor.remove(Constants.SP_KEY_ISLOGIN);
                editor.commit();
                break;
        }
    }

    /**
     * 检查用户是否有未读消息
     */
    public void checkUserNewMessage(JSONDataUtils jsonDataUtils, Context activity, Handler handler) {
        sp = activity.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        String userid = sp.getString(Constants.SP_KEY_USERID, "0");
        // Requests page 1 with Constants.MYXIAOXIPAGESIZE; if no user is stored, the id sent is
        // "0".
        jsonDataUtils.readMyXiaoxi(URLUtils.getURLByURLNum(URLUtils.GETMYXIAOXINUM), userid, 1, Constants.MYXIAOXIPAGESIZE, handler);
    }

    /**
     * 修改全局的个人积分
     *
     * @param type 积分操作类型
     */
    public int updateSorce(int type) {
        // Type 1 adds the value at SORECONFIG index 0 and type 3 the one at index 2. For a stored
        // score "120" and a value "5", the score becomes "125" and 5 is returned. Other types add
        // and return 0, and non-numeric text throws NumberFormatException.
        int addsorce = 0;
        SharedPreferences.Editor editor = sp.edit();
        switch (type) {
            case 1:
                String userscore1 = sp.getString(Constants.SP_KEY_USERSCORE, "0");
                int score1 = Integer.parseInt(userscore1);
                int add1 = Integer.parseInt(Constants.SORECONFIG.get(0).getValue());
                addsorce = add1;
                editor.putString(Constants.SP_KEY_USERSCORE, (score1 + add1) + "");
                break;
            case 3:
                String userscore3 = sp.getString(Constants.SP_KEY_USERSCORE, "0");
                int score3 = Integer.parseInt(userscore3);
                int add3 = Integer.parseInt(Constants.SORECONFIG.get(2).getValue());
                addsorce = add3;
                editor.putString(Constants.SP_KEY_USERSCORE, (score3 + add3) + "");
                break;
        }
        editor.commit();
        return addsorce;
    }
}
