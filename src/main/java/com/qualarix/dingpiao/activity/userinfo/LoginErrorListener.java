/*
 * On any failed login-screen request, this only hides the loading view and shows no message.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 登录页请求出错时的监听，隐藏加载框
 */
class LoginErrorListener implements Response.ErrorListener {
    final UserLogInActivity activity;

    LoginErrorListener(UserLogInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
    }
}
