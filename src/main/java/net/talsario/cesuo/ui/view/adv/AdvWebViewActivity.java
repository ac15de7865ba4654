/*
 * Shows an ad page in a WebView. It applies the saved theme, injects views, loads the "loadurl"
 * extra and puts the "title" extra in the top bar. Links tapped inside the page load in the same
 * WebView. The toolbar buttons finish the activity, go back, go forward, reload or stop loading,
 * and onPause and onResume report to Baidu StatService.
 */
package net.talsario.cesuo.ui.view.adv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;

/**
 * 
 * 广告网页展示页面
 * 
 */

public class AdvWebViewActivity extends Activity {
	public SharedPreferences sp;
	private int themeId;
	
	@ViewInject(R.id.webView)
	WebView webView;

	String title = null;
	String url = null;
	@ViewInject(R.id.top_title_text)
	TextView top_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = this.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		themeId = sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
		// The theme must be set before setContentView so that the inflated views use it;
		// normalTheme is the default when nothing is saved.
		setTheme(themeId);
		setContentView(R.layout.adv_webview_layout);
		// Fills the @ViewInject fields and binds the @OnClick method. It must follow
		// setContentView and come before webView or top_title_text is used.
		ViewUtils.inject(this);

		title = getIntent().getStringExtra("title");
		top_title_text.setText(title);
		url = getIntent().getStringExtra("loadurl");
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			// Returning true after loading in this view keeps navigation inside the WebView
			// instead of passing the link to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				view.loadUrl(url);  
				return true;  
			}
		});
	}

	@OnClick({ R.id.sidebtn_lay, R.id.houtui_lay, R.id.qianjin_lay,
			R.id.refresh_lay, R.id.close_lay })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.sidebtn_lay:
			finish();
			break;
		case R.id.houtui_lay:
			webView.goBack();
			break;
		case R.id.qianjin_lay:
			webView.goForward();
			break;
		case R.id.refresh_lay:
			webView.reload();
			break;
		case R.id.close_lay:
			// This button only stops the page loading; sidebtn_lay is the one that closes the
			// screen.
			webView.stopLoading();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
