/*
 * Shows the comments for one content item as a paged pull-to-refresh list, with a text box, an
 * emoji pager and a submit button. onCreateView injects the views, builds the emoji pages, reads
 * the arguments and creates helpers in initView, then requests page 1. List and submit requests go
 * to JSONDataUtils together with the shared handler, and the results come back to that handler,
 * which merges pages into pinglunList, rebuilds the adapter, or appends a newly posted comment and
 * resets the input. Refresh and load-more change page and request again after a one-second delay,
 * while isShowFace tracks whether the emoji pager is showing.
 */
package net.talsario.cesuo.ui.pinglun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.Pinglun;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.ui.adapter.PinglunListAdapter;
import net.talsario.cesuo.ui.second.SecondFragment;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;
import net.talsario.cesuo.util.face.Face;
import net.talsario.cesuo.util.face.FaceAdapter;
import net.talsario.cesuo.util.face.FaceConversionUtil;
import net.talsario.cesuo.util.face.ViewPagerAdapter;

public class PinglunFragment extends Fragment implements XListView.IXListViewListener{
	private PinglunFragmentActivity activity;
	@ViewInject(R.id.pinglun_listview)
	XListView pinglun_listview;
	@ViewInject(R.id.face_pager)
	ViewPager face_pager;
	@ViewInject(R.id.vp_contains)
	LinearLayout vp_contains;
	@ViewInject(R.id.nodata_lay)
	TextView nodata_lay;
	@Override
	public void onAttach(Activity activity) {
		// The cast means this fragment can only be attached to a PinglunFragmentActivity; any
		// other host throws ClassCastException.
		this.activity = (PinglunFragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pinglun_layout, null);
		// Injection must come first because both init methods use the injected views, and initView
		// must run before readData because it creates jsonDataUtils and sets contentid.
		ViewUtils.inject(this, view);
		initFaceViewPager();
		initView();
		readData();
		return view;
	}
	private List<List<Face>> emojis;
	private List<FaceAdapter> faceAdapters;
	private ArrayList<View> pageViews;
	/**
	 * Index of the emoji page on screen; FaceItemClickLitener uses it to choose which page's
	 * adapter the clicked position belongs to.
	 */
	private int current = 0;
	
	private void initFaceViewPager() {
		// Each emoji group becomes one GridView page, with a matching FaceAdapter kept at the same
		// index in faceAdapters.
		emojis = FaceConversionUtil.getInstace().emojiLists;
		pageViews = new ArrayList<View>();
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(activity);
			FaceAdapter adapter = new FaceAdapter(activity, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(new FaceItemClickLitener());
			view.setNumColumns(7);
			view.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.shadow_bg));
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(Color.TRANSPARENT);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		face_pager.setAdapter(new ViewPagerAdapter(pageViews));
		current = 0;
		face_pager.setCurrentItem(current);

		face_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeping current in step with the visible page is what lets an item click resolve
				// against the right group.
				current = position;
				face_pager.setCurrentItem(current);
				System.out.println("current=" + current);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private class FaceItemClickLitener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is relative to the current page's group, not to the whole emoji set.
			Face emoji = (Face) faceAdapters.get(current).getItem(position);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.addFace(activity, emoji.getId(), emoji.getCharacter());
			// The emoji span is appended to the end of the text, not inserted at the cursor.
			pinglun_edittext.append(spannableString);
		}
	}
	@ViewInject(R.id.pinglun_edittext)
	EditText pinglun_edittext;
	@ViewInject(R.id.pinglun_submitbtn)
	TextView pinglun_submitbtn;
	@ViewInject(R.id.clear_lay)
	LinearLayout clear_lay;
	private void initView(){
		// Relies on the arguments Bundle set by PinglunFragmentActivity; without it getArguments()
		// returns null and this throws.
		contentid=getArguments().getString("contentid");
		contentpingluncount=getArguments().getInt("contentpingluncount");
		uoptutils=new UserOperUtils(activity);
		user=uoptutils.userAuth();
		pinglunList=new ArrayList<Pinglun>();
		viewHandler = new Handler();
		sp = activity.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		// Falls back to "刚刚" until reloadListView(1) has stored a real refresh time.
		String time= sp.getString(Constants.SP_KEY_PREREFRESHTIME_PINGLUN, "刚刚");
		pinglun_listview.setRefreshTime(time);
		pinglun_listview.setXListViewListener(this);
		jsonDataUtils=new JSONDataUtils();
		bitmapUtils=new BitmapUtils(activity, Constants.APPCACHEPATH);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.user);
		bitmapUtils.configDefaultLoadingImage(R.drawable.user);
		pinglun_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change on the input hides the emoji pager if it is showing, or
				// whenever checkSoftKeyboardStatus reports true.
				if(isShowFace){
					vp_contains.setVisibility(View.GONE);
					isShowFace=false;
				}
				if(checkSoftKeyboardStatus()){
						vp_contains.setVisibility(View.GONE);
						isShowFace=false;
					
				}
			}
		});
		pinglun_edittext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowFace){
					vp_contains.setVisibility(View.GONE);
					isShowFace=false;
				}
			}
		});
	}
	@OnClick({R.id.pinglun_submitbtn,R.id.btn_face})
	public void click(View view){
		switch (view.getId()) {
		case R.id.btn_face:
			// Hides the keyboard before toggling the pager so the two are not shown together.
			if(checkSoftKeyboardStatus()){
				  InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				  inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if (!isShowFace) {
				vp_contains.setVisibility(View.VISIBLE);
				isShowFace=true;
			} else {
				vp_contains.setVisibility(View.GONE);
				isShowFace=false;
			}
			break;
		case R.id.pinglun_submitbtn:
			// "0" means not a reply; when the adapter is in reply mode its target user id is sent
			// instead, and uid stays "0" with no logged-in user.
			String replyuid="0";
			if(adapter!=null){
				boolean pingluntype=adapter.isPinglunType();
				if(pingluntype){
					replyuid=adapter.getToUser_id();
				}
			}
			String device = android.os.Build.MODEL;
			String uid="0";
			if(user!=null){
				uid=user.getUserId()+"";
			}
			String content=pinglun_edittext.getText().toString();
			jsonDataUtils.submitComment(URLUtils.getURLByURLNum(URLUtils.SUBMITCOMMENTNUM),contentid,content,device,uid,replyuid,handler);
			break;
		default:
			break;
		}
	}
	// 1: comment list loaded, 10: comment submitted, 11: submit failed
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerUtils.HANDLER_LOADFINISH:
				progress_layout.setVisibility(View.GONE);
				List<Pinglun> plst=(List<Pinglun>) msg.obj;
				if(plst!=null&&plst.size()>0){
					nodata_lay.setVisibility(View.GONE);
					// Appends when a page is already held and the new page starts with a different
					// id, as after load-more; otherwise replaces. Example: held [a,b] plus [c,d]
					// gives [a,b,c,d], while a page 1 of [a,b] replaces the list.
					if(pinglunList.size()>0&&!pinglunList.get(0).getId().equals(plst.get(0).getId())){
						pinglunList.addAll(plst);
					}else{
						pinglunList=plst;
					}
					if(pinglunList.size()==0){
						pinglunList.addAll(plst);
					}
					// The adapter is rebuilt on every load and receives the handler and input
					// views so it can switch the box into reply mode.
					adapter=new PinglunListAdapter(activity, pinglunList, bitmapUtils,contentid,handler,pinglun_edittext,clear_lay,pinglun_submitbtn,user,pinglun_listview);
					pinglun_listview.setAdapter(adapter);
					// A page shorter than PINGLUNPAGESIZE is taken as the last one, so load-more
					// is turned off.
					if(plst.size()<Constants.PINGLUNPAGESIZE){
						pinglun_listview.setPullLoadEnable(false);
					}else{
						pinglun_listview.setPullLoadEnable(true);
					}
					// Scrolls to the first item of the new page: 10 held plus a page of 10 gives
					// position 10, and a replaced list gives 0.
					pinglun_listview.setSelection(pinglunList.size()-plst.size());
				}else{
					// A null or empty page only disables load-more; it leaves the list and
					// nodata_lay as they are.
					pinglun_listview.setPullLoadEnable(false);
				}
				break;
			case HandlerUtils.HANDLER_OPERSUCCESS:
				// arg1 of 0 shows the plain success tip; otherwise one point is added through
				// updateSorce and the returned amount is shown.
				if(msg.arg1==0){
					showTips(R.drawable.tips_smile,activity.getResources().getString(R.string.pinglun_success));
				}else{
					int adds=uoptutils.updateSorce(1);
					showTips(R.drawable.tips_smile,activity.getResources().getString(R.string.pinglun_success)+"\n积分+"+adds+"分");
				}
				// With a list on screen the posted comment from msg.obj is appended locally and
				// reply mode is cleared; with none there is no adapter yet, so the list is read
				// again.
				if(pinglunList.size()>0){
					Pinglun pinglun=(Pinglun) msg.obj;
					pinglunList.add(pinglun);
					adapter.setPinglunType(false);
					adapter.notifyDataSetChanged();
				}else{
					readData();
				}
				// Pre-increment so SecondFragment receives the new total.
				SecondFragment.setPinglunCount(++contentpingluncount);
				pinglun_edittext.setText("");
				pinglun_edittext.setHint(R.string.pinglun_woyaopinglun);
				pinglun_submitbtn.setText(R.string.back);
				if(checkSoftKeyboardStatus()){
					  InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					  inputmanger.hideSoftInputFromWindow(pinglun_submitbtn.getWindowToken(), 0);
				}
				if(isShowFace){
					vp_contains.setVisibility(View.GONE);
					isShowFace=false;
				}
				// Scrolls to the comment just added at the end.
				pinglun_listview.setSelection(pinglunList.size()-1);
				break;
			case HandlerUtils.HANDLER_OPERFAILD:
				showTips(R.drawable.tips_error,activity.getResources().getString(R.string.oper_faild));
			default:
				break;
			}
		};
	};
	@ViewInject(R.id.progress_layout)
	LinearLayout progress_layout;
	JSONDataUtils jsonDataUtils;
	List<Pinglun> pinglunList=null;
	BitmapUtils bitmapUtils=null;
	/**
	 * One-based page number sent by readData; onRefresh resets it to 1 and onLoadMore increments
	 * it.
	 */
	int page=1;
	SharedPreferences sp=null;
	Handler viewHandler=null;
	String contentid;
	int contentpingluncount;
	UserInfo user=null;
	UserOperUtils uoptutils=null;
	/**
	 * True while vp_contains, the emoji pager, is visible.
	 */
	boolean isShowFace=false;
	private void readData() {
		// The loaded page arrives later in the handler as HANDLER_LOADFINISH.
		jsonDataUtils.readPinglunList(URLUtils.getURLByURLNum(URLUtils.GETPINGLUNNUM), contentid, page, Constants.PINGLUNPAGESIZE, handler);
	}

	@Override
	public void onRefresh() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page is reset before the request so the handler replaces the list instead of
				// appending.
				page=1;
				readData();
				// Runs straight after the request is sent, not after it returns, and stores the
				// time that the next line reads back.
				reloadListView(1);
				String time= sp.getString(Constants.SP_KEY_PREREFRESHTIME_PINGLUN, "刚刚");
				pinglun_listview.setRefreshTime(time);
			}
		}, 1000);
	}
	PinglunListAdapter adapter;
	@Override
	public void onLoadMore() {
		viewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next page's first id differs from the held first id, so the handler appends
				// it.
				page++;
				readData();
				reloadListView(2);
			}
		}, 1000);
	}
	/**
	 * Mode 1 ends a refresh and stores the refresh time, mode 2 ends a load-more; other values do
	 * nothing.
	 */
	private void reloadListView(int mode) {
		switch (mode) {
		case 1:
			pinglun_listview.stopRefresh();
			SharedPreferences.Editor editor = sp.edit();
			// Local time as year-month-day hour:minute:second, shown later as the last refresh
			// time.
			String now = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date());
			editor.putString(Constants.SP_KEY_PREREFRESHTIME_PINGLUN, now);
			editor.commit();
			if(adapter!=null){
				adapter.notifyDataSetInvalidated();
			}
			break;
		case 2:
			pinglun_listview.stopLoadMore();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	private TipsToast tipsToast;
	private void showTips(int iconResId, String msg) {
		// One TipsToast is reused; below Ice Cream Sandwich the showing one is cancelled first,
		// and the first call creates it with msg.
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(activity, msg, Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		// Icon and text are set after show so a reused toast shows the latest message.
		tipsToast.setIcon(iconResId);
		tipsToast.setText(msg);
	}
	/**
	 * Returns true whenever the window's decor view exists; it does not ask the input method
	 * whether the keyboard is open.
	 */
	private boolean checkSoftKeyboardStatus() {
		boolean flag = false;
		View sview=activity.getWindow().peekDecorView();
		if(sview!=null){
			flag=true;
		}
        return flag;
	}
}
