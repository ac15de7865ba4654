/*
 * Shows one content item as a sticky-header, pull-to-refresh list of its paragraphs. Above the
 * list sits a header card with the title, author or source, hit count and like button, and there
 * are bars for follow, urge and comments. Server calls go through JSONDataUtils, and every result
 * comes back to the single handler as a message code. The handler appends loaded pages, opens the
 * login dialog, completes third-party login and writes follow and urge flags to SharedPreferences
 * under "userId|contentId" keys. The last first-visible row is saved in onDestroy and restored on
 * the next open by enlarging the first request.
 */
package net.talsario.cesuo.ui.second;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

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
import net.talsario.cesuo.model.Base;
import net.talsario.cesuo.model.OtherPlaformUserInfo;
import net.talsario.cesuo.model.Second;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.model.Zhibo;
import net.talsario.cesuo.ui.adapter.ContentSecondAdapter;
import net.talsario.cesuo.ui.commonlistener.ZanListener;
import net.talsario.cesuo.ui.personfabiao.PersonFabiaoFragmentActivity;
import net.talsario.cesuo.ui.pinglun.PinglunFragmentActivity;
import net.talsario.cesuo.ui.set.SetOtherActivity;
import net.talsario.cesuo.ui.view.TipsToast;
import net.talsario.cesuo.ui.view.stickeylistview.StickyListHeadersListView;
import net.talsario.cesuo.ui.view.xlistview.XListView;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.OtherPlatformUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;
import net.talsario.cesuo.util.face.FaceConversionUtil;

/**
 * Acts as the list's refresh and load-more listener, and is wired to it in init.
 */
public class SecondFragment extends Fragment implements XListView.IXListViewListener{
	

	/**
	 * Static and set in onAttach, so the static setPinglunCount can reach resources; it holds the
	 * activity of the most recently attached instance.
	 */
	static FragmentActivity fragmentActivity;
	private Dialog myDialog;
	View viewDlg;
	
	@ViewInject(R.id.stickeylistview)
	StickyListHeadersListView stickyList;
	
	@ViewInject(R.id.pinglun_lay)
	LinearLayout pinglun_lay;
	/**
	 * Static for the same reason: setPinglunCount writes to whichever view was injected last.
	 */
	@ViewInject(R.id.pinglun_count)
	static TextView pinglun_count;
	
	@ViewInject(R.id.load_now_lay)
	LinearLayout load_now_lay;

	@ViewInject(R.id.cuichu_lay)
	LinearLayout cuichu_lay;
	@ViewInject(R.id.cuichu)
	TextView cuichu;
	
	@ViewInject(R.id.zhuitie_lay)
	LinearLayout zhuitie_lay;
	@ViewInject(R.id.zhuitie_text)
	TextView zhuitie_text;
	
	
	ImageView qq_login,sina_login,show_pic;
	TextView yonghu_xieyi;
	
	
	String contentId ;
	Base content = null;
	Zhibo zhiboContent = null;
	/**
	 * True when the arguments mark the content as a live post; it enables the urge bar and the
	 * self-checks against the post's author.
	 */
	boolean fromZhibo = false;
	
	
	List<Second> contentSecondeList = null;

	BitmapUtils bitmapUtils = null;
	UserOperUtils userUtils = null;
	ContentSecondAdapter adapter = null;
	UserInfo user = null;
	JSONDataUtils jsonDataUtils = null;
	
	/**
	 * 1-based page number sent with each paragraph request.
	 */
	int page = 1;
	SharedPreferences sp = null;
	
	//追贴  催更
	SharedPreferences sp_zhui = null;
	SharedPreferences sp_zan = null;
	SharedPreferences sp_cui = null;
	
	/**
	 * Cached copies of the stored flags for the current user and content, refreshed by the check
	 * methods.
	 */
	boolean iszhui = false,iszan = false;
	boolean iscui = false;
	

	OtherPlatformUtils oputils = null;
	/**
	 * Set when a platform login button is clicked, and read when the platform reports success, to
	 * pick which server login to call.
	 */
	String plaform = null;
	
	
	Bundle args = null;
	Dialog myDialog2;
	View viewDlg2 ;
	
	LinearLayout zanbtn_lay = null;
	ImageView zan_btn = null;
	
	ZanListener zanlistener = null;
	
	/**
	 * Saved first-visible row from the last visit; zero means there is nothing to restore.
	 */
	int pre_read_position = 0;
	/**
	 * Rows requested per call; init may enlarge it so that the first load reaches the saved
	 * position.
	 */
	int pageSize = Constants.SECONDPAGESIZE;
	
	private TipsToast tipsToast;
	
	/**
	 * Every network callback and the login flow report here through message codes, so all UI
	 * updates run on the main thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerUtils.HANDLER_LOADFINISH:
				final List<Second> list = (List<Second>) msg.obj;
				build(list);
				if (pre_read_position > 0) {// 段落到了、排版之后回到上次阅读的位置（只一次）
					final int position = pre_read_position;
					stickyList.post(new Runnable() {
						public void run() {
							stickyList.setSelection(position);
						}
					});
					// Cleared after one jump so that later pages and refreshes keep the user's
					// scroll position.
					pre_read_position = 0;
				}
				break;
			case HandlerUtils.HANDLER_NOLOGIN:
				// The dialog content was inflated in init, so this message must not arrive before
				// init has run.
				myDialog.setContentView(viewDlg);
				myDialog.show();
				break;
			case HandlerUtils.HANDLER_LOGINSUCCESS:
				myDialog.dismiss();
				UserInfo userinfo = (UserInfo) msg.obj;
				// Stores the returned user, then re-reads it through userAuth so the like listener
				// and all three button states use the logged-in account.
				userUtils.doUser(userinfo, 1);
				user = userUtils.userAuth();
				zanlistener.setUser(user);
				checkZan();
				checkZhui();
				checkCui();
				break;
			case HandlerUtils.HANDLER_OTHERPLAFROMSUCCESS:
				OtherPlaformUserInfo info = (OtherPlaformUserInfo) msg.obj;
				// The platform only returns its own user info; the matching server login then
				// yields a HANDLER_LOGINSUCCESS message through this same handler.
				if(plaform.equals(QQ.NAME)){
					jsonDataUtils.callQQLogin(URLUtils.getURLByURLNum(URLUtils.QQLOGINNUM),
							info.getUserid(),info.getUsericon(),info.getUsername(), BaseUtils.getDeviceID(fragmentActivity), handler);
				}else if(plaform.equals(SinaWeibo.NAME)){
					jsonDataUtils.callSinaLogin(URLUtils.getURLByURLNum(URLUtils.SINALOGINNUM),
							info.getUserid(), info.getUsericon(),info.getUsername(), BaseUtils.getDeviceID(fragmentActivity), handler);
				}
				break;
				case HandlerUtils.HANDLER_OPERSUCCESS:
					
					SharedPreferences.Editor editor;	
					
					// arg1 of 1 means the follow call succeeded; any other value is treated as an
					// urge result whose text arrives in obj.
					if(msg.arg1==1){
						//追贴
						editor = sp_zhui.edit();
						String text ;
						if(iszhui){
							iszhui = false;
							// Follow is a toggle, so success flips the local flag and adds or
							// removes the stored key to match the server.
							editor.remove(user.getUserId()+"|"+contentId);
							
							zhuitie_text.setText(fragmentActivity.getResources().getString(R.string.second_zhuitie));
							text = fragmentActivity.getResources().getString(R.string.second_zhui_canclesuccess);
						}else{
							iszhui = true;
							editor.putBoolean(user.getUserId()+"|"+contentId, true);
							
							zhuitie_text.setText(fragmentActivity.getResources().getString(R.string.second_yizhui));
							text = fragmentActivity.getResources().getString(R.string.second_zhui_addsuccess);
						}
						editor.commit();
						showTips(R.drawable.tips_smile, text);
					}else{
						editor = sp_cui.edit();
						// An urge is only ever recorded, never removed, so once it is stored the
						// urge bar stays in its done state for this user and content.
						editor.putBoolean(user.getUserId()+"|"+contentId, true);
						editor.commit();
						checkCui();
						showTips(R.drawable.tips_smile, (String)msg.obj);
					}
					
					
					
					break;
				case HandlerUtils.HANDLER_OPERFAILD:
					String errmsg = fragmentActivity.getResources().getString(R.string.oper_faild);
					showTips(R.drawable.tips_error, errmsg);
					break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		// Assigned before super so the static reference is ready for everything created later.
		fragmentActivity = (FragmentActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		args = getArguments();
		// The arguments must carry a Serializable "content" whose id keys all per-content
		// preferences and requests.
		content = (Base) args.getSerializable("content");
		contentId = content.getId();
		fromZhibo = args.getBoolean("fromZhibo", false);
		contentSecondeList = new ArrayList<Second>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_layout, null);
		ViewUtils.inject(this, view);
		// updateHits creates jsonDataUtils, so it must run before init, whose readData and button
		// handlers depend on it.
		updateHits();
		init();
		return view;
	}
	private void updateHits(){
		jsonDataUtils = new JSONDataUtils();
		jsonDataUtils.addHits(
				URLUtils.getURLByURLNum(URLUtils.UPDATEHITSNUM), content.getId());
	}

	private void init() {
		
		sp = fragmentActivity.getSharedPreferences(Constants.SPNAME, Activity.MODE_PRIVATE);
		pre_read_position = sp.getInt(Constants.SP_KEY_PREREADPOSITION+contentId, 0);
		if(pre_read_position!=0){
			// Integer division happens before adding 0.1, so the result is always one more than
			// the number of whole pages. With a page size of 10 and a saved row of 25: 25/10 is 2,
			// 2.1 rounds up to 3, and the first request asks for 30 rows, which covers the saved
			// row.
			int pageNum = (int) Math.ceil(pre_read_position/Constants.SECONDPAGESIZE + 0.1);
			pageSize = pageNum * Constants.SECONDPAGESIZE;
		}
		
		userUtils = new UserOperUtils(fragmentActivity);
		user = userUtils.userAuth();
		
		if (!fromZhibo) {
			cuichu_lay.setVisibility(View.GONE);
		} else {
			// The same "content" argument is re-read as a Zhibo, so live-post arguments must hold
			// that subtype.
			zhiboContent = (Zhibo) args.getSerializable("content");
		}
		
		oputils = new OtherPlatformUtils(fragmentActivity, handler);
		
		bitmapUtils = new BitmapUtils(fragmentActivity, Constants.APPCACHEPATH);
		
		// Shows the last stored refresh time, or the default label on the first visit.
		String time = sp.getString(Constants.SP_KEY_PREREFRESHTIME_SECOND, "刚刚");
		stickyList.setRefreshTime(time);
		stickyList.setXListViewListener(this);

		View view = fragmentActivity.getLayoutInflater().inflate(
				R.layout.duwucontent_head_layout, null);
		
		TextView title = (TextView) view
				.findViewById(R.id.content_second_title);
		title.setText(content.getTitle());
		
		
		TextView copyname = (TextView) view
				.findViewById(R.id.content_second_copyname);
		// For live posts, the author name replaces the source text and opens that user's posts
		// page.
		if (fromZhibo){
			copyname.setText(zhiboContent.getUser().getUsername());
			
			final Zhibo zhiboc = zhiboContent;
			copyname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent fabiao = new Intent(fragmentActivity, PersonFabiaoFragmentActivity.class);
					fabiao.putExtra("user", zhiboc.getUser());
					fragmentActivity.startActivity(fabiao);
				}
			});
		}
			
		
		else
			copyname.setText(content.getCopyfrom());
		
		TextView hitsnum = (TextView) view
				.findViewById(R.id.content_second_hitsnum);
		hitsnum.setText("阅读 " + content.getHits());
		
		
		TextView zannum = (TextView) view
				.findViewById(R.id.content_second_zannum);
		int zan_count = content.getZan_count();
		zannum.setText(zan_count + "");
		zanbtn_lay = (LinearLayout)view.findViewById(R.id.zanbtn_lay);
		zan_btn = (ImageView)view.findViewById(R.id.zan_btn);
		sp_zan = fragmentActivity.getSharedPreferences(Constants.SPNAME_ZAN,
				Activity.MODE_PRIVATE);
		// Runs before a ZanListener is built, so the iszan value passed to it reflects the stored
		// state.
		checkZan();
		
		if (fromZhibo) {
			// A logged-out viewer also gets a ZanListener, with a null user; only the post's own
			// author is blocked from liking.
			if (user == null || (zhiboContent.getUser().getUid() != user.getUserId())) {
				zanlistener = new ZanListener(fragmentActivity, "0", contentId,
						user, "content", iszan, sp_zan, zan_btn, zannum, zan_count,
						handler);
				zanbtn_lay.setOnClickListener(zanlistener);
			} else {
				zanbtn_lay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showTips(R.drawable.tips_error, "不能赞自己的直播~");
					}
				});
			} 
		} else {
			zanlistener = new ZanListener(fragmentActivity, "0", contentId,
					user, "content", iszan, sp_zan, zan_btn, zannum, zan_count,
					handler);
			zanbtn_lay.setOnClickListener(zanlistener);
		}
		
		// Full-screen picture dialog handed to the adapter; tapping the picture closes it.
		myDialog2 = new Dialog(fragmentActivity, R.style.loginDialog);
		myDialog2.getWindow().setWindowAnimations(R.style.popAnimation);
		viewDlg2 = LayoutInflater.from(fragmentActivity).inflate(R.layout.pop_show_pic_layout, null);
		show_pic = (ImageView)viewDlg2.findViewById(R.id.show_pic);
		show_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog2.dismiss();
			}
		});
		myDialog2.setContentView(viewDlg2);
		
		stickyList.addHeaderView(view);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		stickyList.setPullRefreshEnable(true);
		
		adapter = new ContentSecondAdapter(fragmentActivity,contentSecondeList,bitmapUtils,myDialog2,show_pic);
		stickyList.setAdapter(adapter);

		// With no comments the bar invites the user to comment; otherwise it shows the count
		// followed by a suffix.
		if (content.getComment_count() == 0) {
			pinglun_count.setText(getResources().getString(
					R.string.second_woyaopinglun));
		} else {
			pinglun_count.setText(content.getComment_count()
					+ getResources().getString(R.string.second_pinglun));
		}

		// Login dialog with two platform buttons and an agreement link, shown whenever an action
		// needs a logged-in user.
		viewDlg = LayoutInflater.from(fragmentActivity).inflate(
				R.layout.pop_login_dialog_layout, null);
		myDialog = new Dialog(fragmentActivity, R.style.loginDialog);
		myDialog.getWindow().setWindowAnimations(R.style.popAnimation);
		qq_login = (ImageView) viewDlg.findViewById(R.id.qq_login);
		sina_login = (ImageView) viewDlg.findViewById(R.id.sina_login);
		yonghu_xieyi = (TextView)viewDlg.findViewById(R.id.yonghu_xieyi);
		yonghu_xieyi.setOnClickListener(new LoginBtnClickListener());
		qq_login.setOnClickListener(new LoginBtnClickListener());
		sina_login.setOnClickListener(new LoginBtnClickListener());

		sp_zhui = fragmentActivity.getSharedPreferences(Constants.SPNAME_ZHUI,
				Activity.MODE_PRIVATE);
		// Besides setting the follow label, this also shows the resume tip and jumps to the saved
		// row.
		checkZhui();
		

		sp_cui = fragmentActivity.getSharedPreferences(Constants.SPNAME_CUI,
				Activity.MODE_PRIVATE);
		checkCui();
		

		// Requests the first page; its result arrives as HANDLER_LOADFINISH.
		readData();
	}

	/**
	 * Appends a loaded page; load-more is enabled only when the batch is full (at least pageSize
	 * rows), otherwise the list is marked as having no more data.
	 */
	private void build(List<Second> list) {
		if (list.size() > 0) {
			contentSecondeList.addAll(list);
			load_now_lay.setVisibility(View.GONE);
			stickyList.setVisibility(View.VISIBLE);
			if (list.size() >= pageSize) {
				stickyList.setPullLoadEnable(true);
			} else {
				stickyList.setNodataState();
			}
		} else {
			stickyList.setNodataState();
		}
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1 with an empty list and the loading layout shown, then stores and
		// shows the refresh time.
		page = 1;
		contentSecondeList.clear();
		load_now_lay.setVisibility(View.VISIBLE);
		stickyList.setVisibility(View.GONE);
		readData();
		SharedPreferences.Editor editor = sp.edit();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		editor.putString(Constants.SP_KEY_PREREFRESHTIME_SECOND, now);
		editor.commit();
		stickyList.setRefreshTime(now);
		adapter.notifyDataSetInvalidated();
		stickyList.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Advances the page before requesting so that readData sends the new page number.
		page++;
		readData();
		stickyList.setSelection(page * Constants.SECONDPAGESIZE);
		adapter.notifyDataSetChanged();
		stickyList.stopLoadMore();
	}

	/**
	 * Handles the three controls in the login dialog.
	 */
	class LoginBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.qq_login:
				oputils.callOtherLogin(QQ.NAME);
				// Recorded here so the success message can be matched to its platform.
				plaform = QQ.NAME;
				break;
			case R.id.sina_login:
				oputils.callOtherLogin(SinaWeibo.NAME);
				plaform = SinaWeibo.NAME;
				break;
			case R.id.yonghu_xieyi:
				Intent web = new Intent(fragmentActivity, SetOtherActivity.class);
				web.putExtra("title", "用户隐私保护协议");
				web.putExtra("loadurl", "http://www.reader-app.example/home/agreement/isapp/");
				fragmentActivity.startActivity(web);
				break;
			}
		}

	}

	/**
	 * Follow and urge first require a login and refuse the post's own author; comments need
	 * neither.
	 */
	@OnClick({ R.id.pinglun_lay, R.id.cuichu_lay,R.id.zhuitie_lay })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zhuitie_lay:
			if (user == null) {
				handler.sendEmptyMessage(HandlerUtils.HANDLER_NOLOGIN);
			} else if (fromZhibo && zhiboContent.getUser().getUid() == user.getUserId()) {
				showTips(R.drawable.tips_error, "不能追自己的直播~");
			} else {
				String type = null;
				// A current follow sends "del", otherwise "add"; the paragraph count is sent with
				// the call.
				if (user!=null) {
					if(iszhui){
						type = "del";
					}else{
						type = "add";
					}
				}
				jsonDataUtils.operZhui(URLUtils.getURLByURLNum(URLUtils.OPERZHUINUM), user.getUserId() + "", contentId, type
						, content.getDuan_count()+"", handler);
			}
			break;
		// Loads the face-text data on a background thread while the comments screen opens with
		// this content's id and count.
		case R.id.pinglun_lay:
			
			//预热加载
            new Thread(new Runnable() {
				
				@Override
				public void run() {
					FaceConversionUtil.getInstace().getFileText(fragmentActivity);
				}
			}).start();
			
			
			Intent pinglun = new Intent(fragmentActivity,
					PinglunFragmentActivity.class);
			pinglun.putExtra("contentid", contentId);
			pinglun.putExtra("contentpingluncount",
					content.getComment_count() + "");
			startActivity(pinglun);
			break;
		case R.id.cuichu_lay:

			if (user == null) {
				handler.sendEmptyMessage(HandlerUtils.HANDLER_NOLOGIN);
			} else if (fromZhibo && zhiboContent.getUser().getUid() == user.getUserId()) {
				showTips(R.drawable.tips_error, "不能催促自己~");
			} else {
				// zhiboContent is non-null here because the urge bar stays hidden unless fromZhibo
				// is set; an urge already on record shows a tip instead of calling the server.
				if (!iscui) {
					jsonDataUtils.cuicuUpdate(URLUtils.getURLByURLNum(URLUtils.CUICUUPDATENUM), contentId, zhiboContent
							.getUser().getUserId() + "", user.getUserId() + "", handler);
				} else {
					String text = fragmentActivity.getResources().getString(
							R.string.second_cuichu_been);
					showTips(R.drawable.tips_error, text);
				}
			}

			break;
		}
	}
	
	/**
	 * Reads the follow flag for the current user and content; with no user, the label shows the
	 * not-followed text.
	 */
	private void checkZhui(){
		if (user!=null) {
			iszhui = sp_zhui.getBoolean(user.getUserId()+"|"+contentId, false);
			
			if(iszhui){
				zhuitie_text.setText(fragmentActivity.getResources().getString(R.string.second_yizhui));
			}else{
				zhuitie_text.setText(fragmentActivity.getResources().getString(R.string.second_zhuitie));
			}
			
		}else{
			zhuitie_text.setText(fragmentActivity.getResources().getString(R.string.second_zhuitie));
		}
		
		if (pre_read_position>0){
			// The paragraph number shown is one less than the saved row, and the list is moved to
			// that row.
			showTips(R.drawable.tips_smile, "您上次阅读到第"+(pre_read_position -1)+"段");
			stickyList.setSelection(pre_read_position);
		}
	}
	
	/**
	 * Sets the urge label from the stored "userId|contentId" flag; a logged-out user always sees
	 * the not-urged text.
	 */
	private void checkCui(){
		if (user == null) {
			cuichu.setText(R.string.second_cuichu);
		} else {
			iscui = sp_cui.getBoolean(user.getUserId()+"|"+contentId, false);
			if (iscui) {
				cuichu.setText(R.string.second_cuichu_success);
			} else {
				cuichu.setText(R.string.second_cuichu);
			}
		}
	}
	
	private void checkZan(){
		if (user == null) {
			zan_btn.setImageResource(R.drawable.zan);
		} else {
			// Like keys end with "|content", so they stay apart from other like targets stored in
			// the same file.
			iszan = sp_zan.getBoolean(user.getUserId()+"|"+contentId+"|content", false);
			if(iszan){
				zan_btn.setImageResource(R.drawable.zan_h);
			}else{
				zan_btn.setImageResource(R.drawable.zan);
			}
		}
	}

	/**
	 * Requests the current page using pageSize, which is larger than the standard page only while
	 * a saved position is being restored.
	 */
	private void readData() {
		jsonDataUtils.readSecond(URLUtils.getURLByURLNum(URLUtils.GETCONTENTSECONDNUM), content.getId(), null, null, page,
				pageSize, handler);
	}

	public void loadingFinished() {
		stickyList.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		// Selects the first row of the page just loaded ((page-1) times the standard page size,
		// plus 1) and then moves the page forward.
		stickyList.setSelection((page-1)*Constants.SECONDPAGESIZE+1);
		page++;
	}

	
	/**
	 * Shows the given count followed by the comment suffix.
	 */
	public static void setPinglunCount(int contentpingluncount){
		
		pinglun_count.setText(contentpingluncount
				+ fragmentActivity.getResources().getString(R.string.second_pinglun));
	}
	
	/**
	 * Keeps one toast: the first call creates it, and later calls reuse it, cancelling it first
	 * only below API 14; icon and text are always set to the latest values.
	 */
	private void showTips(int iconResId ,String msg) {

		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(fragmentActivity, msg,
					Toast.LENGTH_SHORT);
		}
		tipsToast.show();
		tipsToast.setIcon(iconResId);
		tipsToast.setText(msg);
	}
	
	/**
	 * Saves the first visible row under a key made from the content id, so init can restore it
	 * next time.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		int select_position = stickyList.getFirstVisiblePosition();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(Constants.SP_KEY_PREREADPOSITION+contentId, select_position);
		editor.commit();
		
	}

}
