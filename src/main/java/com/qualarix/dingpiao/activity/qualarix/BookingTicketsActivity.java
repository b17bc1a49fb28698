/*
 * Shows the booking site in a WebView, starting from the URL in the FLAG_REQUEST_URL extra.
 * initData configures the WebView with JavaScript, DOM and database storage, no HTTP cache and an
 * extra user-agent tag. It then attaches BookingWebViewClient and the JavaScript bridge, copies
 * the session cookie into the WebView cookie store and loads the URL. It uses the views found in
 * initViews, so those must be set first. BookingWebViewClient then routes links, updates
 * currentUrl and hides loadingLayout. The page reloads each time the activity resumes, and Back
 * walks the web history before leaving.
 */
package com.qualarix.dingpiao.activity.qualarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.session.UserSession;

/**
 * 订票
 */
public class BookingTicketsActivity extends BaseActivity {

    WebView webView;
    /**
     * URL of the page last navigated to. It starts as requestUrl and is updated by
     * BookingWebViewClient; onKeyDown checks it for search.jsp.
     */
    String currentUrl;
    private String requestUrl;
    RelativeLayout loadingLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_booking_tickets;
    }

    @Override
    public void initViews() {
        loadingLayout = findViewById(R.id.rl_loading);
        webView = findViewById(R.id.wv_booking_tickets);
    }

    @Override
    public void initListeners() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        Intent intent = getIntent();
        requestUrl = intent.getStringExtra("FLAG_REQUEST_URL");
        currentUrl = requestUrl;

        //获得webView中Settings的实例
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许JavaScript打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            webView.getSettings().setDisplayZoomControls(false);
        }
        //获取默认的UA
        String userAgent = webView.getSettings().getUserAgentString();
        //添加我们自定的webview的代理信息
        userAgent+=";SHAPP";
        // Appends ;SHAPP to the default user agent, so every request from this WebView carries
        // that tag.
        webView.getSettings().setUserAgentString(userAgent);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用应用缓存
        webView.getSettings().setAppCacheEnabled(true);
        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        //启用数据库存储
        webView.getSettings().setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);//设置允许访问文件数据
        webView.setWebViewClient(new BookingWebViewClient(this));

        // Exposes BookingJsBridge to page scripts as window.android, with this activity passed as
        // both the activity and the context.
        webView.addJavascriptInterface(new BookingJsBridge(this, this), "android");

        String cookie = UserSession.getInstance().getCookie();
        // The cookie is copied only when the session holds one, and before loadUrl so the first
        // request already carries it.
        if(cookie != null) {
            syncCookies(this, "http://www.booking.example/h5/", cookie);
        }

        webView.loadUrl(requestUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the page after returning from another screen, for
        // example the login screen that BookingWebViewClient opens.
        webView.reload();
    }


    //响应back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // On a search.jsp page, Back first calls onBackPressed and then still steps back in
            // the web history.
            if (currentUrl.contains("search.jsp"))
                this.onBackPressed();
            goBackWebPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //响应back键
    public boolean goBackWebPage() {
        if (webView.canGoBack()) {
            // While the local 404 page is showing, an extra goBack is issued first, so Back moves
            // two history entries instead of one.
            if (webView.getUrl().equals("file:///android_asset/src/404/404.html")) {
                webView.goBack();
            }
            webView.goBack();
            return false;
        } else {
            return true;
        }

    }

    /**
     * 把cookies转换成webview可识别的cookies，然后保存至webview中
     * @param context
     * @param url
     * @param cookie
     */
    final void syncCookies(Context context, String url, String cookie) {
        // createInstance must run before CookieSyncManager.getInstance, which is used below to
        // sync.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        // Session and stored cookies are cleared before the new one is set, so earlier cookies are
        // not sent along with it.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }
}
