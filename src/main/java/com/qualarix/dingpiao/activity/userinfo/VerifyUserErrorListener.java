package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * Volley error callback for the account security check. It hides the loading indicator and shows
 * the network-unavailable toast.
 */
class VerifyUserErrorListener implements Response.ErrorListener {
    final UserVerifyUserActivity activity;

    VerifyUserErrorListener(UserVerifyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        ToastUtil.show(activity, R.string.network_unabled);
    }
}
