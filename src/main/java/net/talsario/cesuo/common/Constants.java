/*
 * Collects app-wide settings: SharedPreferences file and key names, list page sizes and an image
 * cache path. It also holds mutable static state shared across screens. The unread flag and the
 * previous message count are overwritten by CesuoApplication at startup, and the two lists start
 * empty. All of these are plain static fields with no synchronisation.
 */
package net.talsario.cesuo.common;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import net.talsario.cesuo.model.ContentType;
import net.talsario.cesuo.model.Soreconfig;

public class Constants {
	//当前版本
	public static final String VERSION_NAME = "v1.1";
	
	//是否更换过应用主题
	public static boolean HAVECHANGETHEME = false;

	/**
	 * Mutable global that CesuoApplication.onCreate overwrites from SP_KEY_HAVENOREADMESSAGE,
	 * defaulting to false when the key is absent.
	 */
	public static  boolean HAVENOREADMESSAGE = false;
	/**
	 * Also set at startup, from SP_KEY_PREMESSAGENUM, and falls back to 0 when that key is absent.
	 */
	public static int PREMESSAGENUM = 0;

	// 存储配置旧数据的SP名
		public static final String SPNAME = "CESUO_SP";
	// 存储赞新数据的SP名
	public static final String SPNAME_ZAN  = "CESUO_SP_ZAN";
	// 存储追新数据的SP名
	public static final String SPNAME_ZHUI = "CESUO_SP_ZHUI";
	// 存储催新数据的SP名
	public static final String SPNAME_CUI = "CESUO_SP_CUI";

	// 是否已经登录
	public static final String SP_KEY_ISLOGIN = "ISLOGIN";
	// 用户ID
	public static final String SP_KEY_USERID = "USERID";
	// 用户姓名
	public static final String SP_KEY_USERNAME = "USERNAME";
	//用户昵称
	public static final String SP_KEY_USERCALL = "USERCALL";
	// 用户签名
	public static final String SP_KEY_USERSIGN = "USERSIGN";
	//用户积分
	public static final String SP_KEY_USERSCORE = "USERSCORE";
	// 用户图像
	public static final String SP_KEY_USERPIC = "USERPIC";
	
	public static final String SP_KEY_HAVENOREADMESSAGE = "HAVENOREADMESSAGE";
	
	public static final String SP_KEY_PREMESSAGENUM = "PREMESSAGENUM";
	

	//存储应用更换的主题
	public static final String SP_KEY_APPTHEME = "APPTHEME";
	/**
	 * Key names whose suffixes match the list names used by the page size constants below, such as
	 * PINGLUN, DUWU and ZHIBO.
	 */
	public static final String SP_KEY_PREREFRESHTIME_SECOND = "PREREFRESHTIME_SECOND";
	public static final String SP_KEY_PREREFRESHTIME_PINGLUN = "PREREFRESHTIME_PINGLUN";
	public static final String SP_KEY_PREREFRESHTIME_DUWU = "PREREFRESHTIME_DUWU";
	public static final String SP_KEY_PREREFRESHTIME_ZHIBO = "PREREFRESHTIME_ZHIBO";
	public static final String SP_KEY_PREREFRESHTIME_PERSONFIRST = "PREREFRESHTIME_PERSONFIRST";
	public static final String SP_KEY_PREREFRESHTIME_MYFABIAO = "PREREFRESHTIME_MYFABIAO";
	public static final String SP_KEY_PREREFRESHTIME_XIAOXI = "PREREFRESHTIME_XIAOXI";
	public static final String SP_KEY_PREREFRESHTIME_ZAIZHUI = "PREREFRESHTIME_ZAIZHUI";
	public static final String SP_KEY_PREREADPOSITION = "PREREADPOSITION";
	
	
	
	/**
	 * Evaluated once, when Constants is first loaded, from the external storage root, so it does
	 * not follow later storage changes. For example, a root of /storage/emulated/0 gives
	 * /storage/emulated/0/cesuo/imagecache.
	 */
	public final static String APPCACHEPATH = Environment
			.getExternalStorageDirectory().getPath() + "/cesuo/imagecache";

	/**
	 * Starts empty, and every user of it shares this one list instance.
	 */
	public static List<ContentType> ALLTYPELIST = new ArrayList<ContentType>();

	// 刺所程序中存储精彩段落的集合
	public static List<Soreconfig> SORECONFIG = new ArrayList<Soreconfig>();

	//评论每页获取的数据数量
	public final static int PINGLUNPAGESIZE = 30;
	//读物每页获取的数据数量
	public final static int DUWUPAGESIZE = 10;
	//直播每页获取的数据数量
	public final static int ZHIBOPAGESIZE = 10;
	//我的帖子发表所获取的数据数量
	public final static int CANYUPAGESIZE = 10;
	//精彩段落每页的数据数量
	public final static int SECONDPAGESIZE = 20;
	
	/**
	 * Page sizes that have no comment of their own; all three are 10.
	 */
	public final static int PERSONFIRSTPAGESIZE = 10;
	
	public final static int ZAIZHUIPAGESIZE = 10;
	
	public final static int MYXIAOXIPAGESIZE = 10;
}
