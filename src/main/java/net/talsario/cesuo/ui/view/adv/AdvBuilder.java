/*
 * Builds the main screen's rotating ad banner. showAdv sizes the banner container, starts the
 * ad-list request and builds the gallery right away with an empty list, so the banner exists
 * before any data arrives. When the handler receives HANDLER_LOADFINISH, it replaces the list with
 * msg.obj and runs build again. That second build makes a new adapter, indicator dots and
 * listener, all bound to the loaded list. init must run before readData and build, because both
 * use the objects it creates.
 */
package net.talsario.cesuo.ui.view.adv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;
import net.talsario.cesuo.model.DuwuAdv;
import net.talsario.cesuo.util.BaseUtils;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;

/**
 * 
 * 描述：自定义主界面广告控制层
   *
 */
@SuppressLint("HandlerLeak")
public class AdvBuilder {
	private Activity activity;
	
	private LinearLayout points;
	private TextView titletext;//广告标题
	private RelativeLayout rollGalleryLay;
	private RollGallery rollGallery;
	
	
	List<DuwuAdv> advList = null;//广告列表
	
	AdvinAdapter adapter = null;//轮播适配器
	BitmapUtils bitmapUtils = null;//自定义异步加载图片
	
	JSONDataUtils jsonUtils = null;
	
	AdvPageListener advPageListener = null;//滚动时事件
	
	int displaywidth = 0;//底图宽
	
	
	public AdvBuilder(Activity act,RelativeLayout _rollGalleryLay,
			RollGallery _rollGallery,LinearLayout _points,TextView _titletext) {
		activity = act;
		this.rollGalleryLay = _rollGalleryLay;
		this.rollGallery = _rollGallery;
		this.points = _points;
		this.titletext = _titletext;
	}
	public void showAdv() {
		init();
		readData();
		build();
	}
	private void init() {
		bitmapUtils = new BitmapUtils(activity, Constants.APPCACHEPATH);
		jsonUtils = new JSONDataUtils();
		advList = new ArrayList<DuwuAdv>();
		displaywidth = BaseUtils.getWindowsWidth(activity);
		// Height is a quarter of the window height, divided before multiplying: 1920/8*2 = 480,
		// while 1919/8 = 239 gives 478.
		int layHeight = BaseUtils.getWindowsHeight(activity) / 8 * 2;
		rollGalleryLay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, layHeight));
	}
	private void readData() {
		jsonUtils.getDuwuAdvList(URLUtils.getURLByURLNum(URLUtils.GETDUWUADVLISTNUM), handler);
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs AdvBuilder, so the
	 * load result is delivered there. Messages other than load-finish are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerUtils.HANDLER_LOADFINISH:
				// 广告数据加载完成，重新构建轮播
				advList = (List<DuwuAdv>) msg.obj;
				build();
				break;
			default:
				break;
			}
		};
	};
	private void build() {
		// The adapter and listener hold the list reference they are given, so reassigning advList
		// alone would not reach them. That is why each build creates both again.
		adapter = new AdvinAdapter(activity, advList, bitmapUtils, displaywidth);
		rollGallery.setAdapter(adapter);

		// The dots must exist before the listener starts looking them up by id on selection.
		initPoints();
		
		advPageListener = new AdvPageListener(activity, advList, points, titletext,
				R.drawable.adv_point_n,
				R.drawable.adv_point_h);
		rollGallery.setOnItemClickListener(advPageListener);
		rollGallery.setOnItemSelectedListener(advPageListener);
	}
	private void initPoints() {
		for (int i = 0; i < advList.size(); i++) {
			ImageView pointImage = new ImageView(activity); 
			// Each dot's id equals its list index (0..n-1), and AdvPageListener finds the selected
			// dot with findViewById(index).
			pointImage.setId(i);
			pointImage.setScaleType(ImageView.ScaleType.FIT_XY); 
			// The width is divided as an int before widening, so 1080/40 gives a 27 px square dot.
			float _w = BaseUtils.getWindowsWidth(activity) / 40;
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)_w, (int)_w);  
		    params.leftMargin = BaseUtils.convertDipOrPx(activity, 5);
		    pointImage.setLayoutParams(params);
		    pointImage.setImageResource(R.drawable.adv_point_n); 
		    points.addView(pointImage);
		}
	}

}
