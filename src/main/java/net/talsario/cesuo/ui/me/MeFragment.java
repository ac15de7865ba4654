/*
 * Shows the "me" tab: the stored user's avatar, name, title and score, plus a message icon chosen
 * by the unread flag. Its entries open the profile editor, messages, posts, settings and two
 * variants of ZaizhuiFragmentActivity. The user is reloaded from UserOperUtils.userAuth() on every
 * onResume and the views are refilled, so changes saved in MeDataActivity appear on return. Each
 * entry except settings passes that UserInfo as the "user" extra.
 */
package net.talsario.cesuo.ui.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.myxiaoxi.MyXiaoxiFragmentActivity;
import net.talsario.cesuo.ui.personfabiao.PersonFabiaoFragmentActivity;
import net.talsario.cesuo.ui.set.SetFragmentActivity;
import net.talsario.cesuo.ui.view.circleimageview.CircularImage;
import net.talsario.cesuo.ui.zaizhui.ZaizhuiFragmentActivity;
import net.talsario.cesuo.util.UserOperUtils;

/**
 * 我的
 */
public class MeFragment extends Fragment {
	@ViewInject(R.id.usercall)
	TextView usercall;
	@ViewInject(R.id.username)
	TextView username;
	@ViewInject(R.id.userscore)
	TextView userscore;
	@ViewInject(R.id.user_data_lay)
	LinearLayout user_data_lay;
	@ViewInject(R.id.userpic)
	CircularImage userpic;
	@ViewInject(R.id.xiaoxi_icon)
	ImageView xiaoxi_icon;

	UserInfo user;

	Dialog myDialog;
	View viewDlg2;
	/**
	 * Set in onAttach and used as the context for every intent, dialog and image load.
	 */
	private FragmentActivity fragmentActivity;
	UserOperUtils uoputil = null;
	ImageView show_pic;
	BitmapUtils bitmapUtils = null;

	@Override
	public void onAttach(Activity activity) {
		fragmentActivity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; ViewUtils then binds the @ViewInject fields from this view.
		View view = inflater.inflate(R.layout.me_fragment_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Needs the injected views and a non-null user; onResume calls it after onCreateView.
	 */
	private void init() {
		bitmapUtils = new BitmapUtils(fragmentActivity, Constants.APPCACHEPATH);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.user);
		// If the avatar fails to load, R.drawable.user is shown.
		bitmapUtils.display(userpic, user.getThumb());
		username.setText(user.getUsername());
		usercall.setText(user.getChenhao());
		userscore.setText(user.getScore() + "点积分");
		// The global unread flag picks between the two message icons.
		if (Constants.HAVENOREADMESSAGE){
			xiaoxi_icon.setImageResource(R.drawable.xiaoxi);
		}else{
			xiaoxi_icon.setImageResource(R.drawable.xiaoxi_no);
		}
	}

	@OnClick({ R.id.user_lay, R.id.me_xiaoxi_lay, R.id.pic_lay,
			R.id.me_canyu_lay, R.id.me_love_lay, R.id.me_fabiao_lay,
			R.id.me_set_lay })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.user_lay:
			Intent user_data = new Intent(fragmentActivity,
					MeDataActivity.class);
			user_data.putExtra("user", user);
			fragmentActivity.startActivity(user_data);
			break;
		// A new dialog with a larger avatar is built on each tap; tapping the image closes it.
		case R.id.pic_lay:
			viewDlg2 = LayoutInflater.from(fragmentActivity).inflate(
					R.layout.pop_show_pic_layout, null);
			myDialog = new Dialog(fragmentActivity, R.style.loginDialog);
			myDialog.getWindow().setWindowAnimations(R.style.popAnimation);
			ImageView img = (ImageView) viewDlg2.findViewById(R.id.show_pic);
			if (user != null)
				bitmapUtils.display(img, user.getThumb());
			else
				img.setImageResource(R.drawable.user);
			show_pic = (ImageView) viewDlg2.findViewById(R.id.show_pic);
			show_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			myDialog.setContentView(viewDlg2);
			myDialog.show();
			break;
		case R.id.me_xiaoxi_lay:
			Intent xiaoxi = new Intent(fragmentActivity,
					MyXiaoxiFragmentActivity.class);
			xiaoxi.putExtra("user", user);
			fragmentActivity.startActivity(xiaoxi);
			break;
		case R.id.me_fabiao_lay:
			Intent fabiao = new Intent(fragmentActivity,
					PersonFabiaoFragmentActivity.class);
			fabiao.putExtra("user", user);
			fragmentActivity.startActivity(fabiao);
			break;
		// Opens the same activity as me_love_lay, marked by fromcanyu true and its own title.
		case R.id.me_canyu_lay:
			Intent canyu = new Intent(fragmentActivity,
					ZaizhuiFragmentActivity.class);
			canyu.putExtra("fromcanyu", true);
			canyu.putExtra("title", fragmentActivity.getResources().getString(
					R.string.me_canyu));
			canyu.putExtra("user", user);
			fragmentActivity.startActivity(canyu);
			break;
		case R.id.me_love_lay:
			Intent zaizhui = new Intent(fragmentActivity,
					ZaizhuiFragmentActivity.class);
			zaizhui.putExtra("user", user);
			fragmentActivity.startActivity(zaizhui);
			break;
		case R.id.me_set_lay:
			Intent set = new Intent(fragmentActivity,
					SetFragmentActivity.class);
			fragmentActivity.startActivity(set);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the user and refreshes the views on each resume.
		uoputil = new UserOperUtils(fragmentActivity);
		user = uoputil.userAuth();
		init();
	}
}
