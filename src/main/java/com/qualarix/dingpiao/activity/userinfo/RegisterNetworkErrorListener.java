/*
 * Handles a failed register-screen request by showing the network-unavailable toast; unlike the
 * login and recovery variants, it leaves the loading view as it is.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * 注册页网络错误时的监听
 */
class RegisterNetworkErrorListener implements Response.ErrorListener {
    final UserRegisterActivity activity;

    RegisterNetworkErrorListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.show(activity, R.string.network_unabled);
    }
}
