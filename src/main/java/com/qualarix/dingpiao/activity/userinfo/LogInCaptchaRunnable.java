/*
 * Runs after a security-link check, using the activity held by the listener. It hides the loading
 * indicator, then either loads a fresh captcha image and shows the captcha row, or hides that row.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.view.View;

import com.qualarix.dingpiao.bean.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

class LogInCaptchaRunnable implements Runnable {

    final ResponseInfo info;
    final SecurityLinkSuccessListener listener;

    LogInCaptchaRunnable(SecurityLinkSuccessListener listener, ResponseInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        listener.activity.hideLoading();
        // A null info, or any status other than "success", takes the else branch.
        if (info != null && info.getStatus().equals("success")) {
            // Appending Math.random() gives each load a distinct URL, so every success fetches a
            // new captcha image rather than one already loaded for the same address.
            String url = "http://www.airline.example/h5/jcaptcha.do?.tmp=" + Math.random();
            ImageLoader.getInstance().displayImage(url, listener.activity.ivVerfiyCode);
            listener.activity.rlVerfiyCode.setVisibility(View.VISIBLE);
        } else {
            listener.activity.rlVerfiyCode.setVisibility(View.GONE);
            // The image view is still loaded here, with the plain captcha address and no random
            // suffix, even though its row is hidden.
            ImageLoader.getInstance().displayImage("http://www.airline.example/h5/jcaptcha.do", listener.activity.ivVerfiyCode);
        }
    }
}
