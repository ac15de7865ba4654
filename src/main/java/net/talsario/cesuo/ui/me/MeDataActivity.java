/*
 * Edits the signed-in user's profile: the avatar, the name, the signature and the linked QQ and
 * Sina Weibo accounts. onCreate applies the saved theme, reads the UserInfo passed as the "user"
 * extra, injects the views and fills them in init. An avatar change runs from the picker popup to
 * the camera or gallery, then the system crop, then onActivityResult, which saves a JPEG and
 * uploads it. Name and signature are sent by the save button, and account links go through the
 * toggle listener and OtherPlatformUtils. Background results come back as messages to handler,
 * which updates the user, the toggles and bindCount and shows tips.
 */
package net.talsario.cesuo.ui.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.model.OtherPlaformUserInfo;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.duwu.DuwuFragmentActivity;
import net.talsario.cesuo.ui.view.ChoosePicPopWindow;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.ui.view.WarnningPopWindow;
import net.talsario.cesuo.ui.view.circleimageview.CircularImage;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.OtherPlatformUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;

/**
 * 用户的个人信息
 */
@SuppressLint("ShowToast")
public class MeDataActivity extends Activity {
	/**
	 * Waiting dialog shown while the avatar uploads; handler dismisses it on success or failure.
	 */
	Dialog myDialog;
	@ViewInject(R.id.userpic)
	CircularImage userpic;
	@ViewInject(R.id.edit_pic_lay)
	LinearLayout edit_pic_lay;
	@ViewInject(R.id.right_btn_lay)
	LinearLayout right_btn_lay;
	@ViewInject(R.id.username)
	EditText username;
	@ViewInject(R.id.userqianming)
	EditText userqianming;
	View viewDlg;
	@ViewInject(R.id.qq_toggleButton)
	ToggleButton qq_toggleButton;
	@ViewInject(R.id.sina_toggleButton)
	ToggleButton sina_toggleButton;
	/**
	 * Taken from the intent; init dereferences it, so it must be present. handler replaces its
	 * fields after each successful save.
	 */
	UserInfo user = null;
	ChoosePicPopWindow picpop;
	BitmapUtils bitmapUtils = null;
	boolean isFirstClickBack = true;
	JSONDataUtils jsonDataUtils = null;
	OtherPlatformUtils otherPlatformUtils = null;
	/**
	 * Platform name last touched, set in init and in the toggle listener.
	 */
	String platform = null;
	UserOperUtils uoputils = null;
	WarnningPopWindow warnningpop = null;
	// 当前皮肤
	private int themeId;
	/**
	 * A single toast, created on first use in showTips and then reused.
	 */
	private TipsToast tipsToast;
	private Bitmap photo;

	public SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is read and set before setContentView so that the layout inflates with it.
		sp = this.getSharedPreferences(Constants.SPNAME, Activity.MODE_PRIVATE);
		themeId = sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
		setTheme(themeId); // 初始化主题样式
		setContentView(R.layout.medata_layout);
		SysApplication.getInstance().addActivity(this);
		user = (UserInfo) getIntent().getSerializableExtra("user");
		// Must follow setContentView so the @ViewInject fields resolve; init uses them right
		// after.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		picpop = new ChoosePicPopWindow(this, new PopWindowOnclickListener());
		jsonDataUtils = new JSONDataUtils();
		uoputils = new UserOperUtils(this);
		// handler is assigned by its field initializer, so it is already non-null here.
		otherPlatformUtils = new OtherPlatformUtils(this, handler);
		bitmapUtils = new BitmapUtils(this, Constants.APPCACHEPATH);
		// If the avatar URL fails to load, R.drawable.user is shown instead.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.user);
		bitmapUtils.display(userpic, user.getThumb());
		username.setText(user.getUsername());
		userqianming.setText(user.getSignature());
		qq_toggleButton
				.setOnCheckedChangeListener(new ToggleButtonChangeListener());
		sina_toggleButton
				.setOnCheckedChangeListener(new ToggleButtonChangeListener());
		// An empty user id in the ShareSDK store means the platform is not authorised. A non-empty
		// id checks the toggle and counts it in bindCount; with both set, bindCount is 2 and
		// platform ends as SinaWeibo.
		Platform qpf = ShareSDK.getPlatform(this, QQ.NAME);
		if (!qpf.getDb().getUserId().equals("")) {
			// No guard is set here: first still holds its initial true, so the listener ignores
			// this change and resets first to false.
			qq_toggleButton.setChecked(true);
			platform = QQ.NAME;
			bindCount++;
		}
		Platform spf = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (!spf.getDb().getUserId().equals("")) {
			// Sets the guard again so the listener ignores this programmatic check.
			first = true;
			sina_toggleButton.setChecked(true);
			platform = SinaWeibo.NAME;
			bindCount++;
		}
		// From here on, toggle changes are treated as user actions.
		first = false;
		viewDlg = LayoutInflater.from(this).inflate(
				R.layout.waitting_dialog_layout, null);
		myDialog = new Dialog(this, R.style.loginDialog);
		myDialog.getWindow().setWindowAnimations(R.style.popAnimation);
		username.setOnFocusChangeListener(new EditStatuChangeLitener());
		userqianming.setOnFocusChangeListener(new EditStatuChangeLitener());
	}

	/**
	 * Path of the saved JPEG copy that is uploaded as the new avatar.
	 */
	String choosePicPath;
	/**
	 * The camera writes here and the crop reads from here.
	 */
	String temppic = "/sdcard/camera_raw2.jpg";// 拍照临时图片
	/**
	 * The crop writes here and onActivityResult decodes from here.
	 */
	String returnpicpath = "/sdcard/camera.jpg";// 裁剪后的图片
	/* 请求识别码 */
	private static final int CODE_GALLERY_REQUEST = 2;
	private static final int CODE_CAMERA_REQUEST = 1;
	private static final int CODE_RESULT_REQUEST = 200;

	/**
	 * 启用相机拍照
	 */
	private void takePhoto() {
		// EXTRA_OUTPUT makes the camera save to temppic, so onActivityResult rebuilds the URI from
		// that path instead of reading the result intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		File temp = new File(temppic);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		startActivityForResult(intent, CODE_CAMERA_REQUEST);
	}

	/**
	 * 从相册选取图片
	 */
	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(intent, CODE_GALLERY_REQUEST);
	}

	/**
	 * Reuses one toast. Before Ice Cream Sandwich it cancels the shown one first; icon and text
	 * are then set on every call.
	 */
	private void showTips(int iconResId, String msg) {
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		tipsToast.setIcon(iconResId);
		tipsToast.setText(msg);
	}

	/**
	 * While first is true the change is treated as programmatic and skipped; first is reset at the
	 * end either way. Checking starts a third-party login and counts the link at once, and handler
	 * reports the outcome. Unchecking refuses and re-checks when bindCount is 1 or less; otherwise
	 * it revokes the platform, calls the unbind endpoint and decrements. Example: with 2 linked,
	 * unchecking QQ unbinds it and leaves 1, and then unchecking Sina only shows the tip.
	 */
	private class ToggleButtonChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (!first) {
				switch (buttonView.getId()) {
				case R.id.qq_toggleButton:
					platform = QQ.NAME;
					if (isChecked) {
						otherPlatformUtils.callOtherLogin(platform);
						bindCount++;
					} else {
						if (bindCount <= 1) {
							showTips(R.drawable.tips_error, "至少绑定一个账号");
							qq_toggleButton.setChecked(true);
						} else {
							otherPlatformUtils.unAuth(platform);
							jsonDataUtils.unbindOtherPlatform(
									URLUtils.getURLByURLNum(URLUtils.UNBINDQQNUM),
									user.getUserId() + "", handler);
							bindCount--;
						}
					}
					break;
				case R.id.sina_toggleButton:
					platform = SinaWeibo.NAME;
					if (isChecked) {
						otherPlatformUtils.callOtherLogin(platform);
						bindCount++;
					} else {
						if (bindCount <= 1) {
							showTips(R.drawable.tips_error, "至少绑定一个账号");
							sina_toggleButton.setChecked(true);
						} else {
							otherPlatformUtils.unAuth(platform);
							jsonDataUtils.unbindOtherPlatform(
									URLUtils.getURLByURLNum(URLUtils.UNBINDSINANUM),
									user.getUserId() + "", handler);
							bindCount--;
						}
					}
					break;
				default:
					break;
				}

			}
			first = false;
		}
	}

	/**
	 * "leave" finishes the activity; the other two items only close the popup.
	 */
	private class WarnningPopItemClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.mistake_lay:
					warnningpop.dismiss();
					break;
				case R.id.leave_lay:
					MeDataActivity.this.finish();
					break;
				case R.id.cancle_lay:
					warnningpop.dismiss();
					break;
				default:
					break;
			}
		}

	}
	/**
	 * The popup stays open while the camera or gallery runs; onActivityResult closes it after the
	 * crop, or the cancel item does.
	 */
	private class PopWindowOnclickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.by_camera_lay:
				takePhoto();
				break;
			case R.id.by_pic_lay:
				pickPhoto();
				break;
			case R.id.cancle_lay:
				picpop.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Mirrors whether the save button is visible.
	 */
	boolean submitIsShow = false;

	/**
	 * Shows the save button while an edit field holds focus and hides it when focus leaves.
	 */
	private class EditStatuChangeLitener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				right_btn_lay.setVisibility(View.VISIBLE);
				submitIsShow = true;
			} else {
				right_btn_lay.setVisibility(View.GONE);
				submitIsShow = false;
			}
		}
	}

	/**
	 * Non-OK results, such as a cancelled pick, end here. Otherwise a gallery or camera result
	 * starts the crop, and the crop result is saved and uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// 如果是直接从相册获取
		case CODE_GALLERY_REQUEST:
			startPhotoZoom(data.getData());
			break;
		// 如果是调用相机拍照时
		case CODE_CAMERA_REQUEST:
			File temp = new File(temppic);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		// 取得裁剪后的图片
		case CODE_RESULT_REQUEST:
			// The crop writes to returnpicpath rather than returning data, so the bitmap is
			// decoded from that file; this only proceeds when the result carries extras.
			Bundle extras = data.getExtras();
			if (extras != null) {
				// 取得SDCard图片路径做显示
				photo = BitmapFactory.decodeFile(returnpicpath);

				if (photo != null) {
					userpic.setImageBitmap(photo);
					try {
						// The copy goes in the app's files directory under a name built from
						// "photo", the current millisecond time and ".jpg".
						String local = "/data/data/net.talsario.cesuo/files/";
						File dir = new File(local);
						dir.mkdirs();// 创建文件夹
						File myCaptureFile = new File(dir, "photo"
								+ System.currentTimeMillis() + ".jpg");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));

						try {
							// JPEG at quality 80; the finally block closes the stream even if
							// compress throws.
							photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
						} finally {
							bos.close();
						}
						choosePicPath = myCaptureFile.getPath();
						// The temp files are deleted only after the copy is written.
						delTempPic(temppic);
						delTempPic(returnpicpath);
						// The dialog stays up until handler gets HANDLER_OPERSUCCESS with arg1 1,
						// or HANDLER_OPERFAILD.
						myDialog.setContentView(viewDlg);
						myDialog.show();
						jsonDataUtils.updateUserpic(
								URLUtils.getURLByURLNum(URLUtils.UPDATEUSERPICNUM), user.getUserId()
										+ "", choosePicPath, handler);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed write restores the server avatar.
						bitmapUtils.display(userpic, user.getThumb());
						showTips(R.drawable.tips_error, "修改失败");
					}
				}

			}
			// Runs even when the decode returned null.
			picpop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("output", Uri.fromFile(new File(returnpicpath)));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("return-data", false);
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	/**
	 * 删除临时图片文件
	 * 
	 * @param path
	 */
	private void delTempPic(String path) {
		// Deletes only a regular file; a missing path is ignored.
		File temp = new File(path);
		if (temp.isFile() && temp.exists()) {
			temp.delete();
		}
	}

	// 为 true 时，下一次勾选改变是程序做的（初始化、绑定失败），不当作用户操作
	boolean first = true;
	/**
	 * Linked accounts as counted here: raised on each check, lowered on an unbind or after a
	 * failed bind; it stops the last account from being unlinked.
	 */
	int bindCount = 0;

	// 绑定失败、登录失败或取消后取消勾选：不当作解绑；勾选确被取消时，减去勾选时加上的绑定数
	private void uncheck(ToggleButton button) {
		// If the button was checked, the listener fires, skips the unbind and resets first to
		// false, so bindCount drops. If it was already unchecked, nothing fires, first stays true
		// and the count is kept.
		first = true;
		button.setChecked(false);
		if (!first)
			bindCount--;
		first = false;
	}

	
	/**
	 * Handles the injected clicks: avatar picker, save, back button and logout.
	 */
	@OnClick({ R.id.edit_pic_lay, R.id.right_btn_lay, R.id.sidebtn_lay,
			R.id.logout_lay })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.edit_pic_lay:
			picpop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.right_btn_lay:
			// The two checks are complementary, so exactly one branch runs: upload the edits, or
			// tell the user nothing changed.
			if (checkEdit()) {
				jsonDataUtils.updateUserInfo(URLUtils.getURLByURLNum(URLUtils.UPDATEUSERINFONUM), user
						.getUserId()
						+ "", username.getText().toString(),
						userqianming.getText().toString(), handler);
			}
			if (!checkEdit()) {
				showTips(R.drawable.tips_smile, "没有修改信息,不用保存");
			}
			break;
		case R.id.logout_lay:
			// Passes code 2 to doUser, as handler does, revokes both platforms and opens
			// DuwuFragmentActivity; this activity is not finished here.
			uoputils.doUser(user, 2);
			otherPlatformUtils.unAuth(QQ.NAME);
			otherPlatformUtils.unAuth(SinaWeibo.NAME);
			Intent home = new Intent(this, DuwuFragmentActivity.class);
			startActivity(home);
			break;
		case R.id.sidebtn_lay:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * True when the name or the signature differs from the stored user. Example: same name and a
	 * new signature gives true; both unchanged gives false.
	 */
	public boolean checkEdit() {
		boolean result = true;
		String name = username.getText().toString();
		if (name.equals(user.getUsername())) {
			String qianming = userqianming.getText().toString();
			if (qianming.equals(user.getSignature()))
				result = false;
		}
		return result;
	}

	
	/**
	 * Created on the main thread, so every result is handled there. For the login messages, arg1 1
	 * means QQ and any other value means Sina Weibo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerUtils.HANDLER_LOGINSUCCESS:// 绑定成功
				showTips(R.drawable.tips_smile, "绑定成功");
				if (msg.arg1 == 1)
					qq_toggleButton.setChecked(true);
				else
					sina_toggleButton.setChecked(true);
				break;
			case HandlerUtils.HANDLER_LOGINFAILD:// 绑定失败
				// msg.obj carries the error text to show.
				String error = (String) msg.obj;
				showTips(R.drawable.tips_error, error);
				String plat;
				if (msg.arg1 == 1) {
					uncheck(qq_toggleButton);
					plat = QQ.NAME;
				} else {
					uncheck(sina_toggleButton);
					plat = SinaWeibo.NAME;
				}
				// Revokes the failed platform's authorisation so a later check starts fresh.
				otherPlatformUtils.unAuth(plat);
				break;
			case HandlerUtils.HANDLER_OTHERPLAFROMSUCCESS:// 取得第三方用户信息，绑定到当前用户
				// The third-party profile is bound to this user using the server user id and the
				// platform's user id; url stays null for a platform that is neither of the two.
				OtherPlaformUserInfo info = (OtherPlaformUserInfo) msg.obj;
				String url = null;
				if (info.getPaltform().equals(SinaWeibo.NAME)) {
					sina_toggleButton.setChecked(true);
					url = URLUtils.getURLByURLNum(URLUtils.BINDSINANUM);
				} else if (info.getPaltform().equals(QQ.NAME)) {
					qq_toggleButton.setChecked(true);
					url = URLUtils.getURLByURLNum(URLUtils.BINDQQNUM);
				}
				jsonDataUtils.bindOtherPlatform(info.getPaltform(), url,
						user.getUserId() + "", info.getUserid(), handler);
				break;
			case HandlerUtils.HANDLER_OPERSUCCESS:// 修改图片
				// arg1 1 is the avatar upload, with the new thumb URL in msg.obj. The stored user
				// is then replaced by calling doUser with code 2 and then code 1.
				if (msg.arg1 == 1) {
					myDialog.dismiss();
					String thumb = (String) msg.obj;
					user.setThumb(thumb);
					uoputils.doUser(null, 2);
					uoputils.doUser(user, 1);
					showTips(R.drawable.tips_smile, "修改成功");
				} else if (msg.arg1 == 2) {// 更新用户信息
					// arg1 2 is the info update, so the accepted field text is copied into user.
					user.setUsername(username.getText().toString());
					user.setSignature(userqianming.getText().toString());
					uoputils.doUser(null, 2);
					uoputils.doUser(user, 1);
					showTips(R.drawable.tips_smile, "修改成功");
				}
				break;
			case HandlerUtils.HANDLER_OPERFAILD:
				// Dismissing is harmless if the dialog is not showing.
				myDialog.dismiss();
				showTips(R.drawable.tips_smile, "修改失败");
				break;
			case HandlerUtils.HANDLER_OTHERPLAFROMFAILD:// 取消绑定
				// Login cancelled or failed before binding: unchecks without calling the unbind
				// endpoint.
				showTips(R.drawable.tips_error, "取消绑定");
				if (msg.arg1 == 1)
					uncheck(qq_toggleButton);
				else
					uncheck(sina_toggleButton);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService pause and resume are paired with the activity lifecycle.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
