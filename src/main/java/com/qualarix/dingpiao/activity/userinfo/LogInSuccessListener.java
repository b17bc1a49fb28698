package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.bean.ResponseInfo;

class LogInSuccessListener implements Response.Listener<ResponseInfo> {
    final UserLogInActivity activity;

    LogInSuccessListener(UserLogInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResponseInfo responseInfo) {
        activity.runOnUiThread(new LogInCaptchaRunnable(this, responseInfo));
    }
}
