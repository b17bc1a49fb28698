/*
 * Swallows errors from register-screen requests: nothing is shown and the loading view is left
 * untouched.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 忽略错误的监听事件
 */
class RegisterIgnoreErrorListener implements Response.ErrorListener {
    final UserRegisterActivity activity;

    RegisterIgnoreErrorListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {}
}
