package com.qualarix.dingpiao.activity.qualarix;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualarix.dingpiao.activity.HomeActivity;
import com.qualarix.dingpiao.activity.userinfo.UserLogInActivity;
import com.qualarix.dingpiao.session.UserSession;

public class BookingWebViewClient extends WebViewClient {

    final BookingTicketsActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    public BookingWebViewClient(final BookingTicketsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url != null) {
            String cookie = UserSession.getInstance().getCookie();
            // Skipped when the session cookie is null or empty. URLs outside the booking h5 prefix
            // are not given the cookie here.
            if (!TextUtils.isEmpty(cookie) && isBookingSiteUrl(url)) {
                CookieManager.getInstance().setCookie(url, cookie);
            }
            if (url.contains("hnaactivity://loand")) {
                view.loadUrl(activity.currentUrl);
            } else if (url.contains("views/login.jsp")) {
                Intent intent = new Intent(activity, UserLogInActivity.class);
                activity.startActivity(intent);
            } else {
                activity.currentUrl = url;
                // index.jsp leaves the web flow: instead of loading it, the home activity is
                // started and this activity is finished.
                if (url.contains("views/index.jsp")){
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    view.loadUrl(url);
                }
            }
        }
        return true;
    }

    private static boolean isBookingSiteUrl(final String url) {
        return url.startsWith("http://www.booking.example/h5/");
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view,url);

        // 显示网页，隐藏加载
        activity.webView.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);
    }
    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view,errorCode,description,failingUrl);
        activity.loadingLayout.setVisibility(View.GONE);
        view.loadUrl("file:///android_asset/src/404/404.html");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        // Defers to the default, which returns null so the WebView fetches the resource itself.
        return super.shouldInterceptRequest(view, url);
    }
}
