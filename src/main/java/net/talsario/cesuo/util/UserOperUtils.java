package net.talsario.cesuo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.UserInfo;

public class UserOperUtils {


    private SharedPreferences sp;

    Context context;

    public UserOperUtils(Context context) {
        this.context = context;
        sp = this.context.getSharedPreferences("CESUO_SP", 0);
    }

    /**
     * 获取当前用户是否登陆
     *
     * @return userInfo
     */
    public UserInfo userAuth() {
        UserInfo user = null;
        boolean islogin = sp.getBoolean("ISLOGIN", false);
        if (!islogin) {
            user = null;
        } else {
            //进行读取
            String userid = sp.getString("USERID", "0");
            String username = sp.getString("USERNAME", "0");
            String userpic = sp.getString("USERPIC", "0");
            String usercall = sp.getString("USERCALL", "0");
            String userscore = sp.getString("USERSCORE", "0");
            String usersign = sp.getString("USERSIGN", "0");
            user = new UserInfo();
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
        switch (action) {
            case 1:
                //登陆，将登陆信息存起来
                editor.putString("USERID", user.getUserId() + "");
                editor.putString("USERNAME", user.getUsername());
                editor.putString("USERPIC", user.getThumb());
                editor.putString("USERCALL", user.getChenhao());
                editor.putString("USERSCORE", user.getScore());
                editor.putString("USERSIGN", user.getSignature());
                editor.putBoolean("ISLOGIN", true);
                editor.commit();
                break;
            case 2:
                //退出登陆
                editor.remove("USERID");
                editor.remove("USERNAME");
                editor.remove("USERPIC");
                editor.remove("USERCALL");
                editor.remove("USERSCORE");
                editor.remove("USERSIGN");
                editor.remove("ISLOGIN");
                editor.commit();
                break;
        }
    }

    /**
     * 检查用户是否有未读消息
     */
    public void checkUserNewMessage(JSONDataUtils jsonDataUtils, Context activity, Handler handler) {
        JSONDataUtils jsonDataUtils1 = new JSONDataUtils();
        sp = activity.getSharedPreferences("CESUO_SP", 0);
        String userid = sp.getString("USERID", "0");
        jsonDataUtils1.readMyXiaoxi(URLUtils.getURLByURLNum(URLUtils.GETMYXIAOXINUM), userid, 1, 10, handler);
    }

    /**
     * 修改全局的个人积分
     *
     * @param type 积分操作类型
     */
    public int updateSorce(int type) {
        int addsorce = 0;
        SharedPreferences.Editor editor = sp.edit();
        switch (type) {
            case 1:
                String userscore1 = sp.getString("USERSCORE", "0");
                int score1 = Integer.parseInt(userscore1);
                int add1 = Integer.parseInt(Constants.SORECONFIG.get(0).getValue());
                addsorce = add1;
                editor.putString("USERSCORE", (score1 + add1) + "");
                break;
            case 3:
                String userscore3 = sp.getString("USERSCORE", "0");
                int score3 = Integer.parseInt(userscore3);
                int add3 = Integer.parseInt(Constants.SORECONFIG.get(2).getValue());
                addsorce = add3;
                editor.putString("USERSCORE", (score3 + add3) + "");
                break;
        }
        editor.commit();
        return addsorce;
    }
}
