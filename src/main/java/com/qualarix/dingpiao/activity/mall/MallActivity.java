/*
 * Shows a mall web page in a WebView, starting from the URL in the FLAG_MALL intent extra.
 * MallWebViewClient keeps every link inside the WebView, writes the latest URL into currentUrl and
 * the failing URL into failingUrl, and swaps the loading layout for the page once it finishes. The
 * title-bar back image and back text, and the hardware Back key, step back through the web
 * history. The activity closes only when there is no history left.
 */
package com.qualarix.dingpiao.activity.mall;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.utils.StatusBarUtil;

/**
 * 商城
 */
public class MallActivity extends AppCompatActivity implements View.OnClickListener {

    String currentUrl;

    private TextView backTextView;
    private ImageButton backButton;

    WebView webView;
    RelativeLayout loadingLayout;
    /**
     * URL of the last page that failed to load, recorded by MallWebViewClient before it shows the
     * local 404 page.
     */
    String failingUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        currentUrl = intent.getStringExtra("FLAG_MALL");
        setContentView(R.layout.activity_mall);
        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));

        // 加载Loading
        loadingLayout = findViewById(R.id.rl_loading);

        // 标题
        TextView titlTextView = findViewById(R.id.tv_title);
        titlTextView.setText(R.string.mall_title);

        // 返回按钮
        backButton = findViewById(R.id.imgbtn_back);
        backButton.setOnClickListener(this);
        backTextView = findViewById(R.id.tv_back);
        backTextView.setOnClickListener(this);

        // 加载webView
        webView = findViewById(R.id.wv_mall);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        // setDisplayZoomControls needs API 11, so this check hides the on-screen zoom buttons only
        // there, while pinch zoom stays enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            webSettings.setDisplayZoomControls(false);
        }
        //设置WebViewClient类
        webView.setWebViewClient(new MallWebViewClient(this));
        //加载需要显示的网页
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onClick(View v) {
        // The back image button and the back text act the same way: go back one web page if there
        // is history, otherwise close the activity.
        switch (v.getId()) {
            case R.id.imgbtn_back:{
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            }
            case R.id.tv_back:{
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    //响应back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history. Otherwise the default key handling
        // runs instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            goBackWebPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //响应back键
    public boolean goBackWebPage() {
        if (webView.canGoBack()) {
            // While the local 404 page is showing, an extra goBack is issued before the usual one,
            // so Back moves two history entries instead of one.
            if (webView.getUrl().equals("file:///android_asset/src/404/404.html")) {
                webView.goBack();
            }
            webView.goBack();
            // Returns false after navigating back and true when there is no history; onKeyDown
            // does not use the result.
            return false;
        } else {
            return true;
        }

    }

}
