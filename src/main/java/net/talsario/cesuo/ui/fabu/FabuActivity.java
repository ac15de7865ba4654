/*
 * Lets the user write a post with content, a title, a category and an optional cropped picture,
 * then sends it through JSONDataUtils and shows a result dialog. When the intent carries
 * comexuxie=true, the title, category and line views are hidden, and the content and picture go to
 * a different URL together with the id of the passed Zhibo. For the picture, the camera (request
 * 1) and the picker (request 2) both lead to startPhotoZoom. Its crop result (request 200) is
 * re-encoded into app storage, and that path is kept in choosePicPath. Network replies arrive on
 * two Handlers: typehandler fills the category list and the shared Constants.ALLTYPELIST, while
 * handler closes the waiting dialog and shows either a success dialog or an error tip.
 */
package net.talsario.cesuo.ui.fabu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.common.SysApplication;
import net.talsario.cesuo.model.ContentType;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.personfabiao.PersonFabiaoFragmentActivity;
import net.talsario.cesuo.ui.second.SecondFragmentActivity;
import net.talsario.cesuo.ui.view.LookPicMenuPopWindow;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.ui.view.WarnningPopWindow;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;

public class FabuActivity extends Activity{
	//选择分类
	ListView type_listview;
	/**
	 * Category names copied from Constants.ALLTYPELIST when typehandler receives them; null until
	 * then.
	 */
	List<String> types;
	//内容
	@ViewInject(R.id.fabu_content)
	EditText fabu_content;
	//标题
	@ViewInject(R.id.fabu_title)
	EditText fabu_title;
	//标题线
	@ViewInject(R.id.fabu_line)
	ImageView fabu_line;
	//分类
	@ViewInject(R.id.choose_type)
	TextView choose_type;
	//选择照片
	@ViewInject(R.id.choose_pic_lay)
	LinearLayout choose_pic_lay;
	@ViewInject(R.id.cancle_lay)
	LinearLayout cancle_lay;
	@ViewInject(R.id.look_pic)
	TextView look_pic;

	/**
	 * Inflated once in onCreate, in order: category list, picture preview, waiting indicator, post
	 * success and xuxie success; they are swapped into the three dialogs below as needed.
	 */
	View viewDlg,viewDlg2,viewDlg3,viewDlg4,viewDlg5;
	/**
	 * myDialog shows either the category list or the picture preview, myDialog2 shows the waiting
	 * view during a submit, and myDialog3 shows one of the two success views.
	 */
	Dialog myDialog,myDialog2,myDialog3;

	Button dialog_canclebtn, dialog_looknowbtn,dialog_looknowbtn2;
	
	ImageView show_pic;
	
	/**
	 * Path of the re-encoded picture to upload; the empty string means no picture, which
	 * checkEnter tests and the delete menu item restores.
	 */
	String choosePicPath = "";

		public SharedPreferences sp;
	BitmapUtils bitmapUtils = null;
	JSONDataUtils jsonDataUtils = null;
	UserInfo user = null;
	String chooseType = null;
	private Bitmap photo;
	LookPicMenuPopWindow pop = null;
	WarnningPopWindow warnningpop = null;
	/**
	 * Read from the intent in onCreate; true switches the screen to xuxie mode, where xuxie
	 * supplies the id sent with the content.
	 */
	boolean comexuxie = false;
	Zhibo xuxie = null;
	/**
	 * Chosen in onCreate from the URL number, then replaced by the xuxie URL in xuxie mode.
	 */
	String submitUrl = null;
	//发布成功之后返回的最新专题
	int submit_new_cid = -1;
	private int themeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preferences are opened first so the stored theme id, or R.style.normalTheme when
		// none is stored, can be applied before setContentView inflates the layout.
		sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		themeId = sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
		this.setTheme(themeId);
		this.setContentView(R.layout.fabu_layout);
		SysApplication.getInstance().addActivity(this);
		// Injection has to follow setContentView because the annotated fields are found in the
		// inflated layout; the xuxie branch just below already uses them.
		ViewUtils.inject(this);	
		
		submitUrl = URLUtils.getURLByURLNum(URLUtils.SUBMITONLINENUM);
		
		comexuxie = getIntent().getBooleanExtra("comexuxie", false);
		if(comexuxie){
			xuxie = (Zhibo) getIntent().getSerializableExtra("xuxie");
			choose_type.setVisibility(View.GONE);
			fabu_title.setVisibility(View.GONE);
			fabu_line.setVisibility(View.GONE);
			
			submitUrl = URLUtils.getURLByURLNum(URLUtils.XUXIEONLINENUM);
		}
		
		bitmapUtils = new BitmapUtils(this, Constants.APPCACHEPATH);
		jsonDataUtils = new JSONDataUtils();

		//获取用户信息
		user = (UserInfo) getIntent().getSerializableExtra("user");

		// Dialog contents are inflated without a parent because each is later handed to a Dialog
		// through setContentView.
		viewDlg = LayoutInflater.from(this).inflate(R.layout.pop_choosetype_dialog_layout, null);
		viewDlg2 = LayoutInflater.from(this).inflate(R.layout.pop_show_pic_layout, null);
		viewDlg3 = LayoutInflater.from(this).inflate(R.layout.waitting_dialog_layout, null);
		viewDlg4 = LayoutInflater.from(this).inflate(R.layout.fabu_success_dialog, null);
		viewDlg5 = LayoutInflater.from(this).inflate(R.layout.xuxie_success_dialog, null);

		dialog_canclebtn = (Button)viewDlg4.findViewById(R.id.cancel_btn);
		dialog_looknowbtn = (Button)viewDlg4.findViewById(R.id.confirm_btn);

		// One listener class serves every dialog button and dispatches on the view id.
		dialog_canclebtn.setOnClickListener(new DialogBtnClickListener());
		dialog_looknowbtn.setOnClickListener(new DialogBtnClickListener());
		
		dialog_looknowbtn2 = (Button)viewDlg5.findViewById(R.id.dialog_looknowbtn2);
		dialog_looknowbtn2.setOnClickListener(new DialogBtnClickListener());

		show_pic = (ImageView) viewDlg2.findViewById(R.id.show_pic);
		show_pic.setOnClickListener(new DialogBtnClickListener());

		myDialog = new Dialog(this,R.style.loginDialog);
		myDialog.getWindow().setWindowAnimations(R.style.popAnimation);

		myDialog2 = new Dialog(this,R.style.loginDialog);
		myDialog2.getWindow().setWindowAnimations(R.style.popAnimation);

		myDialog3 = new Dialog(this,R.style.loginDialog);
		myDialog3.getWindow().setWindowAnimations(R.style.popAnimation);

		initTypeListview();
	}
	
	private void initTypeListview() {
		// typehandler receives the category list from this request and gives it to type_listview,
		// which is looked up on the next line.
		jsonDataUtils.readTopColumnTitle(URLUtils.getURLByURLNum(URLUtils.GETCONTENTTYPENUM), typehandler);
		
		type_listview = (ListView) viewDlg.findViewById(R.id.type_listview);
	}

	//提交发布或续写
	private void submit(){
		// checkEnter returns the literal "true" when the input passes, and otherwise the message
		// to show in the tip.
		if(checkEnter().equals("true")){
			myDialog2.setContentView(viewDlg3);
			myDialog2.show();
			if(!comexuxie){
				String typeid = getTypeId(chooseType);
				// Anonymous posts send the device id and no user id, while signed-in posts send
				// the user id and no device id; both send the title, content, device model and
				// choosePicPath, and the reply arrives on handler.
				if(user == null){
					jsonDataUtils.submitOnline(submitUrl, typeid, fabu_title.getText().toString(), null, 
							BaseUtils.getDeviceID(this), fabu_content.getText().toString(), Build.MODEL, choosePicPath, handler);
				}else{
					jsonDataUtils.submitOnline(submitUrl, typeid, fabu_title.getText().toString(), user.getUserId()+"", 
							null, fabu_content.getText().toString(), Build.MODEL,choosePicPath, handler);
				}
			}else{
				// In xuxie mode only the xuxie id, the content and the picture path are sent.
				jsonDataUtils.xuxieOnline(submitUrl, xuxie.getId(), fabu_content.getText().toString(), choosePicPath, handler);
			}
			
		}else{
			showTips(R.drawable.tips_error, checkEnter());
		}
	}
	
	/**
	 * Scans Constants.ALLTYPELIST in order and returns the id of the first entry whose name
	 * matches; an unmatched name gives "0".
	 */
	private String getTypeId(String typename){
		for (ContentType c : Constants.ALLTYPELIST) {
			if(c.getCatename().equals(typename)){
				return c.getId();
			}
		}
		return "0";
	}
	
	//检验输入数据
	private String checkEnter(){
		String content = fabu_content.getText().toString();
		if(content.length() == 0 || content.equals("") || content == null){
			return "内容不得为空~";
		}
		//判断照片和字数是否都是空
		if (choosePicPath.equals("") && content.trim().length() == 0){
			return "内容或图片必须有一项~";
		}else if(content.length() < 3){
			return "内容必须大于3个字符~";
		}
		// Title and category are required only outside xuxie mode, where those views are visible.
		if(!comexuxie){
			String title = fabu_title.getText().toString();
			if(title.length() == 0 || title.equals("") || title == null){
				return "标题不得为空~";
			}
			// chooseType stays null until a category row is tapped, and it is also compared with
			// the placeholder string from resources.
			if(chooseType == null || chooseType.equals(getResources().getString(R.string.fabu_choosetype))){
				return "请选择分类~";
			}
		}


		return "true";
	}
	/**
	 * Bound by ViewUtils.inject to the six ids listed, and dispatched on the clicked view's id.
	 */
	@OnClick({R.id.cancle_lay, R.id.submit_lay, R.id.look_pic, R.id.choose_type, R.id.photo_lay, R.id.albumn_lay})
	public void click(View view){
		//隐藏键盘
		View sview = getWindow().peekDecorView();
		// The keyboard is hidden with the clicked view's window token before any action runs.
		if(sview!=null){
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		}
		switch (view.getId()) {
		case R.id.submit_lay:
			submit();
			break;
		case R.id.cancle_lay:
			warnningpop = new WarnningPopWindow(this, new WarnningPopItemClickListener());
			warnningpop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.look_pic:
			pop = new LookPicMenuPopWindow(this, new LookPopItemClickListener());
			pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.choose_type:
			myDialog.setContentView(viewDlg);
			myDialog.show();
			break;
		case R.id.photo_lay:
			takePhoto();
			break;
		case R.id.albumn_lay:
			pickPhoto();
			break;
		default:
			break;
		}
	}
	/**
	 * The camera writes its full photo to temppic, and the crop step writes its 500x500 result to
	 * returnpicpath; both are deleted after a successful re-encode.
	 */
	String temppic = "/sdcard/camera_raw.jpg";
	String returnpicpath = "/sdcard/camera.jpg";
	private void takePhoto(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(temppic)));
		// Request code 1 is matched in onActivityResult, which forwards the photo to the crop
		// step.
		startActivityForResult(intent, 1);
	}
	private void pickPhoto(){
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_PICK这个Action */
		intent.setAction(Intent.ACTION_PICK);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 2);
	}

	private TipsToast tipsToast;
	
	/**
	 * Creates the toast on the first call and reuses it afterwards, updating the icon and text
	 * each time; below ICE_CREAM_SANDWICH the existing toast is cancelled before it is shown
	 * again.
	 */
	private void showTips(int iconResId,String msg){
		if(tipsToast!=null){
			if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				tipsToast.cancel();
			}
		}else{
			tipsToast = TipsToast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		tipsToast.setIcon(iconResId);
		tipsToast.setText(msg);
	}
	
	// 处理结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as backing out of the camera or crop, change nothing,
		// so choosePicPath keeps its old value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 2 is the picker, 1 the camera and 200 the crop; the first two both
			// continue into startPhotoZoom.
			case 2:
				Uri uri = data.getData();
				startPhotoZoom(uri);
				break;
			case 1:
				// 用户点击了从照相机获取
				File tempfile = new File(temppic);
				startPhotoZoom(Uri.fromFile(tempfile));
				break;
			case 200:
				Bitmap image = BitmapFactory.decodeFile(returnpicpath);
				// photo keeps the decoded bitmap for the preview dialog, even if writing the file
				// below fails.
				photo = image;
				if (image != null) {
					try {
						File dir = new File("/data/data/net.talsario.cesuo/files/");
						dir.mkdirs();
						// The file name includes the current time in milliseconds, so each crop is
						// saved to a new file.
						File myCaptureFile = new File(dir, "photo"+ System.currentTimeMillis() + ".jpg");
						BufferedOutputStream bos = 	new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						try {
							// Re-encoded as JPEG at quality 80.
							image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
						} finally {
							bos.close();
						}
						// Set only after the write and close succeed; on an IOException
						// choosePicPath and the temp files are left as they were.
						choosePicPath = myCaptureFile.getPath();
						//显示查看按钮
						look_pic.setVisibility(View.VISIBLE);
						//删除缓存
						delTempPic(temppic);
						delTempPic(returnpicpath);
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	
	//删除缓存
	private void delTempPic(String path){
		File temp = new File(path);
		// Only an existing regular file is deleted; a missing path does nothing.
		if(temp.isFile()&&temp.exists()){
			temp.delete();
		}
	}
	//调用剪切功能
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square (1:1) crop scaled to 500x500. The result is written to
		// returnpicpath instead of being returned in the intent, and it comes back as request 200.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");//image类型
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("output", Uri.fromFile(new File(returnpicpath)));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 200);
	}
	//重新开始输入
	public void clearEdit(){
		// Only the text fields are reset; choosePicPath and chooseType keep their values.
		fabu_title.setText("");
		fabu_content.setText("");
	}
	/**
	 * type 1 shows the post-success view and any other value shows the xuxie-success view, both in
	 * myDialog3.
	 */
	private void showMyDialog(int type){
		if(type==1){
			TextView tv = (TextView) viewDlg4.findViewById(R.id.message);
			if(user!=null){
				// Signed-in users see the value returned by updateSorce(3) in the message, while
				// anonymous users see the fixed success string.
				int adds = new UserOperUtils(this).updateSorce(3);
				tv.setText("恭喜您！发布成功。（积分＋"+ adds +"）");
			}
			else
				tv.setText(R.string.fabu_success);
			myDialog3.setContentView(viewDlg4);
		}else{
			myDialog3.setContentView(viewDlg5);
		}
		myDialog3.show();
	}
	
	//拦截返回键和菜单键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back and menu keys are consumed, so the leave_lay item of the cancel popup is the
		// path in this code that calls finish.
		if(keyCode==KeyEvent.KEYCODE_BACK ||
		keyCode==KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// window pop Listener
	private class LookPopItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// The popup offers view, which puts photo in the preview dialog, delete, which empties
			// choosePicPath and hides the button, and cancel.
			switch (arg0.getId()) {
			case R.id.cancle_lay:
				pop.dismiss();
				break;
			case R.id.look_lay:
				show_pic.setImageBitmap(photo);
				myDialog.setContentView(viewDlg2);
				myDialog.show();
				pop.dismiss();
				break;
			case R.id.delete_lay:
				look_pic.setVisibility(View.GONE);
				choosePicPath = "";
				pop.dismiss();
				break;
			default:
				break;
			}
		}
	}
	private class WarnningPopItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// Both of these items only close the popup and keep the draft; only leave_lay ends the
			// activity.
			case R.id.cancle_lay:
				warnningpop.dismiss();
				break;
			case R.id.mistake_lay:
				warnningpop.dismiss();
				break;
			case R.id.leave_lay:
				finish();
				break;
			default:
				break;
			}
		}
	}
	//Handler
	private Handler typehandler = new Handler(){
		// msg.obj is taken to be a List<ContentType>; it replaces the shared
		// Constants.ALLTYPELIST, which getTypeId reads later, and types and the adapter are
		// rebuilt from it.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HandlerUtils.HANDLER_LOADFINISH:
				List<ContentType> contentList = (List<ContentType>) msg.obj;
				//保存到静态变量
				Constants.ALLTYPELIST = contentList;
				//转换成typeList
				types = new ArrayList<String>();
				for (int i = 0; i < Constants.ALLTYPELIST.size(); i++) {
					types.add(Constants.ALLTYPELIST.get(i).getCatename());
				}
				TypeAdapter adapter = new TypeAdapter(FabuActivity.this, types);
				type_listview.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	// listView adapter
	private class TypeAdapter extends BaseAdapter{
		/**
		 * Lists category names; tapping a row sets chooseType, closes myDialog and shows the name
		 * on choose_type.
		 */
		private Context context;
		private List<String> types;
		public TypeAdapter(Context context, List<String> types){
			this.context = context;
			this.types = types;
		}
		@Override
		public int getCount() {
			return types.size();
		}
		@Override
		public Object getItem(int arg0) {
			return types.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			final Holder holder;
			// A new row is inflated only when none is recycled, and its views are cached in a
			// Holder stored as the tag.
			if(view == null){
				holder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.pop_choosetype_item_layout, null);
				holder.type_name = (TextView) view.findViewById(R.id.type_name);
				holder.type_line = (LinearLayout) view.findViewById(R.id.type_line);
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			final String type = types.get(position);
			holder.type_name.setText(type);
			// The listener is replaced on every bind so a recycled row captures the name at its
			// current position.
			holder.type_line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					chooseType = type;
					myDialog.dismiss();
					choose_type.setText(chooseType);
				}
			});
			
			return view;
		}
		class Holder{
			TextView type_name;
			LinearLayout type_line;
		}
	}
	//Listener设置
	private class DialogBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.cancel_btn:
				myDialog3.dismiss();//关闭发布成功对话框
				break;
			case R.id.confirm_btn:
				// For anonymous posters the confirm button opens the pending list keyed by the
				// same device id used in submitOnline; signed-in users go to their own list.
				if(user == null){
					Intent intent = new Intent(FabuActivity.this, FabuWaitActivity.class);
					intent.putExtra("identifier", BaseUtils.getDeviceID(FabuActivity.this));
					startActivity(intent);
				}else{
					Intent fabiao = new Intent(FabuActivity.this, PersonFabiaoFragmentActivity.class);
					fabiao.putExtra("user", user);
					startActivity(fabiao);
				}
				myDialog3.dismiss();
				break;
			case R.id.dialog_looknowbtn2:
				// After a xuxie succeeds, SecondFragmentActivity opens with the xuxie item.
				Intent xuxueIntent = new Intent(FabuActivity.this, SecondFragmentActivity.class);
				xuxueIntent.putExtra("fromZhibo", true);
				xuxueIntent.putExtra("clickContent", xuxie);
				startActivity(xuxueIntent);
				myDialog3.dismiss();
				break;
			case R.id.show_pic:
				myDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The waiting dialog is closed for every message, whether the submit succeeded or
			// failed.
			myDialog2.dismiss();
			switch (msg.what) {
			case HandlerUtils.HANDLER_OPERSUCCESS:
				clearEdit();
				if(!comexuxie){
					// msg.obj is taken to be an Integer; -1 leaves submit_new_cid at its previous
					// value.
					if((Integer)msg.obj != -1)
						submit_new_cid = (Integer)msg.obj;
					showMyDialog(1);
				}else
					showMyDialog(2);
				break;
			case HandlerUtils.HANDLER_OPERFAILD:
				showTips(R.drawable.tips_smile, "发布出错,请重新尝试!");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * StatService pause and resume calls are paired with the activity lifecycle.
	 */
	protected void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
	}
}
