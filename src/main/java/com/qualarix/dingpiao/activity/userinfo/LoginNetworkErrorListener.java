/*
 * Handles a failed login-screen request by hiding the loading view and then showing the
 * network-unavailable toast from string resources.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * 登录页网络错误时的监听
 */
class LoginNetworkErrorListener implements Response.ErrorListener {
    final UserLogInActivity activity;

    LoginNetworkErrorListener(UserLogInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        ToastUtil.show(activity, R.string.network_unabled);
    }
}
