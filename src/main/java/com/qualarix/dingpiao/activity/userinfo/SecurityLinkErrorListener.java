package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.widget.ToastUtil;

class SecurityLinkErrorListener implements Response.ErrorListener {

    final UserLogInActivity activity;

    SecurityLinkErrorListener(UserLogInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.hideLoading();
        ToastUtil.show(activity, R.string.network_unabled);
    }
}
