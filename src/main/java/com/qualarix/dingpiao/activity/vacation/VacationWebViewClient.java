/*
 * Drives navigation in the vacation activity's web view. Each link is loaded in place, and the
 * title bar shows only on two listed URLs. The loading overlay hides once a page finishes or
 * fails, and failures divert to a bundled error page. It reads and writes the activity's
 * package-private fields directly, so those views must exist before any load starts.
 */
package com.qualarix.dingpiao.activity.vacation;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VacationWebViewClient extends WebViewClient {

	final VactionActivity activity;

	public VacationWebViewClient(VactionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url==null) return true;

		// A URL with this marker is not followed; the page last stored in currentUrl loads again
		// instead.
		if (url.contains("hnaactivity://loand")) {
			view.loadUrl(activity.currentUrl);
		} else {
			activity.currentUrl = url;

			if(url.equals("http://m.51you.com/huodong/jdair/")
					|| url.equals("http://m.51you.com/")) {
				activity.titleBar.setVisibility(View.VISIBLE);
			} else {
				activity.titleBar.setVisibility(View.GONE);
			}
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String title) {
		super.onPageFinished(view, title);
		activity.webView.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.failingUrl = failingUrl;
		// failingUrl keeps the broken address, since the view now shows the error page instead.
		view.loadUrl("file:///android_asset/src/404/404.html");
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		if(url.contains("file:///android_asset/src/404/404.html")){
			view.goBack();
		} else {
			if(url.equals("http://m.51you.com/huodong/jdair/")
					|| url.equals("http://m.51you.com/")) {
				activity.titleBar.setVisibility(View.VISIBLE);
			} else {
				activity.titleBar.setVisibility(View.GONE);
			}
		}
	}
}
