/*
 * Hands a successful ResponseInfo, together with this listener, to LogInCaptchaRunnable, run
 * through the login screen's runOnUiThread.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.bean.ResponseInfo;

class SecurityLinkSuccessListener implements Response.Listener<ResponseInfo> {
    final UserLogInActivity activity;

    SecurityLinkSuccessListener(UserLogInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResponseInfo responseInfo) {
        activity.runOnUiThread(new LogInCaptchaRunnable(this, responseInfo));
    }
}
