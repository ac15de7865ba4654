package net.talsario.cesuo.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.MyXiaoxi;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.me.MeFragmentActivity;
import net.talsario.cesuo.ui.view.slidingmenu.SlidingMenu;
import net.talsario.cesuo.ui.zaizhui.ZaizhuiFragmentActivity;
import net.talsario.cesuo.ui.zhibo.ZhiboFragmentActivity;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.UserOperUtils;

/**
 * 四个主栏目共用的侧滑菜单
 */
public class DrawSlidingMenu implements View.OnClickListener {

	private Activity activity;
	private SlidingMenu slidingMenu;

	public DrawSlidingMenu(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		View menu = LayoutInflater.from(activity).inflate(R.layout.sliding_leftmenu_layout, null);
		for (int id : new int[] { R.id.duwu_lay, R.id.zhibo_lay, R.id.zaizhui_lay, R.id.ziliao_lay })
			menu.findViewById(id).setOnClickListener(this);
		slidingMenu.setMenu(menu);
		slidingMenu.attachToActivity(activity);
		UserOperUtils uou = new UserOperUtils(activity);
		if (uou.userAuth() != null)
			uou.checkUserNewMessage(new JSONDataUtils(), activity, handler);
		return slidingMenu;
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		boolean needLogin = false;
		switch (v.getId()) {
		case R.id.duwu_lay:
			target = DuwuFragmentActivity.class;
			break;
		case R.id.zhibo_lay:
			target = ZhiboFragmentActivity.class;
			break;
		case R.id.zaizhui_lay:
			target = ZaizhuiFragmentActivity.class;
			needLogin = true;
			break;
		case R.id.ziliao_lay:
			target = MeFragmentActivity.class;
			needLogin = true;
			break;
		}
		if (activity.getClass().equals(target)) {
			slidingMenu.showContent();
			return;
		}
		UserInfo user = new UserOperUtils(activity).userAuth();
		if (needLogin && user == null) {
			TipsToast tips = TipsToast.makeText(activity,
					activity.getString(R.string.qinglogin), Toast.LENGTH_SHORT);
			tips.setIcon(R.drawable.tips_error);
			tips.show();
			return;
		}
		Intent intent = new Intent(activity, target);
		if (needLogin)
			intent.putExtra("user", user);
		slidingMenu.showContent();
		activity.startActivity(intent);
	}

	// 未读消息检查：最新一条消息的 id 大于上次记下的时标记为有未读（退出时 DuwuFragmentActivity 保存）
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != HandlerUtils.HANDLER_LOADFINISH)
				return;
			List<?> list = (List<?>) msg.obj;
			int newest = list.isEmpty() ? 0 : Integer.parseInt(((MyXiaoxi) list.get(0)).getId());
			if (newest > Constants.PREMESSAGENUM) {
				Constants.HAVENOREADMESSAGE = true;
				Constants.PREMESSAGENUM = newest;
			}
		}
	};
}
