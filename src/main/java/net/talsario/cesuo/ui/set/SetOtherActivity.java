/*
 * Shows one web page under a title; both come from the intent extras "title" and "loadurl", which
 * SetFragment supplies. It applies the saved theme before inflating the layout, closes on the back
 * area, and reports pause and resume to the Baidu statistics service.
 */
package net.talsario.cesuo.ui.set;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.talsario.cesuo.R;
import net.talsario.cesuo.common.Constants;

public class SetOtherActivity extends Activity{
    
    private int themeId;
    
    @ViewInject(R.id.top_title_text) TextView top_title_text;
    @ViewInject(R.id.webView) WebView webView;
    
    public SharedPreferences sp;
    
    String title = null;
    String url = null;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sp = getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
        themeId = sp.getInt(Constants.SP_KEY_APPTHEME, R.style.normalTheme);
        // setTheme must come before setContentView for the inflated views to use it; normalTheme
        // is used when nothing is stored.
        setTheme(themeId);
        setContentView(R.layout.set_other_layout);
        ViewUtils.inject(this);
        
        title = getIntent().getStringExtra("title");
        top_title_text.setText(title);
        
        url = getIntent().getStringExtra("loadurl");
        webView.loadUrl(url);
    }
    
    @OnClick(R.id.sidebtn_lay)
    public void click(View v){
        switch (v.getId()) {
        case R.id.sidebtn_lay:
            finish();
            break;
        }
    }
    
    protected void onPause() {
        super.onPause();
        // Each StatService call follows the matching lifecycle super call, so pause and resume are
        // reported as a pair.
        StatService.onPause(this);
    }
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
