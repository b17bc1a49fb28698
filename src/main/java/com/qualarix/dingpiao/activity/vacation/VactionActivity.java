/*
 * Hosts a web page whose address arrives as an intent extra and lets VacationWebViewClient steer
 * it. initViews must run before initListeners and initData, because both use the views it looks
 * up. The fields without private are shared with the client, which updates currentUrl and
 * failingUrl and toggles the title bar and loading overlay. The Back key walks the web history
 * before leaving the screen.
 */
package com.qualarix.dingpiao.activity.vacation;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.utils.StatusBarUtil;

public class VactionActivity extends BaseActivity {
    WebView webView;
    private ImageButton backButton;
    RelativeLayout titleBar;
    RelativeLayout loadingLayout;
    String currentUrl;
    // 最近一次加载失败的网址
    String failingUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vacation;
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colroBlueTitleBar));
        titleBar = findViewById(R.id.rl_titlebar);
        loadingLayout = findViewById(R.id.rl_loading);

        // 初始化标题栏
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.vacation_title);
        backButton = findViewById(R.id.imgbtn_back);
        webView = findViewById(R.id.wv_vacation);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 获取传递过来的需打开的网址
        String url = getIntent().getStringExtra("FLAG_REQUEST_URL");
        // Seeded so that a marker URL caught by the client can reload the starting page before any
        // link has been followed.
        currentUrl = url;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.setWebViewClient(new VacationWebViewClient(this));
        // 加载网页
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // Back steps through web history while there is any; only when the view cannot go back
        // does the key fall to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            navigateBack();
            processed = true;
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    public boolean navigateBack(){
        boolean processed = false;
        if (webView.canGoBack()) {
            // On the bundled error page goBack runs twice in a row; on any other page it runs
            // once.
            if(webView.getUrl().contains("file:///android_asset/src/404/404.html")){
                webView.goBack();
            }
            webView.goBack();
        }else{
            // Returns true only when there is no web history left to go back to.
            processed = true;
        }
        return processed;
    }
}
