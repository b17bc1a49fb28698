/*
 * Updates the password recovery captcha area on the UI thread: it hides the loading view, then
 * either hides the code row or shows it with a new image.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.view.View;

import com.qualarix.dingpiao.bean.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

class CaptchaUpdateRunnable implements Runnable {

    final CaptchaResponseListener listener;
    final ResponseInfo response;

    CaptchaUpdateRunnable(CaptchaResponseListener listener, ResponseInfo response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        listener.activity.hideLoading();
        // A null response or any status other than "success" lands here, and the URL has no random
        // suffix, so the loader may reuse a cached image.
        if (response == null || !response.getStatus().equals("success")) {
            listener.activity.llVerfiyCode.setVisibility(View.GONE);
            String imageUrl = "http://www.booking.example/h5/jcaptcha.do";
            ImageLoader.getInstance().displayImage(imageUrl, listener.activity.ivVerfiyCode);
        } else {
            // The random number makes each URL distinct, so a new image is fetched.
            String imageUrl = "http://www.booking.example/h5/jcaptcha.do?.tmp=" + Math.random();
            ImageLoader.getInstance().displayImage(imageUrl, listener.activity.ivVerfiyCode);
            listener.activity.llVerfiyCode.setVisibility(View.VISIBLE);
        }
    }
}
