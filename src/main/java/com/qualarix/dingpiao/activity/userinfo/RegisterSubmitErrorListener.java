/*
 * On any failed register submission, this only hides the loading view and shows no message.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 注册页出错时隐藏加载框的监听
 */
class RegisterSubmitErrorListener implements Response.ErrorListener {
    final UserRegisterActivity activity;

    RegisterSubmitErrorListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
    }
}
