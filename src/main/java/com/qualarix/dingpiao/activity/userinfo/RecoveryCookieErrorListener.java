package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * 获取cookie失败时的监听
 */
class RecoveryCookieErrorListener implements Response.ErrorListener {
    final UserPasswordRecoveryActivity activity;

    RecoveryCookieErrorListener(UserPasswordRecoveryActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the loading dialog that the screen opened before the request, and shows the
     * network-unavailable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        ToastUtil.show(activity, R.string.network_unabled);
    }
}
