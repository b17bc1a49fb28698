package com.qualarix.dingpiao.activity.mall;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualarix.dingpiao.widget.ToastUtil;

public class MallWebViewClient extends WebViewClient {

    final MallActivity activity;

    public MallWebViewClient(final MallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url != null) {
            if (url.contains("hnaactivity://loand")) {
                ToastUtil.show(this.activity, activity.currentUrl);
                view.loadUrl(activity.currentUrl);
            } else {
                activity.currentUrl = url;
                view.loadUrl(url);
            }
        }
        // Returning true tells the WebView this method handled the load itself, through the
        // explicit loadUrl calls above.
        return true;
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
        activity.failingUrl = failingUrl;
        view.loadUrl("file:///android_asset/src/404/404.html");
    }
}
