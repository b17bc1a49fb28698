/*
 * Receives the captcha request result and hands it to a CaptchaUpdateRunnable on the password
 * recovery screen's UI thread, where view changes must run.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.bean.ResponseInfo;

/**
 * 验证码请求的响应监听器
 */
class CaptchaResponseListener implements Response.Listener<ResponseInfo> {
    final UserPasswordRecoveryActivity activity;

    CaptchaResponseListener(UserPasswordRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResponseInfo response) {
        activity.runOnUiThread(new CaptchaUpdateRunnable(this, response));
    }
}
